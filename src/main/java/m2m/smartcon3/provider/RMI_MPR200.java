/*
 * Serializable snapshot of an MPR200 for RMI clients, holding id, firmware version, parent, a
 * two-state connection flag, temperature and current. The constructor and update copy the same
 * fields, so update refreshes an existing snapshot in place.
 */
package m2m.smartcon3.provider;

import java.io.Serializable;

import m2m.smartcon3.device.E_DeviceType;
import m2m.smartcon3.device.I_Device;
import m2m.smartcon3.device.MPR200;

public class RMI_MPR200 implements I_RMI_Device, Serializable {

	/**
	 * Must match between the serializing and deserializing side, or reading the object fails with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -3216060291914084052L;

	short deviceId;
	E_DeviceType deviceType = E_DeviceType.MPR200;

	private int firmwareVersion;

	/**
	 * Must be null or a Serializable object, or serializing this snapshot fails with
	 * NotSerializableException.
	 */
	I_RMI_Device parent = null;

	I_RMI_Device.NETWORK_STATE connectionState = NETWORK_STATE.OFFLINE;

	private int temperature;

	private int current;

	public RMI_MPR200(MPR200 device, I_RMI_Device parent) {
		this.parent = parent;
		this.deviceId = device.getId();
		this.firmwareVersion = device.getFirmwareVersion();
		// Any state other than ONLINE maps to OFFLINE.
		if (device.getConnectionState() == I_Device.NETWORK_STATE.ONLINE) {
			this.connectionState = I_RMI_Device.NETWORK_STATE.ONLINE;
		} else {
			this.connectionState = I_RMI_Device.NETWORK_STATE.OFFLINE;
		}
		this.temperature = device.getTemperature();
		this.current = device.getCurrent();
	}

	public short getId() {
		return deviceId;
	}

	@Override
	public I_RMI_Device.NETWORK_STATE getConnectionState() {
		return connectionState;
	}

	@Override
	public E_DeviceType getDeviceType() {
		return deviceType;
	}

	public short getDeviceId() {
		return deviceId;
	}

	public int getFirmwareVersion() {
		return firmwareVersion;
	}

	public I_RMI_Device getParent() {
		return parent;
	}

	public int getTemperature() {
		return temperature;
	}

	public int getCurrent() {
		return current;
	}

	@Override
	public void update(I_Device dev) {
		// Anything that is not an MPR200, including null, leaves all fields unchanged, temperature
		// and current included.
		if (dev instanceof MPR200) {
			MPR200 device = (MPR200) dev;
			this.deviceId = device.getId();
			this.firmwareVersion = device.getFirmwareVersion();
			if (device.getConnectionState() == I_Device.NETWORK_STATE.ONLINE) {
				this.connectionState = I_RMI_Device.NETWORK_STATE.ONLINE;
			} else {
				this.connectionState = I_RMI_Device.NETWORK_STATE.OFFLINE;
			}
			this.temperature = device.getTemperature();
			this.current = device.getCurrent();
		}
	}
}
