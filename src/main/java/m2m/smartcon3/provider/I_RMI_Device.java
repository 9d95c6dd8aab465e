/*
 * Common contract for the RMI_ device snapshots: id, device type, a two-state network flag, and
 * refresh from a live I_Device.
 */
package m2m.smartcon3.provider;

import m2m.smartcon3.device.E_DeviceType;
import m2m.smartcon3.device.I_Device;

public interface I_RMI_Device{
	public static enum NETWORK_STATE {OFFLINE, ONLINE}; 
	public short getId();
	public NETWORK_STATE getConnectionState();
	public E_DeviceType getDeviceType();
	public void update(I_Device device);
	
}
