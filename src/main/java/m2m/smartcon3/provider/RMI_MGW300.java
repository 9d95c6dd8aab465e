/*
 * Holds a serializable copy of an MGW300: its id, its online state and a snapshot of each of its
 * LCs. Each LC snapshot is created with this object as its parent so it can refer back up. update
 * rebuilds everything from the live gateway, and the lookups read the LC list it produced.
 */
package m2m.smartcon3.provider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import m2m.smartcon3.device.E_DeviceType;
import m2m.smartcon3.device.I_Device;
import m2m.smartcon3.device.LC100;
import m2m.smartcon3.device.MGW300;

/**
 * Serializable snapshot of a gateway and its LCs.
 */
public class RMI_MGW300 implements I_RMI_Device, Serializable {
	private static final long serialVersionUID = 1L;

	short deviceId;
	E_DeviceType deviceType = E_DeviceType.MGW300;
	I_RMI_Device.NETWORK_STATE connectionState = NETWORK_STATE.OFFLINE;
	private List<RMI_LC100> lcList = new ArrayList<RMI_LC100>();

	public RMI_MGW300(MGW300 device) {
		update(device);
	}

	@Override
	public short getId() {
		return deviceId;
	}

	@Override
	public I_RMI_Device.NETWORK_STATE getConnectionState() {
		return connectionState;
	}

	@Override
	public E_DeviceType getDeviceType() {
		return deviceType;
	}

	/** Copies the gateway's state and takes new snapshots of its LCs. */
	@Override
	public void update(I_Device dev) {
		// Only an MGW300 is copied; anything else leaves the snapshot as it was.
		if (dev instanceof MGW300) {
			MGW300 device = (MGW300) dev;
			deviceId = device.getId();
			connectionState = device.getConnectionState() == I_Device.NETWORK_STATE.ONLINE
					? I_RMI_Device.NETWORK_STATE.ONLINE : I_RMI_Device.NETWORK_STATE.OFFLINE;
			// Cleared before refilling, so a repeated update yields exactly the gateway's current
			// LCs.
			lcList.clear();
			for (LC100 lc : device.getLCs()) {
				lcList.add(new RMI_LC100(lc, this));
			}
		}
	}

	public int getNumOfSubDevices() {
		return lcList.size();
	}

	public RMI_LC100 getLCByIndex(int index) {
		return lcList.get(index);
	}

	/** The LC with that id, or null. */
	public RMI_LC100 getLC(short id) {
		// Returns the first LC in list order with a matching id, or null.
		for (RMI_LC100 lc : lcList) {
			if (lc.getId() == id) {
				return lc;
			}
		}
		return null;
	}
}
