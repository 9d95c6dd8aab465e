/*
 * Builds and parses the NCP 2.0 ping reply, a payload of just the RES_PING type byte. Sending sets
 * the inherited source and destination ids and frames that byte with getPacketBytes. Parsing
 * extracts the payload with getPayload and accepts it only if it is exactly that one byte.
 */
package m2m.smartcon3.protocol.ncp2_0;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Ping response. Payload: type only.
 */
public class NCP_Message_PingRes extends NCP_Message {
	public NCP_Message_PingRes() {
		msgType = E_NCP_MessageType.RES_PING;
	}

	public NCP_Message_PingRes(short srcId, short destId) {
		this();
		this.srcId = srcId;
		this.destId = destId;

		// Payload
		byte[] data_bytes = new byte[1];
		data_bytes[0] = msgType.toByte();
		getPacketBytes(data_bytes);
	}

	public NCP_Message_PingRes(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 1) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
	}
}
