/*
 * Carries a command to set the power meter value of one channel of a device on a sub node. The
 * full constructor packs type, subNodeId, deviceId, channelId and a 32-bit value into a 10-byte
 * payload for getPacketBytes. The packet constructor checks length and type byte, then reads each
 * field back at the encoder's offsets. this() runs first so msgType supplies the type byte.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Sets the power meter value of a channel. Payload: type, subNodeId(2), deviceId(2), channelId(1),
 * powermeterValue(4).
 */
public class GCP_Message_UpdatePowermeterReq extends GCP_Message {
	private short subNodeId;
	private short deviceId;
	private int channelId;
	private int powermeterValue;

	public GCP_Message_UpdatePowermeterReq() {
		msgType = E_GCP_MessageType.REQ_UPDATEPOWERMETER;
	}

	public GCP_Message_UpdatePowermeterReq(short srcId, short destId, short subNodeId, short deviceId, int channelId, int powermeterValue) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.subNodeId = subNodeId;
		this.deviceId = deviceId;
		this.channelId = channelId;
		this.powermeterValue = powermeterValue;

		// Payload
		byte[] data_bytes = new byte[10];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, subNodeId);
		len = putShort(data_bytes, len, deviceId);
		// channelId keeps only its low byte, so 256 goes out as 0.
		data_bytes[len++] = (byte) channelId;
		len = putInt(data_bytes, len, powermeterValue);
		getPacketBytes(data_bytes);
	}

	public GCP_Message_UpdatePowermeterReq(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 10) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		subNodeId = toShort(payload_bytes, 1);
		deviceId = toShort(payload_bytes, 3);
		// Masking reads the channel as 0 to 255.
		channelId = payload_bytes[5] & 0xFF;
		powermeterValue = toInt(payload_bytes, 6);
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

	public int getPowermeterValue() {
		return powermeterValue;
	}
}
