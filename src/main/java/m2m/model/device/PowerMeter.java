/*
 * Wraps an RMI_MDF100 under a parent LC; the id is copied from rmi at construction, so rmi must be
 * non-null.
 */
package m2m.model.device;

import m2m.smartcon3.provider.RMI_MDF100;

public class PowerMeter extends Device {
	
	private RMI_MDF100 rmi;
	private LC parent;
	
	public PowerMeter(LC parent, RMI_MDF100 rmi) {
		this.rmi = rmi;
		this.deviceId = rmi.getId();
		this.parent = parent;
	}
	
	public RMI_MDF100 getRmi() {
		return rmi;
	}
	/**
	 * Does not update deviceId.
	 */
	public void setRmi(RMI_MDF100 rmi) {
		this.rmi = rmi;
	}
	
	public LC getParent() {
		return parent;
	}
	public void setParent(LC parent) {
		this.parent = parent;
	}
	
	
}
