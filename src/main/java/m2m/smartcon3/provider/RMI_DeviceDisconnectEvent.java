/*
 * Captures a DeviceDisconnectEvent in serializable form, with the name, date and device ids taken
 * from the event's device.
 */
package m2m.smartcon3.provider;

import m2m.smartcon3.event.DeviceDisconnectEvent;

/**
 * Serializable form of a DeviceDisconnectEvent.
 */
public class RMI_DeviceDisconnectEvent extends RMI_DeviceEvent {
	private static final long serialVersionUID = 1L;

	public RMI_DeviceDisconnectEvent(DeviceDisconnectEvent event) {
		super(event, event.getDevice());
	}
}
