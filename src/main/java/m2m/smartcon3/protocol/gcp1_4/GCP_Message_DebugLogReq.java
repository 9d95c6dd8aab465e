/*
 * Parses a received GCP 1.4 debug log request by checking its length and type byte. The
 * no-argument constructor only sets msgType.
 */
package m2m.smartcon3.protocol.gcp1_4;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Debug log request. Payload: type, seq, nodeId(2). Only parsed; no field is read.
 */
public class GCP_Message_DebugLogReq extends GCP_Message {
	public GCP_Message_DebugLogReq() {
		msgType = E_GCP_MessageType.REQ_DEBUG_LOG;
	}

	public GCP_Message_DebugLogReq(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		// Type, seq and node id make exactly 4 bytes, and any other length fails before the type
		// byte is compared.
		if (payload_bytes.length != 4) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
	}
}
