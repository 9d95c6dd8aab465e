/*
 * Carries the device and the message it failed to send. Building the object is enough to publish
 * it, because the constructor passes it to EventManager after its fields are set.
 */
package m2m.smartcon3.event;

import m2m.smartcon3.core.EventManager;
import m2m.smartcon3.device.I_Device;
import m2m.smartcon3.protocol.I_Message;

/**
 * A device could not send a request. Queues itself on EventManager when built.
 */
public class FailToSendMessageEvent extends EventImplBase {
	I_Device srcDevice = null;
	I_Message message = null;

	public FailToSendMessageEvent(I_Device device, I_Message msg, String name, Object param) {
		super(name, param);
		srcDevice = device;
		message = msg;
		try {
			EventManager.getInstance().add(this);
		} catch (Exception e) {
		}
	}

	public I_Device getDevice() {
		return srcDevice;
	}

	public I_Message getMessage() {
		return message;
	}
}
