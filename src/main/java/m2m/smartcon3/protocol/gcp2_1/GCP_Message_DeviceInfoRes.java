/*
 * Describes one device by its id, type code and version, tagged with the sub-node that reports it.
 * The payload is a fixed eight bytes. The building constructor writes the fields in order, using
 * putShort for the three shorts, and passes them to getPacketBytes. The parsing constructor checks
 * length and type, then reads the fields back from offsets 1, 3, 5 and 7.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Id, type and version of one device. Payload: type, subNodeId(2), deviceId(2), deviceType(2),
 * deviceVersion(1).
 */
public class GCP_Message_DeviceInfoRes extends GCP_Message {
	private short subNodeId;
	private short deviceId;
	private short deviceType;
	/**
	 * Kept as a raw byte, so getDeviceVersion returns a version byte above 0x7F as a negative
	 * number.
	 */
	private byte deviceVersion;

	public GCP_Message_DeviceInfoRes() {
		msgType = E_GCP_MessageType.RES_DEVICEINFO;
	}

	public GCP_Message_DeviceInfoRes(short srcId, short destId, short subNodeId, short deviceId, short deviceType, byte deviceVersion) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.subNodeId = subNodeId;
		this.deviceId = deviceId;
		this.deviceType = deviceType;
		this.deviceVersion = deviceVersion;

		// Payload
		byte[] data_bytes = new byte[8];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, subNodeId);
		len = putShort(data_bytes, len, deviceId);
		len = putShort(data_bytes, len, deviceType);
		data_bytes[len++] = deviceVersion;
		getPacketBytes(data_bytes);
	}

	public GCP_Message_DeviceInfoRes(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 8) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		subNodeId = toShort(payload_bytes, 1);
		deviceId = toShort(payload_bytes, 3);
		deviceType = toShort(payload_bytes, 5);
		deviceVersion = payload_bytes[7];
	}

	public short getSubNodeId() {
		return subNodeId;
	}

	public short getDeviceId() {
		return deviceId;
	}

	public short getDeviceType() {
		return deviceType;
	}

	public byte getDeviceVersion() {
		return deviceVersion;
	}
}
