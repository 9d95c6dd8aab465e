/*
 * Builds and parses the 16-byte NCP 1.0 device registration request. The field constructor encodes
 * each value by hand, high byte first, and hands the payload to getPacketBytes. The packet
 * constructor takes the payload back out with getPayload, rejects a wrong length or type byte, and
 * rebuilds the fields. Both constructors start with this(), so msgType is set before it is written
 * or compared.
 */
package m2m.smartcon3.protocol.ncp1_0;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Device registration request. Payload: type, seq, nodeId(2), deviceId(2), deviceType(2),
 * firmwareVersion(4), hardwareVersion(4); the deviceId is the nodeId.
 */
public class NCP_Message_RegisterReq extends NCP_Message {
	/**
	 * Set from nodeId when building, so both id slots of an outgoing payload carry the same value;
	 * when parsing it comes from bytes 4–5 and may differ from the node id.
	 */
	private short deviceId;
	private short deviceType;
	private int firmwareVersion;
	private int hardwareVersion;

	public NCP_Message_RegisterReq() {
		msgType = E_NCP_MessageType.REQ_REGISTER;
	}

	public NCP_Message_RegisterReq(short nodeId, short deviceType, int firmwareVersion, int hardwareVersion) {
		this();
		this.deviceId = nodeId;
		this.deviceType = deviceType;
		this.firmwareVersion = firmwareVersion;
		this.hardwareVersion = hardwareVersion;

		// Payload
		byte[] data_bytes = new byte[16];
		// 16 = type 1 + seq 1 + nodeId 2 + deviceId 2 + deviceType 2 + firmware 4 + hardware 4;
		// every slot is written, so len ends at 16.
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		data_bytes[len++] = getSeqNumGenerator();
		data_bytes[len++] = (byte) (nodeId >> 8);
		data_bytes[len++] = (byte) nodeId;
		data_bytes[len++] = (byte) (deviceId >> 8);
		data_bytes[len++] = (byte) deviceId;
		data_bytes[len++] = (byte) (deviceType >> 8);
		data_bytes[len++] = (byte) deviceType;
		// Shifts of 24, 16, 8 and 0 write the int high byte first, so 0x01020304 becomes 01 02 03
		// 04.
		for (int i = 24; i >= 0; i -= 8) {
			data_bytes[len++] = (byte) (firmwareVersion >> i);
		}
		for (int i = 24; i >= 0; i -= 8) {
			data_bytes[len++] = (byte) (hardwareVersion >> i);
		}
		getPacketBytes(data_bytes);
	}

	public NCP_Message_RegisterReq(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 16) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		// Masking with 0xFF stops a byte such as 0x80 from sign-extending to 0xFFFFFF80 and
		// overwriting the high byte; bytes 12 80 give 0x1280.
		deviceId = (short) (((payload_bytes[4] & 0xFF) << 8) | (payload_bytes[5] & 0xFF));
		deviceType = (short) (((payload_bytes[6] & 0xFF) << 8) | (payload_bytes[7] & 0xFF));
		// Both fields start at 0, so shifting in one byte per pass rebuilds each int: firmware
		// from bytes 8–11, and hardware from 12–15 through i + 4.
		for (int i = 8; i < 12; i++) {
			firmwareVersion = (firmwareVersion << 8) | (payload_bytes[i] & 0xFF);
			hardwareVersion = (hardwareVersion << 8) | (payload_bytes[i + 4] & 0xFF);
		}
	}

	@Override
	public short getNodeId() {
		// Not a field: read from bytes 2–3 of the inherited payload_byte array.
		return (short) (((payload_byte[2] & 0xFF) << 8) | (payload_byte[3] & 0xFF));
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
