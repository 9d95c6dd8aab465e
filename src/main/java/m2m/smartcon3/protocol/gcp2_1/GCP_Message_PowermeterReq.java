/*
 * Encodes and decodes a 6-byte request naming a device and one of its channels: type, subNodeId,
 * deviceId and channelId. The field constructor writes them in that order and passes them to
 * getPacketBytes. The packet constructor requires exactly 6 bytes and the matching type, then
 * reads each field at a fixed offset.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Asks a device for the power meter value of a channel. Payload: type, subNodeId(2), deviceId(2),
 * channelId(1).
 */
public class GCP_Message_PowermeterReq extends GCP_Message {
	private short subNodeId;
	private short deviceId;
	private int channelId;

	public GCP_Message_PowermeterReq() {
		msgType = E_GCP_MessageType.REQ_POWERMETER;
	}

	public GCP_Message_PowermeterReq(short srcId, short destId, short subNodeId, short deviceId, int channelId) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.subNodeId = subNodeId;
		this.deviceId = deviceId;
		this.channelId = channelId;

		// Payload
		byte[] data_bytes = new byte[6];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, subNodeId);
		len = putShort(data_bytes, len, deviceId);
		// channelId is sent as one byte. Parsing masks it with 0xFF, so 200 comes back as 200
		// rather than -56, and values above 255 lose their high bits.
		data_bytes[len++] = (byte) channelId;
		getPacketBytes(data_bytes);
	}

	public GCP_Message_PowermeterReq(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		// Only an exact length of 6 passes, so offsets 1..5 read below always exist.
		if (payload_bytes.length != 6) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		subNodeId = toShort(payload_bytes, 1);
		deviceId = toShort(payload_bytes, 3);
		channelId = payload_bytes[5] & 0xFF;
	}

	public short getSubNodeId() {
		return subNodeId;
	}

	public short getDeviceId() {
		return deviceId;
	}

	public int getChannelId() {
		return channelId;
	}
}
