/*
 * Maps a single dimmer channel onto a circuit of a sub-node. The payload is a fixed seven bytes:
 * type, subNodeId, dimmerId, channelId and circuitId. The building constructor writes them in that
 * order and passes them to getPacketBytes. The parsing constructor checks the length and the
 * leading type byte, then reads the fields back from offsets 1, 3, 5 and 6.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Maps a dimmer channel to a circuit of an LC. Payload: type, subNodeId(2), dimmerId(2),
 * channelId(1), circuitId(1).
 */
public class GCP_Message_MappingDimmerReq extends GCP_Message {
	private short subNodeId;
	private short dimmerId;
	private int channelId;
	private int circuitId;

	public GCP_Message_MappingDimmerReq() {
		msgType = E_GCP_MessageType.REQ_MAPPING_DIMMER;
	}

	public GCP_Message_MappingDimmerReq(short srcId, short destId, short subNodeId, short dimmerId, int channelId, int circuitId) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.subNodeId = subNodeId;
		this.dimmerId = dimmerId;
		this.channelId = channelId;
		this.circuitId = circuitId;

		// Payload
		byte[] data_bytes = new byte[7];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, subNodeId);
		len = putShort(data_bytes, len, dimmerId);
		// channelId and circuitId are cut to one byte each, so only 0 to 255 round-trip; a
		// channelId of 257 would be read back as 1.
		data_bytes[len++] = (byte) channelId;
		data_bytes[len++] = (byte) circuitId;
		getPacketBytes(data_bytes);
	}

	public GCP_Message_MappingDimmerReq(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 7) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		subNodeId = toShort(payload_bytes, 1);
		dimmerId = toShort(payload_bytes, 3);
		channelId = payload_bytes[5] & 0xFF;
		circuitId = payload_bytes[6] & 0xFF;
	}

	public short getSubNodeId() {
		return subNodeId;
	}

	public short getDimmerId() {
		return dimmerId;
	}

	public int getChannelId() {
		return channelId;
	}

	public int getCircuitId() {
		return circuitId;
	}
}
