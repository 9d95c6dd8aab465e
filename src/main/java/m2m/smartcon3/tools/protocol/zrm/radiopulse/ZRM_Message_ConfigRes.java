/*
 * Represents the radio module's RES_CONFIG reply, which carries one channel byte. One constructor
 * builds the outgoing packet from a channel; the other checks a received packet's payload and
 * reads the channel back.
 */
package m2m.smartcon3.tools.protocol.zrm.radiopulse;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * RES_CONFIG response. Payload: type, channel(1).
 */
public class ZRM_Message_ConfigRes extends ZRM_Message {
	private int channel;

	public ZRM_Message_ConfigRes() {
		msgType = E_ZRM_MessageType.RES_CONFIG;
	}

	public ZRM_Message_ConfigRes(int channel) {
		this();
		this.channel = channel;

		int index = 0;
		byte[] payloadBytes = new byte[2];
		payloadBytes[index++] = msgType.toByte();
		// Only the low 8 bits of channel are sent, so 256 would go out as 0.
		payloadBytes[index++] = (byte) channel;
		this.getPacketBytes(payloadBytes);
	}

	public ZRM_Message_ConfigRes(byte[] packet, int size) throws UnformattedPacketException {
		this();
		byte[] payload = super.getPayload(packet);

		// The payload must be exactly two bytes, type then channel; size is used only in the error
		// text.
		if (payload.length != 2) {
			throw new UnformattedPacketException("패킷 길이 틀림, size: " + size);
		}

		byte messageType = payload[0];
		if (messageType != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(messageType));
		}
		// Masked to read the byte as unsigned, so 0xC8 gives 200 rather than -56.
		channel = payload[1] & 0xFF;
	}

	public int getChannel() {
		return channel;
	}

	@Override
	public short getSeqNum() {
		// ZRM frames carry no sequence number, so this always returns 0.
		return 0;
	}
}
