/*
 * Builds and parses the 2-byte firmware upgrade response: the type byte and one result byte. The
 * result is converted with toByte when sending, and with E_RFUP_Result.getFromByte when parsing,
 * after the length and type checks.
 */
package m2m.smartcon3.protocol.rfup1_0;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Firmware upgrade response. Payload: type, result(1).
 */
public class RFUP_Message_UpgradeRes extends RFUP_Message {
	private E_RFUP_Result result;

	public RFUP_Message_UpgradeRes() {
		msgType = E_RFUP_MessageType.RES_UPGRADE;
	}

	public RFUP_Message_UpgradeRes(short srcId, short destId, E_RFUP_Result result) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.result = result;

		// Payload
		byte[] data_bytes = new byte[2];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		// Calling toByte on a null result throws NullPointerException, so a result must always be
		// given.
		data_bytes[len++] = result.toByte();
		getPacketBytes(data_bytes);
	}

	public RFUP_Message_UpgradeRes(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 2) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		result = E_RFUP_Result.getFromByte(payload_bytes[1]);
	}

	public E_RFUP_Result getResult() {
		return result;
	}
}
