/*
 * Carries one schedule entry back to the requester: schedule type, index, circuit, a 32-bit time
 * and a control mode for one sub node. The full constructor packs these into an 11-byte payload
 * and passes it to getPacketBytes. The packet constructor extracts the payload, rejects a wrong
 * length or type byte, then reads each field at the offset the encoder wrote it. msgType must be
 * set by this() before either step, since the type byte depends on it.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * One schedule of an LC; time is in seconds since the epoch. Payload: type, subNodeId(2),
 * scheduleType(1), index(1), circuitId(1), time(4), ctrlMode(1).
 */
public class GCP_Message_ScheduleInfoRes extends GCP_Message {
	private short subNodeId;
	private E_GCP_ScheduleType scheduleType;
	private int index;
	private int circuitId;
	private int time;
	private E_GCP_ControlMode ctrlMode;

	public GCP_Message_ScheduleInfoRes() {
		msgType = E_GCP_MessageType.RES_SCHEDULE_INFO;
	}

	public GCP_Message_ScheduleInfoRes(short srcId, short destId, short subNodeId, E_GCP_ScheduleType scheduleType, int index, int circuitId, int time, E_GCP_ControlMode ctrlMode) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.subNodeId = subNodeId;
		this.scheduleType = scheduleType;
		this.index = index;
		this.circuitId = circuitId;
		this.time = time;
		this.ctrlMode = ctrlMode;

		// Payload
		byte[] data_bytes = new byte[11];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, subNodeId);
		data_bytes[len++] = scheduleType.toByte();
		data_bytes[len++] = (byte) index;
		// index and circuitId are both cut to one byte, so values above 255 wrap, for example 256
		// becomes 0.
		data_bytes[len++] = (byte) circuitId;
		len = putInt(data_bytes, len, time);
		data_bytes[len++] = ctrlMode.toByte();
		getPacketBytes(data_bytes);
	}

	public GCP_Message_ScheduleInfoRes(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 11) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		subNodeId = toShort(payload_bytes, 1);
		scheduleType = E_GCP_ScheduleType.getFromByte(payload_bytes[3]);
		index = payload_bytes[4] & 0xFF;
		// Both one-byte ids are masked so they come back as 0 to 255, the same range the encoder
		// can send.
		circuitId = payload_bytes[5] & 0xFF;
		time = toInt(payload_bytes, 6);
		// The last byte of the payload is the control mode, turned back into the enum by
		// getFromByte.
		ctrlMode = E_GCP_ControlMode.getFromByte(payload_bytes[10]);
	}

	public short getSubNodeId() {
		return subNodeId;
	}

	public E_GCP_ScheduleType getScheduleType() {
		return scheduleType;
	}

	public int getIndex() {
		return index;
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
