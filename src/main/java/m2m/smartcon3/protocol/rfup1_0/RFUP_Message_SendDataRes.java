/*
 * Builds and parses the 4-byte acknowledgement of one firmware block: the type, the block index
 * and one result byte. When sending, the E_RFUP_Result is turned into its byte. When parsing, the
 * length and type are checked and the byte is mapped back with E_RFUP_Result.getFromByte.
 */
package m2m.smartcon3.protocol.rfup1_0;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Acknowledges one block of firmware data. Payload: type, index(2), result(1).
 */
public class RFUP_Message_SendDataRes extends RFUP_Message {
	private short index;
	private E_RFUP_Result result;

	public RFUP_Message_SendDataRes() {
		msgType = E_RFUP_MessageType.RES_SEND_DATA;
	}

	public RFUP_Message_SendDataRes(short srcId, short destId, short index, E_RFUP_Result result) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.index = index;
		this.result = result;

		// Payload
		byte[] data_bytes = new byte[4];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, index);
		// A null result throws NullPointerException here, before any packet is built.
		data_bytes[len++] = result.toByte();
		getPacketBytes(data_bytes);
	}

	public RFUP_Message_SendDataRes(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 4) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		index = toShort(payload_bytes, 1);
		result = E_RFUP_Result.getFromByte(payload_bytes[3]);
	}

	public short getIndex() {
		return index;
	}

	public E_RFUP_Result getResult() {
		return result;
	}
}
