/*
 * Maps a list of dimmer channels onto one circuit of a sub-node in a single message. The payload
 * starts with type, subNodeId and a count byte, then has one three-byte entry per dimmer
 * (dimmerId, then channelId), and ends with circuitId. The building constructor checks the two
 * arrays before writing anything. The parsing constructor derives the expected size from the count
 * byte and walks the entries in three-byte steps.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Maps up to 20 dimmer channels to a circuit of an LC. Payload: type, subNodeId(2), count(1),
 * count x (dimmerId(2), channelId(1)), circuitId(1).
 */
public class GCP_Message_MappingDimmerListReq extends GCP_Message {
	private short subNodeId;
	private short[] dimmerIds;
	private int[] channelIds;
	private int circuitId;

	public GCP_Message_MappingDimmerListReq() {
		msgType = E_GCP_MessageType.REQ_MAPPING_DIMMER_LIST;
	}

	public GCP_Message_MappingDimmerListReq(short srcId, short destId, short subNodeId, short[] dimmerIds, int[] channelIds, int circuitId) throws UnformattedPacketException {
		this();
		// The arrays are paired by position, so their lengths must be equal, and at most 20
		// entries are allowed; otherwise UnformattedPacketException is thrown before any field is
		// set.
		if (dimmerIds.length != channelIds.length || dimmerIds.length > 20) {
			throw new UnformattedPacketException("dimmerId 개수 틀림, " + dimmerIds.length + "/" + channelIds.length);
		}
		this.srcId = srcId;
		this.destId = destId;
		this.subNodeId = subNodeId;
		this.dimmerIds = dimmerIds;
		this.channelIds = channelIds;
		this.circuitId = circuitId;

		// Payload
		byte[] data_bytes = new byte[5 + dimmerIds.length * 3];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, subNodeId);
		data_bytes[len++] = (byte) dimmerIds.length;
		for (int i = 0; i < dimmerIds.length; i++) {
			len = putShort(data_bytes, len, dimmerIds[i]);
			data_bytes[len++] = (byte) channelIds[i];
		}
		data_bytes[len++] = (byte) circuitId;
		getPacketBytes(data_bytes);
	}

	public GCP_Message_MappingDimmerListReq(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		// The count byte is read unsigned, and the first test keeps index 3 from being read on a
		// short payload.
		if (payload_bytes.length < 5 || payload_bytes.length != 5 + (payload_bytes[3] & 0xFF) * 3) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		subNodeId = toShort(payload_bytes, 1);
		int count = payload_bytes[3] & 0xFF;
		dimmerIds = new short[count];
		channelIds = new int[count];
		// Entries start at offset 4, right after the count byte; after the loop, len points at the
		// trailing circuitId, at 4 + 3 × count.
		int len = 4;
		for (int i = 0; i < count; i++) {
			dimmerIds[i] = toShort(payload_bytes, len);
			channelIds[i] = payload_bytes[len + 2] & 0xFF;
			len += 3;
		}
		circuitId = payload_bytes[len] & 0xFF;
	}

	public short getSubNodeId() {
		return subNodeId;
	}

	public short[] getDimmerIds() {
		return dimmerIds;
	}

	public int[] getChannelIds() {
		return channelIds;
	}

	public int getCircuitId() {
		return circuitId;
	}
}
