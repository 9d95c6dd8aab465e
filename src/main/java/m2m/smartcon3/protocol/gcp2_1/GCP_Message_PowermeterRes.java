/*
 * Encodes and decodes the 10-byte reply to a power meter request. It holds the same subNodeId,
 * deviceId and channelId as the request, followed by a 4-byte energyPulse. The field constructor
 * packs them and passes them to getPacketBytes. The packet constructor requires exactly 10 bytes
 * and the matching type, then reads each field back at fixed offsets. The no-argument constructor
 * runs first so msgType is set.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Power meter value of a channel. Payload: type, subNodeId(2), deviceId(2), channelId(1),
 * energyPulse(4).
 */
public class GCP_Message_PowermeterRes extends GCP_Message {
	private short subNodeId;
	private short deviceId;
	private int channelId;
	private int energyPulse;

	public GCP_Message_PowermeterRes() {
		msgType = E_GCP_MessageType.RES_POWERMETER;
	}

	public GCP_Message_PowermeterRes(short srcId, short destId, short subNodeId, short deviceId, int channelId, int energyPulse) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.subNodeId = subNodeId;
		this.deviceId = deviceId;
		this.channelId = channelId;
		this.energyPulse = energyPulse;

		// Payload
		byte[] data_bytes = new byte[10];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, subNodeId);
		len = putShort(data_bytes, len, deviceId);
		data_bytes[len++] = (byte) channelId;
		len = putInt(data_bytes, len, energyPulse);
		getPacketBytes(data_bytes);
	}

	public GCP_Message_PowermeterRes(byte[] packet, int size) throws UnformattedPacketException {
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
		channelId = payload_bytes[5] & 0xFF;
		// energyPulse fills offsets 6..9 and is kept in a signed int, while the channel byte at 5
		// is read unsigned.
		energyPulse = toInt(payload_bytes, 6);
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

	public int getEnergyPulse() {
		return energyPulse;
	}
}
