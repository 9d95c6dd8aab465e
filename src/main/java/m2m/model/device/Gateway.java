/*
 * Wraps an RMI_MGW300 and keeps its LC children in a list that starts empty.
 */
package m2m.model.device;

import java.util.ArrayList;
import java.util.List;

import m2m.smartcon3.provider.RMI_MGW300;

public class Gateway extends Device {
	
	private RMI_MGW300 rmi;
	private List<LC> lcList = new ArrayList<LC>();
	
	public Gateway(RMI_MGW300 rmi) {
		this.rmi = rmi;
		// Read once here; a later setRmi does not refresh deviceId.
		this.deviceId = rmi.getId();
	}
	
	public RMI_MGW300 getRmi() {
		return rmi;
	}
	public void setRmi(RMI_MGW300 rmi) {
		this.rmi = rmi;
	}
	
	/**
	 * Returns the live list, so callers add LCs to it directly.
	 */
	public List<LC> getLcList() {
		return lcList;
	}
	public void setLcList(List<LC> lcList) {
		this.lcList = lcList;
	}
	
	
}
