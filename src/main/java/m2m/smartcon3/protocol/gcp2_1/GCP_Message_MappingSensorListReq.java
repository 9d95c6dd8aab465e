/*
 * Encodes and decodes a request that binds a list of up to 20 sensor ids to one circuit, together
 * with an on time and on/off modes. The list makes the payload variable in length: 13 fixed bytes
 * plus 2 per sensor. The field constructor checks the count, writes the fields in order and hands
 * the payload to getPacketBytes. The packet constructor takes the payload from getPayload and
 * checks its length against the count byte at offset 5. It then reads each field back at an offset
 * that shifts with that count.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Maps up to 20 sensors, of the LC lcId, to a circuit of an LC. Payload: type, subNodeId(2),
 * lcId(2), count(1),
 * count x sensorId(2), circuitId(1), onTime(4), onMode(1), offMode(1).
 */
public class GCP_Message_MappingSensorListReq extends GCP_Message {
	private short subNodeId;
	private short lcId;
	private short[] sensorIds;
	private int circuitId;
	private int onTime;
	private E_GCP_ControlMode onMode;
	private E_GCP_ControlMode offMode;

	public GCP_Message_MappingSensorListReq() {
		msgType = E_GCP_MessageType.REQ_MAPPING_SENSOR_LIST;
	}

	public GCP_Message_MappingSensorListReq(short srcId, short destId, short subNodeId, short lcId, short[] sensorIds, int circuitId, int onTime, E_GCP_ControlMode onMode, E_GCP_ControlMode offMode) throws UnformattedPacketException {
		this();
		// The limit is checked before any field is stored. This keeps the count byte written below
		// within 0..20, so the (byte) cast never changes it.
		if (sensorIds.length > 20) {
			throw new UnformattedPacketException("sensorId 개수 틀림, " + sensorIds.length);
		}
		this.srcId = srcId;
		this.destId = destId;
		this.subNodeId = subNodeId;
		this.lcId = lcId;
		this.sensorIds = sensorIds;
		this.circuitId = circuitId;
		this.onTime = onTime;
		this.onMode = onMode;
		this.offMode = offMode;

		// Payload
		byte[] data_bytes = new byte[13 + sensorIds.length * 2];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, subNodeId);
		len = putShort(data_bytes, len, lcId);
		data_bytes[len++] = (byte) sensorIds.length;
		for (int i = 0; i < sensorIds.length; i++) {
			len = putShort(data_bytes, len, sensorIds[i]);
		}
		// Only the low 8 bits of circuitId are sent. A value of 300 therefore parses back as 44.
		data_bytes[len++] = (byte) circuitId;
		len = putInt(data_bytes, len, onTime);
		data_bytes[len++] = onMode.toByte();
		data_bytes[len++] = offMode.toByte();
		getPacketBytes(data_bytes);
	}

	public GCP_Message_MappingSensorListReq(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		// The length < 13 test runs first and short-circuits, so the count byte at offset 5 is
		// read only when it exists. The count is taken unsigned, and parsing accepts any count
		// from 0 to 255 whose length matches.
		if (payload_bytes.length < 13 || payload_bytes.length != 13 + (payload_bytes[5] & 0xFF) * 2) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		subNodeId = toShort(payload_bytes, 1);
		lcId = toShort(payload_bytes, 3);
		sensorIds = new short[payload_bytes[5] & 0xFF];
		int len = 6;
		for (int i = 0; i < sensorIds.length; i++, len += 2) {
			sensorIds[i] = toShort(payload_bytes, len);
		}
		// After n sensors len is 6 + 2n. circuitId is at 6 + 2n, onTime at 7 + 2n and the modes at
		// 11 + 2n and 12 + 2n. For n = 0 the last byte is offset 12.
		circuitId = payload_bytes[len++] & 0xFF;
		onTime = toInt(payload_bytes, len);
		// toInt does not advance len, so len is moved past the four onTime bytes here before the
		// modes are read.
		len += 4;
		onMode = E_GCP_ControlMode.getFromByte(payload_bytes[len++]);
		offMode = E_GCP_ControlMode.getFromByte(payload_bytes[len++]);
	}

	public short getSubNodeId() {
		return subNodeId;
	}

	public short getLcId() {
		return lcId;
	}

	public short[] getSensorIds() {
		return sensorIds;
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
