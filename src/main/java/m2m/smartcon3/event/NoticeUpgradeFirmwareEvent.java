/*
 * Reports the final RFUP result for one device. RemoteFirmwareUpdateHelper builds it exactly once
 * per upgrade, from finish, and the constructor publishes it after setting its fields.
 */
package m2m.smartcon3.event;

import m2m.smartcon3.core.EventManager;
import m2m.smartcon3.device.I_Device;
import m2m.smartcon3.protocol.rfup1_0.E_RFUP_Result;

/**
 * A firmware upgrade has ended with the given result. Queues itself on EventManager when built.
 */
public class NoticeUpgradeFirmwareEvent extends EventImplBase {
	I_Device srcDevice = null;
	E_RFUP_Result result;

	public NoticeUpgradeFirmwareEvent(I_Device device, E_RFUP_Result result, String name, Object param) {
		super(name, param);
		srcDevice = device;
		this.result = result;
		try {
			EventManager.getInstance().add(this);
		} catch (Exception e) {
		}
	}

	public I_Device getDevice() {
		return srcDevice;
	}

	public E_RFUP_Result getResult() {
		return result;
	}
}
