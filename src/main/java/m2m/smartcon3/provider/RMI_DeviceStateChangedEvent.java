/*
 * Captures a DeviceStateChangedEvent in serializable form; only the base name, date and device ids
 * are kept, with no separate state value.
 */
package m2m.smartcon3.provider;

import m2m.smartcon3.event.DeviceStateChangedEvent;

/**
 * Serializable form of a DeviceStateChangedEvent.
 */
public class RMI_DeviceStateChangedEvent extends RMI_DeviceEvent {
	private static final long serialVersionUID = 1L;

	public RMI_DeviceStateChangedEvent(DeviceStateChangedEvent event) {
		super(event, event.getDevice());
	}
}
