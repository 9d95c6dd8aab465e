/*
 * Wraps an RMI_SolarSensorGetter under a parent LC; the id is copied from rmi at construction, so
 * rmi must be non-null.
 */
package m2m.model.device;

import m2m.smartcon3.provider.RMI_SolarSensorGetter;

public class SolarSensor extends Device {
	
	private RMI_SolarSensorGetter rmi;
	private LC parent;
	
	public SolarSensor(LC parent, RMI_SolarSensorGetter rmi) {
		this.rmi = rmi;
		this.deviceId = rmi.getId();
		this.parent = parent;
	}
	
	public RMI_SolarSensorGetter getRmi() {
		return rmi;
	}
	/**
	 * Does not update deviceId, which keeps the original rmi's id.
	 */
	public void setRmi(RMI_SolarSensorGetter rmi) {
		this.rmi = rmi;
	}

	public LC getParent() {
		return parent;
	}

	public void setParent(LC parent) {
		this.parent = parent;
	}
	
	
}
