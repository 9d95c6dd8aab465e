/*
 * Reports upgrade progress for one device. currentIndex counts the acknowledged packets, so for a
 * 3-packet image the helper posts 1, 2 and 3 of 3, and the last one equals the total. The
 * constructor publishes the event once its fields are set.
 */
package m2m.smartcon3.event;

import m2m.smartcon3.core.EventManager;
import m2m.smartcon3.device.I_Device;

/**
 * A firmware packet has been acknowledged: currentIndex of totalNumOfPacket. Queues itself on
 * EventManager when built.
 */
public class NoticeUpgradeFirmwareProgressEvent extends EventImplBase {
	I_Device srcDevice = null;
	int currentIndex;
	int totalNumOfPacket;

	public NoticeUpgradeFirmwareProgressEvent(I_Device device, int currentIndex, int totalNumOfPacket, String name, Object param) {
		super(name, param);
		srcDevice = device;
		this.currentIndex = currentIndex;
		this.totalNumOfPacket = totalNumOfPacket;
		try {
			EventManager.getInstance().add(this);
		} catch (Exception e) {
		}
	}

	public I_Device getDevice() {
		return srcDevice;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public int getTotalNumOfPacket() {
		return totalNumOfPacket;
	}
}
