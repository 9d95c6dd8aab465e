/*
 * Builds and checks ping requests. The node constructor writes type, the byte from
 * getSeqNumGenerator and the node id high byte first into a 4-byte payload for getPacketBytes. The
 * packet constructor checks only length and type byte and stores nothing. The node id is read on
 * demand by getNodeId from the inherited payload_byte array.
 */
package m2m.smartcon3.protocol.ncp1_0;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Ping request. Payload: type, seq, nodeId(2).
 */
public class NCP_Message_PingReq extends NCP_Message {
	public NCP_Message_PingReq() {
		msgType = E_NCP_MessageType.REQ_PING;
	}

	public NCP_Message_PingReq(short nodeId) {
		this();

		// Payload
		byte[] data_bytes = new byte[4];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		data_bytes[len++] = getSeqNumGenerator();
		// High byte first: node id 0x1234 is written as 0x12 then 0x34.
		data_bytes[len++] = (byte) (nodeId >> 8);
		data_bytes[len++] = (byte) nodeId;
		getPacketBytes(data_bytes);
	}

	public NCP_Message_PingReq(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 4) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
	}

	@Override
	public short getNodeId() {
		// Rebuilds the id from offsets 2 and 3 of payload_byte; bytes 0xFF, 0xFE give 0xFFFE,
		// which the short cast turns into -2.
		return (short) (((payload_byte[2] & 0xFF) << 8) | (payload_byte[3] & 0xFF));
	}
}
