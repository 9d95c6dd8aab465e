/*
 * Builds and parses the 13-byte NCP 2.0 device registration request. When sending, the device id
 * is not a parameter: it is copied from srcId. The type, device id, device type and both versions
 * are then packed with putShort and putInt and handed to getPacketBytes. When parsing, the length
 * and type are checked and each field is read back at the offset it was written to.
 */
package m2m.smartcon3.protocol.ncp2_0;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Device registration request. Payload: type, deviceId(2), deviceType(2), firmwareVersion(4),
 * hardwareVersion(4); the deviceId is the sender's srcId.
 */
public class NCP_Message_RegisterReq extends NCP_Message {
	private short deviceId;
	private short deviceType;
	private int firmwareVersion;
	private int hardwareVersion;

	public NCP_Message_RegisterReq() {
		msgType = E_NCP_MessageType.REQ_REGISTER;
	}

	public NCP_Message_RegisterReq(short srcId, short destId, short deviceType, int firmwareVersion, int hardwareVersion) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.deviceId = srcId;
		this.deviceType = deviceType;
		this.firmwareVersion = firmwareVersion;
		this.hardwareVersion = hardwareVersion;

		// Payload
		byte[] data_bytes = new byte[13];
		// 13 = type 1 + deviceId 2 + deviceType 2 + firmware 4 + hardware 4; the fields start at
		// offsets 1, 3, 5 and 9.
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, deviceId);
		len = putShort(data_bytes, len, deviceType);
		len = putInt(data_bytes, len, firmwareVersion);
		len = putInt(data_bytes, len, hardwareVersion);
		getPacketBytes(data_bytes);
	}

	public NCP_Message_RegisterReq(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 13) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		// Taken from the payload, not from srcId, so a parsed message can carry a device id other
		// than its sender's.
		deviceId = toShort(payload_bytes, 1);
		deviceType = toShort(payload_bytes, 3);
		firmwareVersion = toInt(payload_bytes, 5);
		hardwareVersion = toInt(payload_bytes, 9);
	}

	public short getDeviceId() {
		return deviceId;
	}

	public short getDeviceType() {
		return deviceType;
	}

	public int getFirmwareVersion() {
		return firmwareVersion;
	}

	public int getHardwareVersion() {
		return hardwareVersion;
	}
}
