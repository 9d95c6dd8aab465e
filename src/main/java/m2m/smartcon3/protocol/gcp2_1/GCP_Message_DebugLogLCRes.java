/*
 * Carries a variable-length debug log for one sub-node: a four-byte header (type, subNodeId,
 * length) followed by exactly length log bytes. Building copies the log in after the header.
 * Parsing uses the length byte only after checking that it agrees with the payload size, then
 * copies the log out into a new array.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * The debug log of an LC. Payload: type, subNodeId(2), length(1), length log bytes.
 */
public class GCP_Message_DebugLogLCRes extends GCP_Message {
	private short subNodeId;
	private byte[] log;

	public GCP_Message_DebugLogLCRes() {
		msgType = E_GCP_MessageType.RES_DEBUG_LOG_LC;
	}

	public GCP_Message_DebugLogLCRes(short srcId, short destId, short subNodeId, byte[] log) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.subNodeId = subNodeId;
		this.log = log;

		// Payload
		byte[] data_bytes = new byte[4 + log.length];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, subNodeId);
		// The length byte holds the low eight bits of log.length, and the parser reads it back
		// unsigned as 0 to 255.
		data_bytes[len++] = (byte) log.length;
		System.arraycopy(log, 0, data_bytes, len, log.length);
		getPacketBytes(data_bytes);
	}

	public GCP_Message_DebugLogLCRes(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		// The first test keeps index 3 from being read when the payload is too short; a length
		// byte of 5 requires a payload of exactly 9 bytes.
		if (payload_bytes.length < 4 || payload_bytes.length != 4 + (payload_bytes[3] & 0xFF)) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		subNodeId = toShort(payload_bytes, 1);
		log = new byte[payload_bytes[3] & 0xFF];
		System.arraycopy(payload_bytes, 4, log, 0, log.length);
	}

	public short getSubNodeId() {
		return subNodeId;
	}

	public byte[] getLog() {
		return log;
	}
}
