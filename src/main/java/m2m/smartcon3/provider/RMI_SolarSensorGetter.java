/*
 * Serializable snapshot of a SolarSensorGetter for RMI clients, holding firmware version, a sensor
 * count, a sensor value array, the time values were last received, a parent and a connection flag.
 * The constructor and update copy the same fields from the live device.
 */
package m2m.smartcon3.provider;

import java.io.Serializable;
import java.util.Calendar;

import m2m.smartcon3.device.E_DeviceType;
import m2m.smartcon3.device.I_Device;
import m2m.smartcon3.device.SolarSensorGetter;

public class RMI_SolarSensorGetter implements I_RMI_Device, Serializable{
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 12L;
	
	short deviceId;
	E_DeviceType deviceType = E_DeviceType.SolarSensorGetter;
	
	private int firmwareVersion;
	
	/**
	 * numOfSensor is copied independently of sensorValue; the initial 16-slot array is replaced by
	 * whatever array the device returns.
	 */
	int numOfSensor = 0;
	int[] sensorValue = new int[16];
	/**
	 * Initialised to the current time, then replaced by the device's Calendar in the constructor;
	 * Calendar is Serializable, so clients receive their own copy.
	 */
	Calendar lastSensorValueReceivedTime = Calendar.getInstance();
	
	/**
	 * Must be null or a Serializable object, or serializing this snapshot fails with
	 * NotSerializableException.
	 */
	I_RMI_Device parent = null;
	
	I_RMI_Device.NETWORK_STATE connectionState = NETWORK_STATE.OFFLINE;
	
	public RMI_SolarSensorGetter(SolarSensorGetter device, I_RMI_Device parent){
		this.parent = parent;
		this.deviceId = device.getId();
		this.firmwareVersion = device.getFirmwareVersion();
		for(int i = 0; i < 16; i++){
			this.sensorValue = device.getSensorValue();
		}
		this.numOfSensor = device.getNumOfSensor();
		this.lastSensorValueReceivedTime = device.getLastSensorValueReceivedTime();
		// Any state other than ONLINE maps to OFFLINE.
		if(device.getConnectionState() == I_Device.NETWORK_STATE.ONLINE){
			this.connectionState = I_RMI_Device.NETWORK_STATE.ONLINE;
		}else{
			this.connectionState = I_RMI_Device.NETWORK_STATE.OFFLINE;
		}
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
	
	public I_RMI_Device getParent(){
		return parent;
	}
	
	public int getNumOfSensor() {
		return numOfSensor;
	}

	/**
	 * Returns the held array itself; only after RMI serialization does the client hold a separate
	 * copy.
	 */
	public int[] getSensorValue() {
		return sensorValue;
	}

	public Calendar getLastSensorValueReceivedTime() {
		return lastSensorValueReceivedTime;
	}

	@Override
	public void update(I_Device dev) {
		// Anything that is not a SolarSensorGetter, including null, leaves every field unchanged.
		if(dev instanceof SolarSensorGetter){
			SolarSensorGetter device = (SolarSensorGetter) dev;
			this.deviceId = device.getId();
			this.firmwareVersion = device.getFirmwareVersion();
			for(int i = 0; i < 16; i++){
				this.sensorValue = device.getSensorValue();
			}
			this.numOfSensor = device.getNumOfSensor();
			this.lastSensorValueReceivedTime = device.getLastSensorValueReceivedTime();
			if(device.getConnectionState() == I_Device.NETWORK_STATE.ONLINE){
				this.connectionState = I_RMI_Device.NETWORK_STATE.ONLINE;
			}else{
				this.connectionState = I_RMI_Device.NETWORK_STATE.OFFLINE;
			}
			return;
		}
	}

}
