/*
 * Serializable snapshot of an MSN300 sensor for RMI clients, holding id, firmware version, sensing
 * level, illumination, temperature, parent and a connection flag. It is built from an MSN300 or an
 * OldMSN300, and update accepts both. The OldMSN300 paths copy only id, connection state and
 * sensing level.
 */
package m2m.smartcon3.provider;

import java.io.Serializable;

import m2m.smartcon3.device.E_DeviceType;
import m2m.smartcon3.device.I_Device;
import m2m.smartcon3.device.MSN300;
import m2m.smartcon3.device.OldMSN300;

public class RMI_MSN300 implements I_RMI_Device, Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 10L;
	
	short deviceId;
	E_DeviceType deviceType = E_DeviceType.MSN300;
	
	/**
	 * Read through getFirmwareVersion.
	 */
	private int firmwaraeVersion;
	
	private int sensingLevel;
	
	/**
	 * Must be null or a Serializable object, or serializing this snapshot fails with
	 * NotSerializableException.
	 */
	I_RMI_Device parent = null;
	
	I_RMI_Device.NETWORK_STATE connectionState = NETWORK_STATE.OFFLINE;
	
	private int illumination;
	private int temperature;
	
	
	public RMI_MSN300(MSN300 device, I_RMI_Device parent){
		this.deviceId = device.getId();
		this.parent = parent;
		
		// No else branch is needed because the field starts OFFLINE and only ONLINE changes it.
		if(device.getConnectionState() == I_Device.NETWORK_STATE.ONLINE){
			this.connectionState = I_RMI_Device.NETWORK_STATE.ONLINE;
		}
		
		this.sensingLevel = device.getSensingLevel();
		this.firmwaraeVersion = device.getFirmwareVersion();
		this.illumination = device.getIllumination();
		this.temperature = device.getTemperature();
	}
	
	/**
	 * Leaves firmware version, illumination and temperature at their default 0.
	 */
	public RMI_MSN300(OldMSN300 device, I_RMI_Device parent){
		this.deviceId = device.getId();
		this.parent = parent;
		
		if(device.getConnectionState() == I_Device.NETWORK_STATE.ONLINE){
			this.connectionState = I_RMI_Device.NETWORK_STATE.ONLINE;
		}
		
		this.sensingLevel = device.getSensingLevel();
	}
	
	@Override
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

	public int getSensingLevel(){
		return sensingLevel;
	}
	
	
	public int getFirmwareVersion(){
		return firmwaraeVersion;
	}

	@Override
	public void update(I_Device dev) {
		if(dev instanceof MSN300){
			MSN300 device = (MSN300) dev;
			this.deviceId = device.getId();
			// Unlike the constructors, update sets OFFLINE explicitly, since an existing snapshot
			// may currently be ONLINE.
			if(device.getConnectionState() == I_Device.NETWORK_STATE.ONLINE){
				this.connectionState = I_RMI_Device.NETWORK_STATE.ONLINE;
			}else{
				this.connectionState = I_RMI_Device.NETWORK_STATE.OFFLINE;
			}
			this.sensingLevel = device.getSensingLevel();
			
			this.firmwaraeVersion = device.getFirmwareVersion();
			this.illumination = device.getIllumination();
			this.temperature = device.getTemperature();
		}else if(dev instanceof OldMSN300){
			OldMSN300 device = (OldMSN300) dev;
			this.deviceId = device.getId();
			if(device.getConnectionState() == I_Device.NETWORK_STATE.ONLINE){
				this.connectionState = I_RMI_Device.NETWORK_STATE.ONLINE;
			}else{
				this.connectionState = I_RMI_Device.NETWORK_STATE.OFFLINE;
			}

			this.sensingLevel = device.getSensingLevel();
		}
	}

	public I_RMI_Device getParent(){
		return parent;
	}
	
	public int getIllumination() {
		return illumination;
	}

	public int getTemperature() {
		return temperature;
	}
	
}
