/*
 * An event tied to a source device that enqueues itself on the DefaultEventManager singleton
 * during construction, silently ignoring any failure to enqueue.
 */
package m2m.smartcon3.event;

import m2m.smartcon3.device.I_Device;

public class DefaultEvent extends EventImplBase {
	I_Device srcDevice = null;
	
	
	public DefaultEvent(I_Device device, String name, Object param) {
		super(name, param);
		srcDevice = device;
		
		
		try {
			DefaultEventManager.getInstance().add(this);
		} catch (Exception e) {
		}
	}

	public I_Device getDevice() {
		return srcDevice;
	}

	public String toString() {
		// A null parameter makes toString throw, so the catch falls back to the bare name.
		try {		
			return getName()+","+ getParameter().toString();
		} catch (Exception e) {
			return getName();
		}
	}
}
