/*
 * Builds and parses the five-byte RES_PING payload: the message type byte, then the PAN id and the
 * device id, each as a big-endian 16-bit value. The no-argument constructor fixes msgType. The
 * value constructor encodes both ids and passes the payload to the inherited getPacketBytes. The
 * packet constructor takes the payload from super.getPayload, checks its length and type byte, and
 * decodes the two ids.
 */
package m2m.smartcon3.tools.protocol.zrm.radiopulse;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * RES_PING response. Payload: type, panId(2), deviceId(2).
 */
public class ZRM_Message_PingRes extends ZRM_Message {
	private short panId;
	private short deviceId;

	public ZRM_Message_PingRes() {
		msgType = E_ZRM_MessageType.RES_PING;
	}

	public ZRM_Message_PingRes(short panId, short deviceId) {
		this();
		this.panId = panId;
		this.deviceId = deviceId;

		int index = 0;
		byte[] payloadBytes = new byte[5];
		payloadBytes[index++] = msgType.toByte();
		// High byte first: panId 0x1234 writes 0x12 and then 0x34.
		payloadBytes[index++] = (byte) (panId >> 8);
		payloadBytes[index++] = (byte) panId;
		payloadBytes[index++] = (byte) (deviceId >> 8);
		payloadBytes[index++] = (byte) deviceId;
		this.getPacketBytes(payloadBytes);
	}

	public ZRM_Message_PingRes(byte[] packet, int size) throws UnformattedPacketException {
		this();
		byte[] payload = super.getPayload(packet);

		// The check uses the payload length; size only appears in the exception text.
		if (payload.length != 5) {
			throw new UnformattedPacketException("패킷 길이 틀림, size: " + size);
		}

		byte messageType = payload[0];
		if (messageType != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(messageType));
		}
		// Masking with 0xFF stops sign extension before the bytes are joined. For example, bytes
		// 0x80 0x01 give 0x8001, which is stored as the short -32767.
		panId = (short) (((payload[1] & 0xFF) << 8) | (payload[2] & 0xFF));
		deviceId = (short) (((payload[3] & 0xFF) << 8) | (payload[4] & 0xFF));
	}

	public short getPanId() {
		return panId;
	}

	public short getDeviceId() {
		return deviceId;
	}

	@Override
	public short getSeqNum() {
		// Always 0, because nothing in this payload holds a sequence number.
		return 0;
	}
}
