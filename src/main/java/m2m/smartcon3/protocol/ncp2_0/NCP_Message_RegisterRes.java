/*
 * Builds and parses the 4-byte NCP 2.0 device registration response: the type, the device id and a
 * raw result byte. The packet constructor rejects any payload that is not exactly 4 bytes or does
 * not start with the RES_REGISTER type byte. Only then does it read the device id at offset 1 and
 * the result at offset 3.
 */
package m2m.smartcon3.protocol.ncp2_0;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Device registration response. Payload: type, deviceId(2), result(1, 0 = success).
 */
public class NCP_Message_RegisterRes extends NCP_Message {
	private short deviceId;
	private byte result;

	public NCP_Message_RegisterRes() {
		msgType = E_NCP_MessageType.RES_REGISTER;
	}

	public NCP_Message_RegisterRes(short srcId, short destId, short deviceId, byte result) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.deviceId = deviceId;
		this.result = result;

		// Payload
		byte[] data_bytes = new byte[4];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, deviceId);
		// len is 3 after putShort, so the result is the last byte.
		data_bytes[len++] = result;
		getPacketBytes(data_bytes);
	}

	public NCP_Message_RegisterRes(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 4) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		deviceId = toShort(payload_bytes, 1);
		result = payload_bytes[3];
	}

	public short getDeviceId() {
		return deviceId;
	}

	public byte getResult() {
		return result;
	}
}
