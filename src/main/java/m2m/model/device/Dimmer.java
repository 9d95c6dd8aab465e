/*
 * Wraps an RMI_MDT100 under a parent LC; the id is copied from rmi once, so rmi must be non-null
 * and setRmi later leaves deviceId unchanged.
 */
package m2m.model.device;

import m2m.smartcon3.provider.RMI_MDT100;

public class Dimmer extends Device {
	
	private RMI_MDT100 rmi;
	private LC parent;
	
	public Dimmer(LC parent, RMI_MDT100 rmi) {
		this.rmi = rmi;
		this.deviceId = rmi.getId();
		this.parent = parent;
	}
	
	public RMI_MDT100 getRmi() {
		return rmi;
	}
	public void setRmi(RMI_MDT100 rmi) {
		this.rmi = rmi;
	}
	
	public LC getParent() {
		return parent;
	}
	public void setParent(LC parent) {
		this.parent = parent;
	}
	
}
