/*
 * Carries the reply to a schedule reset. The full constructor writes type, subNodeId and result
 * into a 4-byte payload and hands it to getPacketBytes. The packet constructor pulls the payload
 * out of a received packet, rejects it unless the length and type byte match, then reads the
 * fields back at the same offsets. Both call this() first, because msgType sets the type byte that
 * is written and checked.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Result of clearing schedules. Payload: type, subNodeId(2), result(1).
 */
public class GCP_Message_ResetScheduleRes extends GCP_Message {
	private short subNodeId;
	private E_GCP_Result result;

	public GCP_Message_ResetScheduleRes() {
		msgType = E_GCP_MessageType.RES_RESET_SCHEDULE;
	}

	public GCP_Message_ResetScheduleRes(short srcId, short destId, short subNodeId, E_GCP_Result result) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.subNodeId = subNodeId;
		this.result = result;

		// Payload
		byte[] data_bytes = new byte[4];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, subNodeId);
		data_bytes[len++] = result.toByte();
		getPacketBytes(data_bytes);
	}

	public GCP_Message_ResetScheduleRes(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 4) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		subNodeId = toShort(payload_bytes, 1);
		// Offset 3 follows the type byte at 0 and the two subNodeId bytes at 1 and 2.
		result = E_GCP_Result.getFromByte(payload_bytes[3]);
	}

	public short getSubNodeId() {
		return subNodeId;
	}

	public E_GCP_Result getResult() {
		return result;
	}
}
