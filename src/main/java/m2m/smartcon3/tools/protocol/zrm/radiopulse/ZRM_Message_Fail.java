/*
 * Represents the radio module's RES_FAIL reply, whose payload is the type byte alone. The
 * no-argument constructor builds that packet. The parsing constructor reuses it, then checks that
 * a received payload is one byte holding the same type.
 */
package m2m.smartcon3.tools.protocol.zrm.radiopulse;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * RES_FAIL response. Payload: type only; it encodes as FA 02 00 03 03 AF.
 */
public class ZRM_Message_Fail extends ZRM_Message {

	public ZRM_Message_Fail() {
		msgType = E_ZRM_MessageType.RES_FAIL;

		int index = 0;
		byte[] payloadBytes = new byte[1];
		payloadBytes[index++] = msgType.toByte();
		this.getPacketBytes(payloadBytes);
	}

	public ZRM_Message_Fail(byte[] packet, int size) throws UnformattedPacketException {
		// Calling this() first sets msgType, which the type check below compares against; it also
		// runs getPacketBytes for the one-byte payload.
		this();
		byte[] payload = super.getPayload(packet);

		if (payload.length != 1) {
			throw new UnformattedPacketException("패킷 길이 틀림, size: " + size);
		}

		byte messageType = payload[0];
		if (messageType != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(messageType));
		}
	}

	@Override
	public short getSeqNum() {
		// ZRM frames have no sequence number, so 0 is returned.
		return 0;
	}
}
