/*
 * Parses a received GCP 1.4 LC debug log response by checking its length and type byte. The
 * no-argument constructor only sets msgType.
 */
package m2m.smartcon3.protocol.gcp1_4;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * LC debug log response. Payload: type, seq, nodeId(2), length(1), log bytes. Only parsed; no
 * field is read.
 */
public class GCP_Message_DebugLogLCRes extends GCP_Message {
	public GCP_Message_DebugLogLCRes() {
		msgType = E_GCP_MessageType.RES_DEBUG_LOG_LC;
	}

	public GCP_Message_DebugLogLCRes(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		// The byte at payload[4] must match the number of log bytes after it: with payload[4] = 3
		// the payload must be 8 bytes. The length < 5 test runs first, so payload_bytes[4] exists.
		if (payload_bytes.length < 5 || payload_bytes.length != 5 + (payload_bytes[4] & 0xFF)) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
	}
}
