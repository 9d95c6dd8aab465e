package m2m.smartcon3.device;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The default device manager of Smartcon 3
 */
public class DefaultDeviceManager implements I_DeviceManager {
	
	/**
	 * The logger object to log all messages to/from this class
	 */
	public static final Logger logger = Logger.getLogger("DefaultDeviceFactory");
	
	List<I_Device> deviceList = new LinkedList<I_Device>();
	
	private static I_DeviceManager _instance = null;
	
	/**
	 * Creates the single instance on the first call and returns it afterwards.
	 */
	public static I_DeviceManager getInstance()
	{
		if(null == _instance){
			_instance = new DefaultDeviceManager();
		}
		
		return _instance;
	}
	
	private DefaultDeviceManager(){
	}

	public Collection<I_Device> getDevices() {
		// Returns the manager's own list, so changes made by callers change the known devices.
		return deviceList;
	}

	/** adds the device unless one with the same id and type is already known */
	public void addDevice(I_Device dev) {
		if(null == find(dev.getId(), dev.getDeviceType()) ){
			deviceList.add(dev);
		}
	}

	public void removeDevice(I_Device device) {
		deviceList.remove(device);
	}

	/**
	 * Not implemented yet.
	 * @return always null
	 */
	public I_Device createDevice( short deviceId, short deviceType_short )
	{
		return null;
	}
	
	public void clear(){
		deviceList.clear();
	}
	
	/**
	 * Both id and type must match. Returns the first match, or null if none.
	 */
	public I_Device find(short deviceId, E_DeviceType deviceType ){
		for(I_Device device: deviceList){
			if(	deviceId == device.getId() &&
				deviceType == device.getDeviceType()		){
				return device;
			}
		}
		return null;
	}

	public I_Device getDevice(short deviceId, short deviceType) {
		return find(deviceId, E_DeviceType.getByShort(deviceType));
	}


	public void removeDevice(short deviceId, short type) {
		removeDevice(find(deviceId, E_DeviceType.getByShort(type)));
	}
}
