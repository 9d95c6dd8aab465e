/*
 * Captures a NoticeUpgradeFirmwareEvent in serializable form: the base fields of the upgraded
 * device plus the E_RFUP_Result the event reports, copied once at construction.
 */
package m2m.smartcon3.provider;

import m2m.smartcon3.event.NoticeUpgradeFirmwareEvent;
import m2m.smartcon3.protocol.rfup1_0.E_RFUP_Result;

/**
 * Serializable form of a NoticeUpgradeFirmwareEvent: the result of a firmware upgrade.
 */
public class RMI_NoticeUpgradeFirmwareEvent extends RMI_DeviceEvent {
	private static final long serialVersionUID = 1L;

	private E_RFUP_Result result;

	public RMI_NoticeUpgradeFirmwareEvent(NoticeUpgradeFirmwareEvent event) {
		super(event, event.getDevice());
		result = event.getResult();
	}

	public E_RFUP_Result getResult() {
		return result;
	}
}
