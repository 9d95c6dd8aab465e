/*
 * Builds or parses a request that adds one schedule entry to a circuit. The building constructor
 * sets srcId and destId, writes a fixed 10-byte payload with a running offset and passes it to
 * getPacketBytes. The parser checks the exact length and the type byte before it reads each field
 * at a fixed index, mapping the schedule type and mode bytes through their enums.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Adds a schedule to a circuit of an LC; time is in seconds since the epoch. Payload: type,
 * subNodeId(2), scheduleType(1), circuitId(1), time(4), ctrlMode(1).
 */
public class GCP_Message_AddScheduleReq extends GCP_Message {
	private short subNodeId;
	private E_GCP_ScheduleType scheduleType;
	private int circuitId;
	private int time;
	private E_GCP_ControlMode ctrlMode;

	public GCP_Message_AddScheduleReq() {
		msgType = E_GCP_MessageType.REQ_ADD_SCHEDULE;
	}

	public GCP_Message_AddScheduleReq(short srcId, short destId, short subNodeId, E_GCP_ScheduleType scheduleType, int circuitId, int time, E_GCP_ControlMode ctrlMode) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.subNodeId = subNodeId;
		this.scheduleType = scheduleType;
		this.circuitId = circuitId;
		this.time = time;
		this.ctrlMode = ctrlMode;

		// Payload
		byte[] data_bytes = new byte[10];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, subNodeId);
		data_bytes[len++] = scheduleType.toByte();
		data_bytes[len++] = (byte) circuitId;
		// The time fills indexes 5 to 8, after circuitId, so ctrlMode lands on the last index, 9.
		len = putInt(data_bytes, len, time);
		data_bytes[len++] = ctrlMode.toByte();
		getPacketBytes(data_bytes);
	}

	public GCP_Message_AddScheduleReq(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		// The payload is exactly 1 type + 2 subNodeId + 1 scheduleType + 1 circuitId + 4 time + 1
		// mode = 10 bytes.
		if (payload_bytes.length != 10) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		subNodeId = toShort(payload_bytes, 1);
		scheduleType = E_GCP_ScheduleType.getFromByte(payload_bytes[3]);
		// circuitId is masked, so a byte of 0xFF reads back as 255 rather than -1.
		circuitId = payload_bytes[4] & 0xFF;
		time = toInt(payload_bytes, 5);
		ctrlMode = E_GCP_ControlMode.getFromByte(payload_bytes[9]);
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

	public int getTime() {
		return time;
	}

	public E_GCP_ControlMode getCtrlMode() {
		return ctrlMode;
	}
}
