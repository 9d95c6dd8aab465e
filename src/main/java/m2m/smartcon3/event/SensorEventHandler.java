/*
 * Forwards sensor events to SensorEventLogger, but only for an MSN300 device whose parent is an
 * LC100 that itself has an MGW300 parent; events that break this chain are dropped.
 */
package m2m.smartcon3.event;

import m2m.smartcon3.device.E_DeviceType;
import m2m.smartcon3.device.I_Device;
import m2m.smartcon3.device.LC100;
import m2m.smartcon3.device.MGW300;
import m2m.smartcon3.device.MSN300;
import m2m.smartcon3.module.SensorEventLogger;

public class SensorEventHandler implements I_EventHandler {

	@Override
	public void handleEvent(I_Event ev) {
		// Any event that is not a SensorEvent throws ClassCastException here.
		SensorEvent event = (SensorEvent) ev;

		I_Device device = event.getDevice();
		if (device == null)
			return;

		// validation
		if (device.getDeviceType() == E_DeviceType.MSN300 && device instanceof MSN300) {
			MSN300 msn = (MSN300) device;
			if (msn == null)
				return;

			// The parent must be an LC100, and its parent an MGW300, or these casts throw; the
			// logger later reads the parent's id.
			LC100 lc = (LC100) msn.getParent();
			if (lc == null)
				return;

			MGW300 mgw = (MGW300) lc.getParent();
			if (mgw == null)
				return;
			
			SensorEventLogger.getInstance().addEvent(msn);
		}
	}

}
