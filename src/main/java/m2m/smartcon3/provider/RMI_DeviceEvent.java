/*
 * Copies an event's name and date, and its device's id and type, into plain fields so the event
 * can be serialized. Subclasses pass in the event and its device. The constructor also walks up
 * the device's parent chain to record the ids of the LC and the gateway above it.
 */
package m2m.smartcon3.provider;

import java.io.Serializable;
import java.util.Date;

import m2m.smartcon3.device.E_DeviceType;
import m2m.smartcon3.device.I_Device;
import m2m.smartcon3.device.LC100;
import m2m.smartcon3.device.MGW300;
import m2m.smartcon3.event.I_Event;

/**
 * Serializable form of a server event about a device: the device's own id and type, the id of its
 * LC (an LC's own id; 0 for a gateway) and of its gateway.
 */
public abstract class RMI_DeviceEvent implements I_RMI_Event, Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private Date date;
	private short deviceId;
	private E_DeviceType deviceType;
	private short lcId = 0;
	private short gatewayId = 0;

	public RMI_DeviceEvent(I_Event event, I_Device device) {
		name = event.getName();
		date = event.getDate();
		deviceId = device.getId();
		deviceType = device.getDeviceType();
		// Starts at the device itself and follows getParent until null, so an LC100 or MGW300
		// records its own id. With no LC100 in the chain lcId stays 0, and with no MGW300
		// gatewayId stays 0. If two nodes of one kind appear, the higher one is seen last and
		// wins.
		for (I_Device node = device; node != null; node = node.getParent()) {
			if (node instanceof LC100) {
				lcId = node.getId();
			} else if (node instanceof MGW300) {
				gatewayId = node.getId();
			}
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Date getDate() {
		return date;
	}

	public short getDeviceId() {
		return deviceId;
	}

	public E_DeviceType getDeviceType() {
		return deviceType;
	}

	public short getLcId() {
		return lcId;
	}

	public short getGatewayId() {
		return gatewayId;
	}
}
