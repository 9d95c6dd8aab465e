/*
 * Declares the contract for a registry that creates, looks up, adds and removes devices keyed by a
 * short device id and a raw short device type.
 */
package m2m.smartcon3.device;

/**
 * The base interface for device managers...
 */
public interface I_DeviceManager
{ 
	public abstract I_Device createDevice( short deviceId, short deviceType_short );
		
	public abstract I_Device getDevice( short deviceId, short deviceType_short );

	public abstract void addDevice( I_Device device );

	/**
	 * DefaultDeviceManager maps the raw type through E_DeviceType.getByShort, so an unknown type
	 * value is matched against LC100 devices.
	 */
	public abstract void removeDevice( short deviceId, short deviceType_short );
	
	public abstract void removeDevice( I_Device device );
	
	/**
	 * Removes all devices...
	 */
	public abstract void clear();
	
}
