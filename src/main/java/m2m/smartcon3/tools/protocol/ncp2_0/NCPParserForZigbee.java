/*
 * Validates a Zigbee application frame that wraps an NCP 2.0 message and turns it into a typed
 * message object. getMessageFromPacket checks, in this order, the array bounds, the start and end
 * marks, the application marker, the length byte, the additive checksum, and then the NCP protocol
 * id and version, throwing on the first failure. It then drops the five Zigbee header bytes,
 * shortens the length byte to match, and hands the shorter frame to the message class chosen by
 * the type byte. main feeds hand-built bad frames through the parser and prints each exception's
 * stack trace.
 */
package m2m.smartcon3.tools.protocol.ncp2_0;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.exception.UnknownMessageException;
import m2m.smartcon3.protocol.ncp2_0.E_NCP_MessageType;
import m2m.smartcon3.protocol.ncp2_0.I_NCP_Message;
import m2m.smartcon3.protocol.ncp2_0.NCP_Message_PingReq;
import m2m.smartcon3.protocol.ncp2_0.NCP_Message_PingRes;
import m2m.smartcon3.protocol.ncp2_0.NCP_Message_RegisterNodeReq;
import m2m.smartcon3.protocol.ncp2_0.NCP_Message_RegisterNodeRes;
import m2m.smartcon3.protocol.ncp2_0.NCP_Message_RegisterReq;
import m2m.smartcon3.protocol.ncp2_0.NCP_Message_RegisterRes;
import m2m.smartcon3.protocol.ncp2_0.NCP_Message_SendTimeInfo;
import m2m.util.HexUtils;
import m2m.util.MyLog;

public class NCPParserForZigbee {

	/**
	 * Only the first size bytes of packet are examined, and bytes after them are ignored. Every
	 * path either assigns a new message or throws, so the result is never null.
	 */
	public I_NCP_Message getMessageFromPacket(byte packet[], int size) throws UnformattedPacketException, UnknownMessageException {
		I_NCP_Message message = null;
		
		byte srcId_byte[];
		byte destId_byte[];
		byte length_byte;
		byte pid_byte;
		byte subPid_byte;
		short seqNum_byte;
		byte messageType_byte;
		byte checksum_byte;
		
		// This runs first so that reading packet[size-1] and the fixed offsets below cannot run
		// past the end of the array.
		if(packet.length < size) {
			throw new UnformattedPacketException("패킷 길이 잘못됨");
		}
		
		// The smallest frame is the header up to the type byte at index 15, checksum and end.
		if(size < 18){
			throw new UnformattedPacketException("패킷 길이 너무 짧음");
		}
		
		if(packet[0] != (byte)0xFA) {
			throw new UnformattedPacketException("시작 문자 잘못됨, "
					+ HexUtils.toHexString(packet[0]));
		}

		if(packet[size-1] != (byte)0xAF) {
			throw new UnformattedPacketException("종료 문자 잘못됨");
		}

		// Index 2 must hold 0x10 to mark an application frame. Any other value is reported as an
		// unknown message rather than a malformed one.
		if(packet[2] != 0x10) {
			throw new UnknownMessageException("지그비 응용 패킷이 아님");
		}
		
		// ready for srcId_byte
		srcId_byte = new byte[2];
		destId_byte = new byte[2];
		
		// The header fields sit at fixed offsets: length at 1, protocol id at 7, version at 8,
		// sequence at 9 and 10, destination at 11 and 12, and source at 13 and 14.
		length_byte = packet[1];
		pid_byte = packet[7];
		subPid_byte = packet[8];
		seqNum_byte = (short)((packet[9] << 8) | packet[10]);
		destId_byte[0] = packet[11];
		destId_byte[1] = packet[12];
		srcId_byte[0] = packet[13];
		srcId_byte[1] = packet[14];
		
		// 겟페이로드() 따로한다.
		messageType_byte = packet[15];
		
		checksum_byte = packet[size-2];
		
		// The length byte counts every byte except start, length, checksum and end, so size 20
		// needs 0x10. It is read unsigned, so sizes up to 259 can match.
		if((length_byte & 0xFF) != (size - 4)) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}

		// Bytes 2 through size-3 are summed in a byte, so the total wraps modulo 256. For example,
		// 0x80 plus 0x90 gives 0x10, and that must equal the byte just before the end mark.
		byte check_cal = (byte)0x00;
		for(int i = 2; i < size-2; i++) {
			check_cal = (byte)(check_cal + packet[i]);
		}
		if(check_cal != checksum_byte) {
			throw new UnformattedPacketException("checksum 틀림");
		}
		
		// The protocol id and version are checked only after the integrity checks pass, so a
		// corrupt frame is reported as unformatted, not as unknown.
		if(pid_byte != (byte)0x80) {
			throw new UnknownMessageException("NCP2.0 패킷 아님");
		}

		if(subPid_byte != I_NCP_Message.NCP2_0) {
			throw new UnknownMessageException("NCP 버전 다름");
		}
		
		byte[] packet2;
		int len = 0;
		// For size 20 the NCP frame is 15 bytes: indices 0 and 1, then 7 through 19, with a length
		// byte of 0x10 turned into 0x0B. The checksum and end bytes are copied as they are.
		packet2 = new byte[size-5];

		// 지그비 헤더(2~6 바이트)를 빼고 길이 값을 5만큼 줄여 NCP 패킷으로 만든다.
		for(int i=0; i < size; i++) {
			if(i == 1) {
				packet2[len++] = (byte)(packet[i]-5);
			}
			else if(i >= 2 && i <= 6) {
				// nothing to do
			}
			else {
				packet2[len++] = packet[i];
			}
		}

		// The type byte read at index 15 picks the constructor. Each constructor receives the
		// stripped frame and len, which equals size-5.
		if(messageType_byte == E_NCP_MessageType.REQ_PING.toByte()) {
			message = new NCP_Message_PingReq(packet2, len);
		}
		else if(messageType_byte == E_NCP_MessageType.RES_PING.toByte()) {
			message = new NCP_Message_PingRes(packet2, len);
		}
		else if(messageType_byte == E_NCP_MessageType.REQ_REGISTER.toByte()) {
			message = new NCP_Message_RegisterReq(packet2, len);
		}
		else if(messageType_byte == E_NCP_MessageType.RES_REGISTER.toByte()) {
			message = new NCP_Message_RegisterRes(packet2, len);
		}
		else if(messageType_byte == E_NCP_MessageType.REQ_REGISTER_NODE.toByte()) {
			message = new NCP_Message_RegisterNodeReq(packet2, len);
		}
		else if(messageType_byte == E_NCP_MessageType.RES_REGISTER_NODE.toByte()) {
			message = new NCP_Message_RegisterNodeRes(packet2, len);
		}
		else if(messageType_byte == E_NCP_MessageType.SEND_TIME_INFO.toByte()) {
			message = new NCP_Message_SendTimeInfo(packet2, len);
		}
		else {
			throw new UnknownMessageException("Unknwon MessageType:0x" + HexUtils.toHexString(messageType_byte));
		}

		return message;
	}

	/**
	 * Pushes seven hand-made frames through the parser and prints the stack trace of any exception
	 * raised; nothing is asserted.
	 */
	public static void main(String[] args) {
		byte packet[] = new byte[10];
		int size = 20;

		
		MyLog.i("1. 패킷 크기 잘못됨.");
		
		try {
			new NCPParserForZigbee().getMessageFromPacket(packet, size);
		} catch (UnformattedPacketException e) {
			e.printStackTrace();
		} catch (UnknownMessageException e) {
			e.printStackTrace();
		}
		
		MyLog.i("2. 시작 문자 잘못됨.");
		packet = new byte[20];
		packet[0] = (byte)0xF2;
		try {
			new NCPParserForZigbee().getMessageFromPacket(packet, size);
		} catch (UnformattedPacketException e) {
			e.printStackTrace();
		} catch (UnknownMessageException e) {
			e.printStackTrace();
		}
		
		MyLog.i("3. 종료 문자 잘못됨.");
		packet[0] = (byte)0xFA;
		packet[19] = (byte)0xAE;
		try {
			new NCPParserForZigbee().getMessageFromPacket(packet, size);
		} catch (UnformattedPacketException e) {
			e.printStackTrace();
		} catch (UnknownMessageException e) {
			e.printStackTrace();
		}
		
		
		MyLog.i("4. 패킷 길이 틀림.");
		packet[0] = (byte)0xFA;
		packet[19] = (byte)0xAF;
		
		try {
			new NCPParserForZigbee().getMessageFromPacket(packet, size);
		} catch (UnformattedPacketException e) {
			e.printStackTrace();
		} catch (UnknownMessageException e) {
			e.printStackTrace();
		}
		
		

		MyLog.i("5. checksum 잘못됨.");
		packet[1] = 0x10;
		packet[18] = (byte)0x11;
		
		try {
			new NCPParserForZigbee().getMessageFromPacket(packet, size);
		} catch (UnformattedPacketException e) {
			e.printStackTrace();
		} catch (UnknownMessageException e) {
			e.printStackTrace();
		}
		

		MyLog.i("6. NCP 패킷 아님.");
		packet[1] = 0x10;
		packet[18] = (byte)0x81;
		packet[2] = (byte)0x81;
		try {
			new NCPParserForZigbee().getMessageFromPacket(packet, size);
		} catch (UnformattedPacketException e) {
			e.printStackTrace();
		} catch (UnknownMessageException e) {
			e.printStackTrace();
		}

		MyLog.i("7. NCP의 message type이 아님.");
		// This 23-byte frame carries a length byte of 0x13, which matches 23-4.
		size = 23;
		packet = new byte[23];
		packet[0] = (byte)0xFA;
		packet[22] = (byte)0xAF;
		packet[1] = 0x13;
		packet[21] = (byte)0x96;
		packet[2] = (byte)0x80;
		packet[4] = 0x16;
		try {
			new NCPParserForZigbee().getMessageFromPacket(packet, size);
		} catch (UnformattedPacketException e) {
			e.printStackTrace();
		} catch (UnknownMessageException e) {
			e.printStackTrace();
		}
	}	
}
