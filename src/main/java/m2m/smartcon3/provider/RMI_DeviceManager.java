/*
 * Builds a serializable tree from a flat collection of devices by keeping only the gateways. Each
 * RMI_MGW300 snapshots its own LCs, and they snapshot their devices. Index lookups follow the
 * collection's iteration order.
 */
package m2m.smartcon3.provider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import m2m.smartcon3.device.I_Device;
import m2m.smartcon3.device.MGW300;

/**
 * Serializable snapshot of the server's gateways, each with its LCs and their devices.
 */
public class RMI_DeviceManager implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<RMI_MGW300> gatewayList = new ArrayList<RMI_MGW300>();

	public RMI_DeviceManager(Collection<I_Device> devices) {
		// Devices other than MGW300 are not added directly; they appear only if reachable through
		// a gateway's LCs.
		for (I_Device device : devices) {
			if (device instanceof MGW300) {
				gatewayList.add(new RMI_MGW300((MGW300) device));
			}
		}
	}

	public int getNumOfGateway() {
		return gatewayList.size();
	}

	public RMI_MGW300 getGatewayByIndex(int index) {
		return gatewayList.get(index);
	}

	/** The gateway with that id, or null. */
	public RMI_MGW300 getGatewayById(short id) {
		// Linear search; with duplicate ids, the first gateway in list order is returned.
		for (RMI_MGW300 gateway : gatewayList) {
			if (gateway.getId() == id) {
				return gateway;
			}
		}
		return null;
	}
}
