/*
 * Serializable snapshot of an MDT100 for RMI clients, holding only id, firmware version, parent
 * and a two-state connection flag. It can be built from either an MDT100 or an OldMDT100, and
 * update accepts both, reading the old type's firmware through getFrimwareVersion.
 */
package m2m.smartcon3.provider;

import java.io.Serializable;

import m2m.smartcon3.device.E_DeviceType;
import m2m.smartcon3.device.I_Device;
import m2m.smartcon3.device.MDT100;
import m2m.smartcon3.device.OldMDT100;

public class RMI_MDT100 implements I_RMI_Device, Serializable{
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 8L;
	
	short deviceId;
	E_DeviceType deviceType = E_DeviceType.MDT100;
	
	private int firmwareVersion;
	
	/**
	 * Must be null or a Serializable object, or serializing this snapshot fails with
	 * NotSerializableException.
	 */
	I_RMI_Device parent = null;
	
	I_RMI_Device.NETWORK_STATE connectionState = NETWORK_STATE.OFFLINE;
	
	public RMI_MDT100(MDT100 device, I_RMI_Device parent){
		this.parent = parent;
		this.deviceId = device.getId();
		this.firmwareVersion = device.getFirmwareVersion();
		// Any state other than ONLINE maps to OFFLINE, as in the OldMDT100 constructor below.
		if(device.getConnectionState() == I_Device.NETWORK_STATE.ONLINE){
			this.connectionState = I_RMI_Device.NETWORK_STATE.ONLINE;
		}else{
			this.connectionState = I_RMI_Device.NETWORK_STATE.OFFLINE;
		}
	}
	
	/**
	 * Fills the same fields as the MDT100 constructor; only the firmware getter differs.
	 */
	public RMI_MDT100(OldMDT100 device, I_RMI_Device parent){
		this.parent = parent;
		this.deviceId = device.getId();
		this.firmwareVersion = device.getFrimwareVersion();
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
	

	@Override
	public void update(I_Device dev) {
		// The MDT100 check runs first; an argument that is neither MDT100 nor OldMDT100, including
		// null, is ignored and the snapshot keeps its old values.
		if(dev instanceof MDT100){
			MDT100 device = (MDT100) dev;
			this.deviceId = device.getId();
			this.firmwareVersion = device.getFirmwareVersion();
			if(device.getConnectionState() == I_Device.NETWORK_STATE.ONLINE){
				this.connectionState = I_RMI_Device.NETWORK_STATE.ONLINE;
			}else{
				this.connectionState = I_RMI_Device.NETWORK_STATE.OFFLINE;
			}
		}else if(dev instanceof OldMDT100){
			OldMDT100 device = (OldMDT100) dev;
			this.deviceId = device.getId();
			this.firmwareVersion = device.getFrimwareVersion();
			if(device.getConnectionState() == I_Device.NETWORK_STATE.ONLINE){
				this.connectionState = I_RMI_Device.NETWORK_STATE.ONLINE;
			}else{
				this.connectionState = I_RMI_Device.NETWORK_STATE.OFFLINE;
			}
		}
	}

}
