/*
 * Returns one dimmer-to-circuit mapping of a sub-node, together with the index it was stored
 * under. The eight-byte payload holds type, subNodeId, index, dimmerId, channelId and circuitId.
 * The builder writes them in that order and passes the result to getPacketBytes. The parser checks
 * the length and the leading type byte, then reads the fields from offsets 1, 3, 4, 6 and 7.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * One dimmer mapping of an LC. Payload: type, subNodeId(2), index(1), dimmerId(2), channelId(1),
 * circuitId(1).
 */
public class GCP_Message_DimmerMappingInfoRes extends GCP_Message {
	private short subNodeId;
	private int index;
	private short dimmerId;
	private int channelId;
	private int circuitId;

	public GCP_Message_DimmerMappingInfoRes() {
		msgType = E_GCP_MessageType.RES_DIMMER_MAPPING_INFO;
	}

	public GCP_Message_DimmerMappingInfoRes(short srcId, short destId, short subNodeId, int index, short dimmerId, int channelId, int circuitId) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.subNodeId = subNodeId;
		this.index = index;
		this.dimmerId = dimmerId;
		this.channelId = channelId;
		this.circuitId = circuitId;

		// Payload
		byte[] data_bytes = new byte[8];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, subNodeId);
		data_bytes[len++] = (byte) index;
		len = putShort(data_bytes, len, dimmerId);
		data_bytes[len++] = (byte) channelId;
		data_bytes[len++] = (byte) circuitId;
		getPacketBytes(data_bytes);
	}

	public GCP_Message_DimmerMappingInfoRes(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 8) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		subNodeId = toShort(payload_bytes, 1);
		index = payload_bytes[3] & 0xFF;
		dimmerId = toShort(payload_bytes, 4);
		// The one-byte ids are masked so they read unsigned: a stored 0xFF comes back as 255, not
		// -1. dimmerId stays a signed short.
		channelId = payload_bytes[6] & 0xFF;
		circuitId = payload_bytes[7] & 0xFF;
	}

	public short getSubNodeId() {
		return subNodeId;
	}

	public int getIndex() {
		return index;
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
