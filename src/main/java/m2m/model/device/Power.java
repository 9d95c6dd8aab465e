/*
 * Wraps an RMI_MPR200 under a parent LC; the id is copied from rmi at construction, so rmi must be
 * non-null.
 */
package m2m.model.device;

import m2m.smartcon3.provider.RMI_MPR200;

public class Power extends Device {
	
	private RMI_MPR200 rmi;
	private LC parent;
	
	public Power(LC parent, RMI_MPR200 rmi) {
		this.rmi = rmi;
		this.deviceId = rmi.getId();
		this.parent = parent;
	}
	
	public RMI_MPR200 getRmi() {
		return rmi;
	}
	/**
	 * Does not update deviceId.
	 */
	public void setRmi(RMI_MPR200 rmi) {
		this.rmi = rmi;
	}
	
	public LC getParent() {
		return parent;
	}
	public void setParent(LC parent) {
		this.parent = parent;
	}
	
	
}
