/*
 * Holds a serializable copy of an LC100: its id, its online state and snapshots of the supported
 * devices under it, each given this object as parent. The constructor sets the parent first and
 * then calls update, which refills every field from the live device. Lookups by index or id read
 * the list built by the last update.
 */
package m2m.smartcon3.provider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import m2m.smartcon3.device.E_DeviceType;
import m2m.smartcon3.device.I_Device;
import m2m.smartcon3.device.LC100;
import m2m.smartcon3.device.MDF100;
import m2m.smartcon3.device.MDT100;
import m2m.smartcon3.device.MPR200;
import m2m.smartcon3.device.MSN300;
import m2m.smartcon3.device.SolarSensorGetter;

/**
 * Serializable snapshot of an LC and its devices.
 */
public class RMI_LC100 implements I_RMI_Device, Serializable {
	private static final long serialVersionUID = 1L;

	short deviceId;
	E_DeviceType deviceType = E_DeviceType.LC100;
	I_RMI_Device parent = null;
	/**
	 * Starts as OFFLINE and stays so if update never receives an LC100.
	 */
	I_RMI_Device.NETWORK_STATE connectionState = NETWORK_STATE.OFFLINE;
	private List<I_RMI_Device> deviceList = new ArrayList<I_RMI_Device>();

	public RMI_LC100(LC100 device, I_RMI_Device parent) {
		this.parent = parent;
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

	public I_RMI_Device getParent() {
		return parent;
	}

	/** Copies the LC's state and takes new snapshots of its devices. */
	@Override
	public void update(I_Device dev) {
		// Any other device type leaves the snapshot unchanged, so update with the wrong type does
		// nothing.
		if (dev instanceof LC100) {
			LC100 device = (LC100) dev;
			deviceId = device.getId();
			// Only ONLINE maps to ONLINE; every other live state is reported as OFFLINE.
			connectionState = device.getConnectionState() == I_Device.NETWORK_STATE.ONLINE
					? I_RMI_Device.NETWORK_STATE.ONLINE : I_RMI_Device.NETWORK_STATE.OFFLINE;
			// Clearing first makes update replace the children rather than append to them, so
			// repeated calls do not duplicate them. Old child snapshots are discarded, not
			// refreshed.
			deviceList.clear();
			// The type checks run in order, so a device matching several types takes the first
			// branch. Devices of none of these types are left out of the snapshot.
			for (I_Device sub : device.getDevices()) {
				if (sub instanceof MSN300) {
					deviceList.add(new RMI_MSN300((MSN300) sub, this));
				} else if (sub instanceof MDT100) {
					deviceList.add(new RMI_MDT100((MDT100) sub, this));
				} else if (sub instanceof MDF100) {
					deviceList.add(new RMI_MDF100((MDF100) sub, this));
				} else if (sub instanceof MPR200) {
					deviceList.add(new RMI_MPR200((MPR200) sub, this));
				} else if (sub instanceof SolarSensorGetter) {
					deviceList.add(new RMI_SolarSensorGetter((SolarSensorGetter) sub, this));
				}
			}
		}
	}

	public int getNumOfSubDevices() {
		return deviceList.size();
	}

	public I_RMI_Device getDeviceByIndex(int index) {
		return deviceList.get(index);
	}

	/** The device with that id, or null. */
	public I_RMI_Device getDeviceById(short id) {
		// Linear search; the first device with the id wins, and null is returned when none
		// matches.
		for (I_RMI_Device device : deviceList) {
			if (device.getId() == id) {
				return device;
			}
		}
		return null;
	}
}
