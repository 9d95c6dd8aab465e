/*
 * Builds and reads the REQ_SETPANID payload: the type byte followed by the PAN id, high byte
 * first. Building encodes the id and hands the three bytes to getPacketBytes. Parsing takes the
 * payload from super.getPayload, requires exactly 3 bytes and the REQ_SETPANID type byte, and
 * rebuilds the id from bytes 1 and 2.
 */
package m2m.smartcon3.tools.protocol.zrm.radiopulse;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * REQ_SETPANID request. Payload: type, panId(2).
 */
public class ZRM_Message_SetPanIdReq extends ZRM_Message {
	private short panId;

	public ZRM_Message_SetPanIdReq() {
		msgType = E_ZRM_MessageType.REQ_SETPANID;
	}

	public ZRM_Message_SetPanIdReq(short panId) {
		this();
		this.panId = panId;

		int index = 0;
		byte[] payloadBytes = new byte[3];
		payloadBytes[index++] = msgType.toByte();
		// (byte) panId keeps only the low byte, which completes the big-endian pair.
		payloadBytes[index++] = (byte) (panId >> 8);
		payloadBytes[index++] = (byte) panId;
		this.getPacketBytes(payloadBytes);
	}

	public ZRM_Message_SetPanIdReq(byte[] packet, int size) throws UnformattedPacketException {
		this();
		byte[] payload = super.getPayload(packet);

		if (payload.length != 3) {
			throw new UnformattedPacketException("패킷 길이 틀림, size: " + size);
		}

		byte messageType = payload[0];
		if (messageType != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(messageType));
		}
		// For example, bytes 0xFF 0xFE give 0xFFFE, which is held as the short -2.
		panId = (short) (((payload[1] & 0xFF) << 8) | (payload[2] & 0xFF));
	}

	public short getPanId() {
		return panId;
	}

	@Override
	public short getSeqNum() {
		// Returns 0 every time; the payload has no sequence number to report.
		return 0;
	}
}
