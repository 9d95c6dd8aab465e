/*
 * Runs one firmware upgrade as a stop-and-wait exchange. The constructor sends the upgrade
 * request, and each response passed to handleResponseMessage either sends the next slice of data
 * or finishes. finish sets complete on success or failure, and complete makes all later responses
 * be ignored. Every send goes through the device's current XNetHandler, so a device without one
 * fails at once.
 */
package m2m.smartcon3.module;

import java.util.Arrays;

import m2m.smartcon3.device.I_Device;
import m2m.smartcon3.event.NoticeUpgradeFirmwareEvent;
import m2m.smartcon3.event.NoticeUpgradeFirmwareProgressEvent;
import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.protocol.I_Message;
import m2m.smartcon3.protocol.rfup1_0.E_RFUP_Result;
import m2m.smartcon3.protocol.rfup1_0.I_RFUP_Message;
import m2m.smartcon3.protocol.rfup1_0.RFUP_Message_SendDataReq;
import m2m.smartcon3.protocol.rfup1_0.RFUP_Message_SendDataRes;
import m2m.smartcon3.protocol.rfup1_0.RFUP_Message_UpgradeReq;
import m2m.smartcon3.protocol.rfup1_0.RFUP_Message_UpgradeRes;
import m2m.util.MyLog;

/**
 * Sends a firmware image to one device with RFUP: REQ_UPGRADE, then the image in packets of
 * PACKET_SIZE bytes with REQ_SEND_DATA, each sent when the previous one is acknowledged. Each
 * acknowledged packet posts a progress event; the end, or a failure, posts the result event.
 */
public class RemoteFirmwareUpdateHelper {
	public static final int PACKET_SIZE = 64;

	private I_Device device;
	private byte[] data;
	private int totalNumOfPacket;
	private boolean complete = false;

	/** Starts the upgrade by sending REQ_UPGRADE to the device. */
	public RemoteFirmwareUpdateHelper(I_Device device, byte[] data) {
		this.device = device;
		this.data = data;
		// Ceiling division. A 130-byte image gives (130 + 63) / 64 = 3 packets, the last one 2
		// bytes long, and an empty image gives 0.
		this.totalNumOfPacket = (data.length + PACKET_SIZE - 1) / PACKET_SIZE;

		// If this send fails, finish runs inside the constructor, so isComplete is already true
		// when the constructor returns.
		if (!send(new RFUP_Message_UpgradeReq((short) 0, device.getId(), data.length, (short) totalNumOfPacket))) {
			finish(E_RFUP_Result.FAIL);
		}
	}

	public boolean isComplete() {
		return complete;
	}

	/** Takes the device's answer to the last request and sends the next one. */
	public void handleResponseMessage(I_RFUP_Message msg) {
		if (complete) {
			return;
		}
		if (msg instanceof RFUP_Message_UpgradeRes) {
			if (((RFUP_Message_UpgradeRes) msg).getResult() != E_RFUP_Result.SUCCESS) {
				finish(E_RFUP_Result.FAIL);
			} else if (totalNumOfPacket == 0) {
				finish(E_RFUP_Result.SUCCESS);
			} else {
				sendPacket(0);
			}
		} else if (msg instanceof RFUP_Message_SendDataRes) {
			RFUP_Message_SendDataRes resMsg = (RFUP_Message_SendDataRes) msg;
			if (resMsg.getResult() != E_RFUP_Result.SUCCESS) {
				finish(E_RFUP_Result.FAIL);
				return;
			}
			// The next index comes from the index the device acknowledged, not from a local
			// counter, so an acknowledgement for packet 1 always leads to packet 2 being sent.
			int next = resMsg.getIndex() + 1;
			new NoticeUpgradeFirmwareProgressEvent(device, next, totalNumOfPacket, "", null);
			if (next < totalNumOfPacket) {
				sendPacket(next);
			} else {
				finish(E_RFUP_Result.SUCCESS);
			}
		}
	}

	private void sendPacket(int index) {
		// For a 130-byte image, packet 2 covers bytes 128 and 129, because Math.min cuts the last
		// slice off at the end of the data.
		byte[] packet = Arrays.copyOfRange(data, index * PACKET_SIZE, Math.min(data.length, (index + 1) * PACKET_SIZE));
		try {
			if (send(new RFUP_Message_SendDataReq((short) 0, device.getId(), (short) index, packet))) {
				return;
			}
		} catch (UnformattedPacketException e) {
			MyLog.e(e.getMessage());
		}
		// Reached when the send fails or the request cannot be built. Either way the upgrade ends
		// with FAIL.
		finish(E_RFUP_Result.FAIL);
	}

	private boolean send(I_Message msg) {
		// A device without a handler counts as a failed send.
		return device.getXNetHandler() != null && device.getXNetHandler().sendMessage(msg);
	}

	private void finish(E_RFUP_Result result) {
		complete = true;
		MyLog.l("Firmware upgrade of " + device.getId() + ": " + result);
		new NoticeUpgradeFirmwareEvent(device, result, "", null);
	}
}
