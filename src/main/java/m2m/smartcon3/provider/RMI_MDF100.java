/*
 * Serializable snapshot of an MDF100 for RMI clients, holding firmware version, four powermeter
 * readings, temperature, illumination, a parent and a two-state connection flag. The constructor
 * and update copy the same fields from a live MDF100, so calling update with the device again
 * refreshes the snapshot in place.
 */
package m2m.smartcon3.provider;

import java.io.Serializable;

import m2m.smartcon3.device.E_DeviceType;
import m2m.smartcon3.device.I_Device;
import m2m.smartcon3.device.MDF100;

public class RMI_MDF100 implements I_RMI_Device, Serializable{
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 7L;
	
	short deviceId;
	E_DeviceType deviceType = E_DeviceType.MDF100;
	
	private int firmwareVersion;
	/**
	 * Fixed at four slots, matching the loop bound in the constructor and update and the check in
	 * getPowermeterValue(int).
	 */
	private int[] powermeterValue = new int[4];
	
	private int temperature = 0;
	private int illumination = 0;
	
	/**
	 * Must be null or a Serializable object; the interface type does not require it, so
	 * serializing this snapshot otherwise fails with NotSerializableException.
	 */
	I_RMI_Device parent = null;
	
	I_RMI_Device.NETWORK_STATE connectionState = NETWORK_STATE.OFFLINE;
	
	public RMI_MDF100(MDF100 device, I_RMI_Device parent){
		this.parent = parent;
		this.deviceId = device.getId();
		this.firmwareVersion = device.getFirmwareVersion();
		for(int i = 0; i < 4; i++)
			powermeterValue[i] = device.getPowermeterValue(i) ;
		illumination = device.getIllumination();
		temperature = device.getTemperature();
		// Any I_Device state other than ONLINE maps to OFFLINE.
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
	
	/**
	 * Indices 0 to 3 return the stored reading; 4 or higher, e.g. 5, returns -1 instead of reading
	 * the array.
	 */
	public int getPowermeterValue(int index){
		if(index < 4){
			return powermeterValue[index];
		}else{
			return -1;
		}
	}
	
	/**
	 * Returns the held array itself, not a copy, so later update calls show through it.
	 */
	public int[] getPowermeterValue(){
		return powermeterValue;
	}


	public int getTemperature() {
		return temperature;
	}

	public int getIllumination() {
		return illumination;
	}

	@Override
	public void update(I_Device dev) {
		// Anything that is not an MDF100, including null since instanceof is false for it, leaves
		// every field as it was.
		if(dev instanceof MDF100){
			MDF100 device = (MDF100) dev;
			this.deviceId = device.getId();
			this.firmwareVersion = device.getFirmwareVersion();
			for(int i = 0; i < 4; i++)
				powermeterValue[i] = device.getPowermeterValue(i) ;
			illumination = device.getIllumination();
			temperature = device.getTemperature();
			if(device.getConnectionState() == I_Device.NETWORK_STATE.ONLINE){
				this.connectionState = I_RMI_Device.NETWORK_STATE.ONLINE;
			}else{
				this.connectionState = I_RMI_Device.NETWORK_STATE.OFFLINE;
			}
			return;
		}
	}

}
