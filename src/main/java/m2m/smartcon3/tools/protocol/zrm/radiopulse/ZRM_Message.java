/*
 * Base for ZRM messages that holds the type, payload, length and checksum. It builds a frame from
 * a payload and pulls the payload back out of a received frame. Building subclasses pass their
 * payload to getPacketBytes, which sets the payload and length before toBytes writes the frame.
 * Parsing subclasses call getPayload instead.
 */
package m2m.smartcon3.tools.protocol.zrm.radiopulse;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.protocol.I_Message;

public abstract class ZRM_Message  implements I_ZRM_Message, I_Message {
	E_ZRM_MessageType msgType;
	byte[] payload_byte;
	int length;	// 페이로드 길이 + 1
	byte checksum;

	public ZRM_Message() {
	}
	
	public ZRM_Message(byte packet[], int size) throws UnformattedPacketException {
		throw new UnformattedPacketException("패킷 길이 틀림, size: " + size);
	}

	/**
	 * The payload is every byte between the 0x00 marker and the checksum, sized as the array's own
	 * length minus 5. A 7-byte frame therefore yields 2 bytes, taken from indices 3 and 4.
	 */
	public byte[] getPayload(byte[] packet_bytes) {
		length = new Integer(packet_bytes[1]);
		this.checksum = packet_bytes[packet_bytes.length - 2];
		byte[] payload = new byte[packet_bytes.length - 5];
		for(int i=0; i < payload.length; i++) {
			payload[i] = packet_bytes[i + 3];
		}
		this.payload_byte = payload;
		
		return payload;
	}
	
	
	// 각 메시지 객체는 이 메소드로 헤더를 ZRM 프로토콜에 맞게 붙인다.
	public byte[] getPacketBytes(byte[] payload) {
		if(payload == null) {
			this.payload_byte = null;
			this.length = 1;
		}
		else {
			this.payload_byte = payload;
			this.length = payload.length + 1;
		}
		
		return toBytes();
	}
	
	// 페이로드가 변경되었을 때 toBytes()를 얻기 위함.
	public byte[] getPacketBytes() {
		if(payload_byte != null) {
			length = payload_byte.length + 1;
		}
		else {
			length = 1;
		}
		
		return toBytes();
	}

	@Override
	public byte[] toBytes() {
		int len = 0;
		byte checksum = 0x00;
		
		// The frame is start, length, 0x00, payload, checksum, end. A one-byte payload {0x00} has
		// length 2 and gives FA 02 00 00 00 AF.
		byte[] packet_byte = new byte[4+length];

		packet_byte[len++] = (byte) 0xFA;
		packet_byte[len++] = new Integer(length).byteValue();
		packet_byte[len++] = (byte) 0x00;
		
		for(int i=0; i<length-1; i++) {
			packet_byte[len++] = payload_byte[i];
		}

		for(int i=2; i < len; i++) {
			checksum = (byte)(checksum + packet_byte[i]);
		}

		// This checksum is a local variable, so the checksum field keeps the value set by
		// getPayload, or 0 if nothing was parsed.
		packet_byte[len++] = checksum;
		packet_byte[len++] = (byte) 0xAF;
		
		return packet_byte;
	}
	
	@Override
	public E_ZRM_MessageType getMessageType() {
		return msgType;
	}

	@Override
	public int getLength() {
		return length;
	}

	@Override
	public byte getChecksum() {
		return checksum;
	}
}
