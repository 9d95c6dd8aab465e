/*
 * Carries a request for how many sensor mappings a sub node holds. The full constructor writes the
 * type byte and subNodeId into a 3-byte payload for getPacketBytes; the packet constructor accepts
 * only a 3-byte payload with the matching type byte and reads subNodeId from offsets 1 and 2.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Asks an LC how many sensor mappings it holds. Payload: type, subNodeId(2).
 */
public class GCP_Message_SensorMappingSizeReq extends GCP_Message {
	private short subNodeId;

	public GCP_Message_SensorMappingSizeReq() {
		msgType = E_GCP_MessageType.REQ_SENSOR_MAPPING_SIZE;
	}

	public GCP_Message_SensorMappingSizeReq(short srcId, short destId, short subNodeId) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.subNodeId = subNodeId;

		// Payload
		byte[] data_bytes = new byte[3];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, subNodeId);
		getPacketBytes(data_bytes);
	}

	public GCP_Message_SensorMappingSizeReq(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		// Only the type byte and the two subNodeId bytes are allowed; any extra byte is rejected.
		if (payload_bytes.length != 3) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		subNodeId = toShort(payload_bytes, 1);
	}

	public short getSubNodeId() {
		return subNodeId;
	}
}
