/*
 * Base state for the device classes in this package: a short id, a changed flag, and a
 * firmware-upgrade event and progress event, all plain mutable fields with no checks.
 */
package m2m.model.device;

import m2m.smartcon3.provider.RMI_NoticeUpgradeFirmwareEvent;
import m2m.smartcon3.provider.RMI_NoticeUpgradeFirmwareProgressEvent;

public class Device {
	
	/**
	 * Subclass constructors copy this from their rmi's getId(); otherwise it stays 0 until
	 * setDeviceId is called.
	 */
	protected short deviceId;
	/**
	 * Nothing in this class sets it on its own; callers flip it through setChanged.
	 */
	protected boolean changed;
	protected RMI_NoticeUpgradeFirmwareEvent fwEvent;
	protected RMI_NoticeUpgradeFirmwareProgressEvent fwProgressEvent;
	
	public short getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(short deviceId) {
		this.deviceId = deviceId;
	}
	public boolean isChanged() {
		return changed;
	}
	public void setChanged(boolean changed) {
		this.changed = changed;
	}
	
	public RMI_NoticeUpgradeFirmwareEvent getFwEvent() {
		return fwEvent;
	}
	
	public void setFwEvent(RMI_NoticeUpgradeFirmwareEvent fwEvent) {
		this.fwEvent = fwEvent;
	}
	
	public RMI_NoticeUpgradeFirmwareProgressEvent getFwProgressEvent() {
		return fwProgressEvent;
	}
	
	public void setFwProgressEvent(
			RMI_NoticeUpgradeFirmwareProgressEvent fwProgressEvent) {
		this.fwProgressEvent = fwProgressEvent;
	}
	
	
}
