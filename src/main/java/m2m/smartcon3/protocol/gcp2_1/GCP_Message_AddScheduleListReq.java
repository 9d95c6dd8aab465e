/*
 * Builds or parses a request that carries a list of schedule entries for one circuit. The building
 * constructor validates the two arrays, sets the inherited srcId and destId, writes the payload
 * with a running offset and hands it to getPacketBytes. The parsing constructor derives the
 * expected size from the count byte and then walks the five-byte entries. Unlike the 1.4 messages,
 * this payload has no sequence byte.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Adds up to 20 schedules to a circuit of an LC; times are in seconds since the epoch. Payload:
 * type, subNodeId(2), scheduleType(1), circuitId(1), count(1), count x (time(4), ctrlMode(1)).
 */
public class GCP_Message_AddScheduleListReq extends GCP_Message {
	private short subNodeId;
	private E_GCP_ScheduleType scheduleType;
	private int circuitId;
	private int[] times;
	private E_GCP_ControlMode[] modes;

	public GCP_Message_AddScheduleListReq() {
		msgType = E_GCP_MessageType.REQ_ADD_SCHEDULE_LIST;
	}

	public GCP_Message_AddScheduleListReq(short srcId, short destId, short subNodeId, E_GCP_ScheduleType scheduleType, int circuitId, int[] times, E_GCP_ControlMode[] modes) throws UnformattedPacketException {
		this();
		// Arrays of unequal length would pair times with the wrong modes, and a limit of 20
		// entries keeps the count within its byte.
		if (times.length != modes.length || times.length > 20) {
			throw new UnformattedPacketException("schedule 개수 틀림, " + times.length + "/" + modes.length);
		}
		this.srcId = srcId;
		this.destId = destId;
		this.subNodeId = subNodeId;
		this.scheduleType = scheduleType;
		this.circuitId = circuitId;
		this.times = times;
		this.modes = modes;

		// Payload
		byte[] data_bytes = new byte[6 + times.length * 5];
		// The payload is six fixed bytes plus five per entry, so two entries give 6 + 10 = 16
		// bytes.
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, subNodeId);
		data_bytes[len++] = scheduleType.toByte();
		data_bytes[len++] = (byte) circuitId;
		data_bytes[len++] = (byte) times.length;
		for (int i = 0; i < times.length; i++) {
			len = putInt(data_bytes, len, times[i]);
			data_bytes[len++] = modes[i].toByte();
		}
		getPacketBytes(data_bytes);
	}

	public GCP_Message_AddScheduleListReq(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		// The count at index 5 fixes the size: a count of 2 requires exactly 16 bytes, and the
		// first test keeps index 5 inside the array. The limit of 20 is not applied on this side.
		if (payload_bytes.length < 6 || payload_bytes.length != 6 + (payload_bytes[5] & 0xFF) * 5) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		subNodeId = toShort(payload_bytes, 1);
		scheduleType = E_GCP_ScheduleType.getFromByte(payload_bytes[3]);
		circuitId = payload_bytes[4] & 0xFF;
		int count = payload_bytes[5] & 0xFF;
		times = new int[count];
		modes = new E_GCP_ControlMode[count];
		// Entries start after the six fixed bytes and sit five bytes apart, with each mode
		// directly after its four-byte time.
		int len = 6;
		for (int i = 0; i < count; i++) {
			times[i] = toInt(payload_bytes, len);
			modes[i] = E_GCP_ControlMode.getFromByte(payload_bytes[len + 4]);
			len += 5;
		}
	}

	public short getSubNodeId() {
		return subNodeId;
	}

	public E_GCP_ScheduleType getScheduleType() {
		return scheduleType;
	}

	public int getCircuitId() {
		return circuitId;
	}

	public int[] getTimes() {
		return times;
	}

	public E_GCP_ControlMode[] getModes() {
		return modes;
	}
}
