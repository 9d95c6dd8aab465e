/*
 * Builds and parses the 5-byte NCP 2.0 time message: the type byte followed by the time as an int
 * written with putInt. The packet constructor checks the length and type, then reads the int back
 * with toInt from offset 1.
 */
package m2m.smartcon3.protocol.ncp2_0;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Current time notice. Payload: type, time(4, seconds since epoch).
 */
public class NCP_Message_SendTimeInfo extends NCP_Message {
	private int time;

	public NCP_Message_SendTimeInfo() {
		msgType = E_NCP_MessageType.SEND_TIME_INFO;
	}

	public NCP_Message_SendTimeInfo(short srcId, short destId, int time) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		// An int of seconds exactly as the caller gives it; nothing here converts or checks it.
		this.time = time;

		// Payload
		byte[] data_bytes = new byte[5];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putInt(data_bytes, len, time);
		getPacketBytes(data_bytes);
	}

	public NCP_Message_SendTimeInfo(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 5) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		time = toInt(payload_bytes, 1);
	}

	public int getTime() {
		return time;
	}
}
