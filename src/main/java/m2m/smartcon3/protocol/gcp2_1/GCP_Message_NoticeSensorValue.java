/*
 * Encodes and decodes a notice carrying sensor readings of a device: a 6-byte header followed by
 * one 2-byte value per sensor. When building, numOfSensor is taken from the array length, so the
 * count and the list agree. When parsing, the array is rebuilt from the count byte at offset 5
 * after the total length has been checked against it.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Sensor values of a device. Payload: type, subNodeId(2), deviceId(2), numOfSensor(1),
 * numOfSensor values of 2 bytes each.
 */
public class GCP_Message_NoticeSensorValue extends GCP_Message {
	private short subNodeId;
	private short deviceId;
	private int numOfSensor;
	private short[] data;

	public GCP_Message_NoticeSensorValue() {
		msgType = E_GCP_MessageType.NOTICE_SENSOR_VALUE;
	}

	public GCP_Message_NoticeSensorValue(short srcId, short destId, short subNodeId, short deviceId, short[] data) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.subNodeId = subNodeId;
		this.deviceId = deviceId;
		this.numOfSensor = data.length;
		this.data = data;

		// Payload
		byte[] data_bytes = new byte[6 + data.length * 2];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, subNodeId);
		len = putShort(data_bytes, len, deviceId);
		data_bytes[len++] = (byte) numOfSensor;
		for (int i = 0; i < data.length; i++) {
			len = putShort(data_bytes, len, data[i]);
		}
		getPacketBytes(data_bytes);
	}

	public GCP_Message_NoticeSensorValue(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		// length < 6 is tested first, so offset 5 is read only when present. The count is read
		// unsigned; a count of 200 needs 6 + 400 = 406 bytes.
		if (payload_bytes.length < 6 || payload_bytes.length != 6 + (payload_bytes[5] & 0xFF) * 2) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		subNodeId = toShort(payload_bytes, 1);
		deviceId = toShort(payload_bytes, 3);
		numOfSensor = payload_bytes[5] & 0xFF;
		data = new short[numOfSensor];
		// Value i is read from offset 6 + 2i. The length check guarantees that the last one, at 4
		// + 2n, ends inside the payload.
		for (int i = 0; i < numOfSensor; i++) {
			data[i] = toShort(payload_bytes, 6 + i * 2);
		}
	}

	public short getSubNodeId() {
		return subNodeId;
	}

	public short getDeviceId() {
		return deviceId;
	}

	public int getNumOfSensor() {
		return numOfSensor;
	}

	/**
	 * @return the values as a short[]
	 */
	public Object getData() {
		return data;
	}
}
