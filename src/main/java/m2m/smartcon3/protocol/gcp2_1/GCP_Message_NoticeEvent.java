/*
 * Encodes and decodes a 7-byte sensor event notice made of a type byte followed by subNodeId,
 * sensorId and eventType, two bytes each. The field constructor writes them and passes the payload
 * to getPacketBytes. The packet constructor requires exactly 7 bytes and the matching type before
 * reading them back.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Event of a sensor. Payload: type, subNodeId(2), sensorId(2), eventType(2).
 */
public class GCP_Message_NoticeEvent extends GCP_Message {
	private short subNodeId;
	private short eventType;
	private short sensorId;

	public GCP_Message_NoticeEvent() {
		msgType = E_GCP_MessageType.NOTICE_EVENT;
	}

	/**
	 * The parameters list eventType before sensorId, but on the wire sensorId comes first. Callers
	 * must not match argument positions to the payload layout.
	 */
	public GCP_Message_NoticeEvent(short srcId, short destId, short subNodeId, short eventType, short sensorId) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.subNodeId = subNodeId;
		this.eventType = eventType;
		this.sensorId = sensorId;

		// Payload
		byte[] data_bytes = new byte[7];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, subNodeId);
		len = putShort(data_bytes, len, sensorId);
		len = putShort(data_bytes, len, eventType);
		getPacketBytes(data_bytes);
	}

	public GCP_Message_NoticeEvent(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 7) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		subNodeId = toShort(payload_bytes, 1);
		// sensorId is read at 3 and eventType at 5, the same order the field constructor writes
		// them.
		sensorId = toShort(payload_bytes, 3);
		eventType = toShort(payload_bytes, 5);
	}

	public short getSubNodeId() {
		return subNodeId;
	}

	public short getEventType() {
		return eventType;
	}

	public short getSensorId() {
		return sensorId;
	}
}
