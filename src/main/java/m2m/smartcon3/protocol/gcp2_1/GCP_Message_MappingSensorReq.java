/*
 * Encodes and decodes a request that maps a single sensor to a circuit, with an on time and on/off
 * modes, in a fixed 14-byte payload. The field constructor packs the fields in wire order and
 * passes them to getPacketBytes. The packet constructor requires exactly 14 bytes and the matching
 * type byte, then reads each field at a fixed offset. Both paths start with the no-argument
 * constructor, which sets the msgType used at byte 0.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Maps a sensor, of the LC lcId, to a circuit of an LC. Payload: type, subNodeId(2), lcId(2),
 * sensorId(2), circuitId(1),
 * onTime(4), onMode(1), offMode(1).
 */
public class GCP_Message_MappingSensorReq extends GCP_Message {
	private short subNodeId;
	private short lcId;
	private short sensorId;
	private int circuitId;
	private int onTime;
	private E_GCP_ControlMode onMode;
	private E_GCP_ControlMode offMode;

	public GCP_Message_MappingSensorReq() {
		msgType = E_GCP_MessageType.REQ_MAPPING_SENSOR;
	}

	public GCP_Message_MappingSensorReq(short srcId, short destId, short subNodeId, short lcId, short sensorId, int circuitId, int onTime, E_GCP_ControlMode onMode, E_GCP_ControlMode offMode) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.subNodeId = subNodeId;
		this.lcId = lcId;
		this.sensorId = sensorId;
		this.circuitId = circuitId;
		this.onTime = onTime;
		this.onMode = onMode;
		this.offMode = offMode;

		// Payload
		byte[] data_bytes = new byte[14];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, subNodeId);
		len = putShort(data_bytes, len, lcId);
		len = putShort(data_bytes, len, sensorId);
		// circuitId is narrowed to one byte and read back unsigned. Only values 0..255 survive a
		// round trip.
		data_bytes[len++] = (byte) circuitId;
		len = putInt(data_bytes, len, onTime);
		data_bytes[len++] = onMode.toByte();
		data_bytes[len++] = offMode.toByte();
		getPacketBytes(data_bytes);
	}

	public GCP_Message_MappingSensorReq(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 14) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		subNodeId = toShort(payload_bytes, 1);
		lcId = toShort(payload_bytes, 3);
		sensorId = toShort(payload_bytes, 5);
		// These offsets mirror the build order: circuit at 7, onTime at 8..11, onMode at 12 and
		// offMode at 13.
		circuitId = payload_bytes[7] & 0xFF;
		onTime = toInt(payload_bytes, 8);
		onMode = E_GCP_ControlMode.getFromByte(payload_bytes[12]);
		offMode = E_GCP_ControlMode.getFromByte(payload_bytes[13]);
	}

	public short getSubNodeId() {
		return subNodeId;
	}

	public short getLcId() {
		return lcId;
	}

	public short getSensorId() {
		return sensorId;
	}

	public int getCircuitId() {
		return circuitId;
	}

	public int getOnTime() {
		return onTime;
	}

	public E_GCP_ControlMode getOnMode() {
		return onMode;
	}

	public E_GCP_ControlMode getOffMode() {
		return offMode;
	}
}
