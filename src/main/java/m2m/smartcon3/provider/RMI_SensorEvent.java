/*
 * Captures a SensorEvent in serializable form. getSensorId is simply the base device id, since the
 * sensor is the event's device.
 */
package m2m.smartcon3.provider;

import m2m.smartcon3.event.SensorEvent;

/**
 * Serializable form of a SensorEvent; the sensor is the event's device.
 */
public class RMI_SensorEvent extends RMI_DeviceEvent {
	private static final long serialVersionUID = 1L;

	public RMI_SensorEvent(SensorEvent event) {
		super(event, event.getDevice());
	}

	public short getSensorId() {
		return getDeviceId();
	}
}
