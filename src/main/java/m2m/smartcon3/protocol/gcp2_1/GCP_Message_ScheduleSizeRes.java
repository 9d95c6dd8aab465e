/*
 * Carries the count of schedules of one type that a sub node holds. The full constructor writes
 * type, subNodeId, scheduleType and the count into a 5-byte payload and passes it to
 * getPacketBytes. The packet constructor checks length and type byte, then reads the same fields
 * from fixed offsets. this() runs first in both so the type byte comes from msgType.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Number of schedules of one type an LC holds. Payload: type, subNodeId(2), scheduleType(1),
 * size(1).
 */
public class GCP_Message_ScheduleSizeRes extends GCP_Message {
	private short subNodeId;
	private E_GCP_ScheduleType scheduleType;
	private int size;

	public GCP_Message_ScheduleSizeRes() {
		msgType = E_GCP_MessageType.RES_SCHEDULE_SIZE;
	}

	public GCP_Message_ScheduleSizeRes(short srcId, short destId, short subNodeId, E_GCP_ScheduleType scheduleType, int size) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.subNodeId = subNodeId;
		this.scheduleType = scheduleType;
		this.size = size;

		// Payload
		byte[] data_bytes = new byte[5];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, subNodeId);
		data_bytes[len++] = scheduleType.toByte();
		// The count is written as one byte: 256 would go out as 0, so counts above 255 cannot be
		// sent.
		data_bytes[len++] = (byte) size;
		getPacketBytes(data_bytes);
	}

	public GCP_Message_ScheduleSizeRes(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 5) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		subNodeId = toShort(payload_bytes, 1);
		scheduleType = E_GCP_ScheduleType.getFromByte(payload_bytes[3]);
		// The constructor parameter size shadows the field, so this.size is needed to store the
		// count; the count is read unsigned, 0 to 255.
		this.size = payload_bytes[4] & 0xFF;
	}

	public short getSubNodeId() {
		return subNodeId;
	}

	public E_GCP_ScheduleType getScheduleType() {
		return scheduleType;
	}

	public int getSize() {
		return size;
	}
}
