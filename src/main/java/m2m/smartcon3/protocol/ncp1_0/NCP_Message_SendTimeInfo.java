/*
 * Builds and parses the 8-byte NCP 1.0 time message. The field constructor writes the type, the
 * sequence byte, the node id and the four time bytes, high byte first. The packet constructor
 * checks the length and type and rebuilds the time.
 */
package m2m.smartcon3.protocol.ncp1_0;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Current time sent to a node. Payload: type, seq, nodeId(2), time(4, seconds since epoch).
 */
public class NCP_Message_SendTimeInfo extends NCP_Message {
	private int time;

	public NCP_Message_SendTimeInfo() {
		msgType = E_NCP_MessageType.SEND_TIME_INFO;
	}

	public NCP_Message_SendTimeInfo(short nodeId, int time) {
		this();
		this.time = time;

		// Payload
		byte[] data_bytes = new byte[8];
		// 8 = type 1 + seq 1 + nodeId 2 + time 4.
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		data_bytes[len++] = getSeqNumGenerator();
		data_bytes[len++] = (byte) (nodeId >> 8);
		data_bytes[len++] = (byte) nodeId;
		for (int i = 24; i >= 0; i -= 8) {
			data_bytes[len++] = (byte) (time >> i);
		}
		getPacketBytes(data_bytes);
	}

	public NCP_Message_SendTimeInfo(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 8) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		// time starts at 0 and takes one byte per pass, so bytes 00 00 01 00 give 256; the & 0xFF
		// keeps negative bytes from smearing into higher bits.
		for (int i = 4; i < 8; i++) {
			time = (time << 8) | (payload_bytes[i] & 0xFF);
		}
	}

	@Override
	public short getNodeId() {
		// Read from bytes 2–3 of the inherited payload_byte; no node id field is kept.
		return (short) (((payload_byte[2] & 0xFF) << 8) | (payload_byte[3] & 0xFF));
	}

	public int getTime() {
		return time;
	}
}
