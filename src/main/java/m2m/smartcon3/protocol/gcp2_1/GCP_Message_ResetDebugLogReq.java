/*
 * Encodes and decodes a request whose payload is only its type byte, with no target fields. The
 * packet constructor accepts only a 1-byte payload whose byte equals this message type.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Clears the gateway debug log. Payload: type.
 */
public class GCP_Message_ResetDebugLogReq extends GCP_Message {
	public GCP_Message_ResetDebugLogReq() {
		msgType = E_GCP_MessageType.REQ_RESET_DEBUG_LOG;
	}

	public GCP_Message_ResetDebugLogReq(short srcId, short destId) {
		this();
		this.srcId = srcId;
		this.destId = destId;

		// Payload
		byte[] data_bytes = new byte[1];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		getPacketBytes(data_bytes);
	}

	public GCP_Message_ResetDebugLogReq(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		// A trailing byte after the type is rejected, not ignored.
		if (payload_bytes.length != 1) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
	}
}
