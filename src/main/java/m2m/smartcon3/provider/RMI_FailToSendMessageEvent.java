/*
 * Captures a FailToSendMessageEvent in serializable form, keeping only the base fields of its
 * device and not the message that failed.
 */
package m2m.smartcon3.provider;

import m2m.smartcon3.event.FailToSendMessageEvent;

/**
 * Serializable form of a FailToSendMessageEvent.
 */
public class RMI_FailToSendMessageEvent extends RMI_DeviceEvent {
	private static final long serialVersionUID = 1L;

	public RMI_FailToSendMessageEvent(FailToSendMessageEvent event) {
		super(event, event.getDevice());
	}
}
