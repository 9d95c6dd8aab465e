/*
 * Builds or parses a seven-byte sensing level request. The builder writes the fields with a
 * running offset and a generated sequence byte; the parser checks length and type, then keeps
 * sensorId and level but not nodeId.
 */
package m2m.smartcon3.protocol.gcp1_4;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Sets a sensor's sensing level. Payload: type, seq, nodeId(2), sensorId(2), level(1).
 */
public class GCP_Message_SetSensingLevelReq extends GCP_Message {
	private short sensorId;
	private int level;

	public GCP_Message_SetSensingLevelReq() {
		msgType = E_GCP_MessageType.REQ_SET_SENSING_LEVEL;
	}

	public GCP_Message_SetSensingLevelReq(short nodeId, short sensorId, int level) {
		this();
		this.sensorId = sensorId;
		this.level = level;

		// Payload
		byte[] data_bytes = new byte[7];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		data_bytes[len++] = getSeqNumGenerator();
		len = putShort(data_bytes, len, nodeId);
		len = putShort(data_bytes, len, sensorId);
		// Only the low eight bits of level are sent, and the parser reads that byte back unsigned,
		// so 200 arrives as 200 but 300 arrives as 44.
		data_bytes[len++] = (byte) level;
		getPacketBytes(data_bytes);
	}

	public GCP_Message_SetSensingLevelReq(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 7) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		// sensorId starts at index 4, after the type, sequence and two nodeId bytes.
		sensorId = toShort(payload_bytes, 4);
		level = payload_bytes[6] & 0xFF;
	}

	public short getSensorId() {
		return sensorId;
	}

	public int getLevel() {
		return level;
	}
}
