/*
 * Carries the gateway's own debug log: a type byte, a one-byte length, then that many log bytes.
 * The building constructor sizes the payload as 2 plus the log length and copies the log in. The
 * parsing constructor accepts the payload only if its size matches the length byte, then copies
 * those bytes into a new array.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * The gateway debug log. Payload: type, length(1), length log bytes.
 */
public class GCP_Message_DebugLogRes extends GCP_Message {
	private byte[] log;

	public GCP_Message_DebugLogRes() {
		msgType = E_GCP_MessageType.RES_DEBUG_LOG;
	}

	public GCP_Message_DebugLogRes(short srcId, short destId, byte[] log) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.log = log;

		// Payload
		byte[] data_bytes = new byte[2 + log.length];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		data_bytes[len++] = (byte) log.length;
		System.arraycopy(log, 0, data_bytes, len, log.length);
		getPacketBytes(data_bytes);
	}

	public GCP_Message_DebugLogRes(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		// The size test guards the read of index 1; a length byte of 0x0A (10) means a 12-byte
		// payload, and an empty log is a 2-byte payload.
		if (payload_bytes.length < 2 || payload_bytes.length != 2 + (payload_bytes[1] & 0xFF)) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		log = new byte[payload_bytes[1] & 0xFF];
		System.arraycopy(payload_bytes, 2, log, 0, log.length);
	}

	public byte[] getLog() {
		return log;
	}
}
