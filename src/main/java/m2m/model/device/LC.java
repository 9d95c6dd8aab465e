/*
 * Wraps an RMI_LC100 under a Gateway and owns a device list, which starts empty, and a circuit
 * list. The getters return the live lists, so callers fill and change them in place.
 */
package m2m.model.device;

import java.util.ArrayList;
import java.util.List;

import m2m.smartcon3.provider.RMI_LC100;

public class LC extends Device {
	
	private RMI_LC100 rmi;
	private Gateway parent;
	private List<Device> deviceList = new ArrayList<Device>();
	private List<Circuit> circuitList = new ArrayList<Circuit>();
	
	/**
	 * Does not add this LC to the parent's lcList; only the back-reference is stored.
	 */
	public LC(Gateway parent, RMI_LC100 rmi) {
		this.rmi = rmi;
		this.deviceId = rmi.getId();
		this.parent = parent;
		
		// Pre-fills sixteen circuits numbered 0 to 15, so get(n) returns circuit n unless the list
		// is replaced or reordered.
		for (int i = 0 ; i < 16 ; i++) {
			Circuit circuit = new Circuit();
			circuit.setCircuitNum(i);
			circuit.setParent(this);
			circuitList.add(circuit);
		}
	}

	public RMI_LC100 getRmi() {
		return rmi;
	}

	public void setRmi(RMI_LC100 rmi) {
		this.rmi = rmi;
	}

	public Gateway getParent() {
		return parent;
	}

	public void setParent(Gateway parent) {
		this.parent = parent;
	}

	public List<Device> getDeviceList() {
		return deviceList;
	}

	public void setDeviceList(List<Device> deviceList) {
		this.deviceList = deviceList;
	}

	public List<Circuit> getCircuitList() {
		return circuitList;
	}

	public void setCircuitList(List<Circuit> circuitList) {
		this.circuitList = circuitList;
	}
	
}
