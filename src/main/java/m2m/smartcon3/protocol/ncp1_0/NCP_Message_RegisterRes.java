/*
 * Builds and parses the 7-byte NCP 1.0 device registration response in the same way as the
 * request. The field constructor writes the type, the sequence byte, the node id, the device id
 * and the result by hand. The packet constructor checks the length and type before reading the
 * device id and result back.
 */
package m2m.smartcon3.protocol.ncp1_0;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Device registration response. Payload: type, seq, nodeId(2), deviceId(2), result(1), 0 = success.
 */
public class NCP_Message_RegisterRes extends NCP_Message {
	private short deviceId;
	private byte result;

	public NCP_Message_RegisterRes() {
		msgType = E_NCP_MessageType.RES_REGISTER;
	}

	public NCP_Message_RegisterRes(short nodeId, short deviceId, byte result) {
		this();
		this.deviceId = deviceId;
		this.result = result;

		// Payload
		byte[] data_bytes = new byte[7];
		// 7 = type 1 + seq 1 + nodeId 2 + deviceId 2 + result 1; unlike the request, the node id
		// and device id are separate arguments here and may differ.
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		data_bytes[len++] = getSeqNumGenerator();
		data_bytes[len++] = (byte) (nodeId >> 8);
		data_bytes[len++] = (byte) nodeId;
		data_bytes[len++] = (byte) (deviceId >> 8);
		data_bytes[len++] = (byte) deviceId;
		data_bytes[len++] = result;
		getPacketBytes(data_bytes);
	}

	public NCP_Message_RegisterRes(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 7) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		deviceId = (short) (((payload_bytes[4] & 0xFF) << 8) | (payload_bytes[5] & 0xFF));
		// Kept as the raw byte; no range check is made.
		result = payload_bytes[6];
	}

	@Override
	public short getNodeId() {
		// The node id is read from bytes 2–3 of the inherited payload_byte, not stored in a field.
		return (short) (((payload_byte[2] & 0xFF) << 8) | (payload_byte[3] & 0xFF));
	}

	public short getDeviceId() {
		return deviceId;
	}

	public byte getResult() {
		return result;
	}
}
