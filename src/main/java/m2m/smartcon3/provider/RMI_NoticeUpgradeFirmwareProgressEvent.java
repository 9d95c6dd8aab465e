/*
 * Captures a NoticeUpgradeFirmwareProgressEvent in serializable form, adding the current packet
 * index and total packet count to the base device fields.
 */
package m2m.smartcon3.provider;

import m2m.smartcon3.event.NoticeUpgradeFirmwareProgressEvent;

/**
 * Serializable form of a NoticeUpgradeFirmwareProgressEvent: packets sent of the total.
 */
public class RMI_NoticeUpgradeFirmwareProgressEvent extends RMI_DeviceEvent {
	private static final long serialVersionUID = 1L;

	/**
	 * Both counts are copied unchanged; a ratio such as 30 of 120 packets is left for the reader
	 * to compute.
	 */
	private int currentIndex;
	private int totalNumOfPacket;

	public RMI_NoticeUpgradeFirmwareProgressEvent(NoticeUpgradeFirmwareProgressEvent event) {
		super(event, event.getDevice());
		currentIndex = event.getCurrentIndex();
		totalNumOfPacket = event.getTotalNumOfPacket();
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public int getTotalNumOfPacket() {
		return totalNumOfPacket;
	}
}
