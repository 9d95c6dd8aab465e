/*
 * Gives access to a server's device manager and event manager.
 */
package m2m.smartcon3.core;

import m2m.smartcon3.device.I_DeviceManager;
import m2m.smartcon3.event.I_EventManager;

public interface I_Server {
	public I_DeviceManager getDeviceManager();
	
	public I_EventManager getEventManager();
}
