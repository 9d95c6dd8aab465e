/*
 * Carries a command to set the sensing level of one sensor on a sub node. The full constructor
 * writes type, subNodeId, sensorId and level into a 6-byte payload for getPacketBytes. The packet
 * constructor checks length and type byte, then reads the fields at offsets 1, 3 and 5. this()
 * must run first so msgType is known.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Sets a sensor's sensing level. Payload: type, subNodeId(2), sensorId(2), level(1).
 */
public class GCP_Message_SetSensingLevelReq extends GCP_Message {
	private short subNodeId;
	private short sensorId;
	private int level;

	public GCP_Message_SetSensingLevelReq() {
		msgType = E_GCP_MessageType.REQ_SET_SENSING_LEVEL;
	}

	public GCP_Message_SetSensingLevelReq(short srcId, short destId, short subNodeId, short sensorId, int level) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.subNodeId = subNodeId;
		this.sensorId = sensorId;
		this.level = level;

		// Payload
		byte[] data_bytes = new byte[6];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, subNodeId);
		len = putShort(data_bytes, len, sensorId);
		// Only the low byte of level is sent, so the wire carries 0 to 255 when read unsigned.
		data_bytes[len++] = (byte) level;
		getPacketBytes(data_bytes);
	}

	public GCP_Message_SetSensingLevelReq(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 6) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		subNodeId = toShort(payload_bytes, 1);
		sensorId = toShort(payload_bytes, 3);
		// level is read unsigned here, 0 to 255, while the state response reads its sensing level
		// signed; a level of -1 sent here decodes as 255.
		level = payload_bytes[5] & 0xFF;
	}

	public short getSubNodeId() {
		return subNodeId;
	}

	public short getSensorId() {
		return sensorId;
	}

	public int getLevel() {
		return level;
	}
}
