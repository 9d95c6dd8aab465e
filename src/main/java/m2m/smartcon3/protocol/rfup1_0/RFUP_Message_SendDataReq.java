/*
 * Builds and parses one firmware block message of 4 + n bytes, where n is the block length carried
 * in byte 3. The field constructor rejects blocks over 64 bytes, then writes the type, index,
 * length and data. The packet constructor checks that the payload length agrees with byte 3 and
 * copies the data out into its own array.
 */
package m2m.smartcon3.protocol.rfup1_0;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * One block of firmware data. Payload: type, index(2), length(1), data(length bytes, at most 64).
 */
public class RFUP_Message_SendDataReq extends RFUP_Message {
	private short index;
	private byte[] data;

	public RFUP_Message_SendDataReq() {
		msgType = E_RFUP_MessageType.REQ_SEND_DATA;
	}

	public RFUP_Message_SendDataReq(short srcId, short destId, short index, byte[] data) throws UnformattedPacketException {
		this();
		// 64 bytes keep the frame well under the 259 bytes a LEN byte can express.
		if (data.length > 64) {
			throw new UnformattedPacketException("데이터 길이 초과, " + data.length);
		}
		this.srcId = srcId;
		this.destId = destId;
		this.index = index;
		// The caller's array is kept, not copied, so changing it later changes what getData
		// returns.
		this.data = data;

		// Payload
		byte[] data_bytes = new byte[4 + data.length];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, index);
		data_bytes[len++] = (byte) data.length;
		System.arraycopy(data, 0, data_bytes, len, data.length);
		getPacketBytes(data_bytes);
	}

	public RFUP_Message_SendDataReq(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		// The < 4 test runs first, so byte 3 exists before it is read. A length byte of 0x10 means
		// 16 data bytes and requires a 20-byte payload.
		if (payload_bytes.length < 4 || payload_bytes.length != 4 + (payload_bytes[3] & 0xFF)) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		index = toShort(payload_bytes, 1);
		data = new byte[payload_bytes[3] & 0xFF];
		System.arraycopy(payload_bytes, 4, data, 0, data.length);
	}

	public short getIndex() {
		return index;
	}

	public byte[] getData() {
		return data;
	}
}
