/*
 * A disconnect event carrying its source device; its constructor hands the event to the core
 * EventManager and swallows any failure, and toString falls back to the name when the parameter is
 * null.
 */
package m2m.smartcon3.event;

import m2m.smartcon3.core.EventManager;
import m2m.smartcon3.device.I_Device;

public class DeviceDisconnectEvent extends EventImplBase {
	I_Device srcDevice = null;
	
	
	public DeviceDisconnectEvent(I_Device device, String name, Object param) {
		super(name, param);
		srcDevice = device;
		
		
		try {
			EventManager.getInstance().add(this);
		} catch (Exception e) {
		}
	}

	public I_Device getDevice() {
		return srcDevice;
	}

	public String toString() {
		try {		
			return getName()+","+ getParameter().toString();
		} catch (Exception e) {
			return getName();
		}
	}
}
