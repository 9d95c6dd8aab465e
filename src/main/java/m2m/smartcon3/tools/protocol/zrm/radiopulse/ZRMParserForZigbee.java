/*
 * Validates a ZRM control frame laid out as 0xFA, length, 0x00, type and payload, checksum, 0xAF,
 * and builds the response message that matches its type byte. The checks run in order: array
 * bounds, minimum size, start and end marks, the 0x00 control marker, the length byte and the
 * checksum, stopping at the first failure. Unlike the NCP parser, it passes the whole frame
 * unchanged to the chosen message class. main drives hand-built bad frames through it.
 */
package m2m.smartcon3.tools.protocol.zrm.radiopulse;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.exception.UnknownMessageException;
import m2m.util.HexUtils;
import m2m.util.MyLog;

public class ZRMParserForZigbee {

	public I_ZRM_Message getMessageFromPacket(byte packet[], int size) throws UnformattedPacketException, UnknownMessageException {
		I_ZRM_Message message = null;
		
		byte length_byte;
		byte messageType_byte;
		byte checksum_byte;
		
		// This must come before every index read so that packet[size-1] stays inside the array.
		if(packet.length < size) {
			throw new UnformattedPacketException("패킷 길이 잘못됨");
		}
		
		// Five bytes is the bare frame: start, length, marker, checksum and end. At that size,
		// index 3, which is read as the type, is the checksum byte.
		if(size < 5){
			throw new UnformattedPacketException("패킷 길이 너무 짧음");
		}
		
		if(packet[0] != (byte)0xFA) {
			throw new UnformattedPacketException("시작 문자 잘못됨, "
					+ HexUtils.toHexString(packet[0]));
		}

		if(packet[size-1] != (byte)0xAF) {
			// The error text carries every byte of the frame in hex, separated by spaces.
			String hexString = "";
			for(int i=0; i<size; i++) {
				hexString += HexUtils.toHexString(packet[i]) + " ";
			}
			throw new UnformattedPacketException("종료 문자 잘못됨, " + hexString);
		}

		if(packet[2] != 0x00) {
			throw new UnknownMessageException("지그비 제어 패킷이 아님");
		}

		
		length_byte = packet[1];
		messageType_byte = packet[3];
		checksum_byte = packet[size-2];
		
		// The length byte counts the marker, type and payload, so it must equal size-4.
		// ZRM_Message.toBytes builds frames of 4 plus length bytes, so its output passes this
		// check. The byte is read unsigned, so sizes up to 259 can match.
		if((length_byte & 0xFF) != (size - 4)) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}

		// This is a byte-wide sum of indices 2 through size-3 that wraps modulo 256. For the frame
		// FA 03 00 01 01 02 AF the sum is 0x02, which matches the stored checksum.
		byte check_cal = (byte)0x00;
		for(int i = 2; i < size-2; i++) {
			check_cal = (byte)(check_cal + packet[i]);
		}
		if(check_cal != checksum_byte) {
			throw new UnformattedPacketException("checksum 틀림");
		}
		
		// Only the five codes tested here are accepted, and any other type byte is rejected as
		// unknown. The branches are tried top to bottom, so the first code equal to the byte wins.
		if(messageType_byte == E_ZRM_MessageType.RES_PING.toByte()) {
			message = new ZRM_Message_PingRes(packet, size);
		}
		else if(messageType_byte == E_ZRM_MessageType.RES_CONFIG.toByte()) {
			message = new ZRM_Message_ConfigRes(packet, size);
		}
		else if(messageType_byte == E_ZRM_MessageType.RES_FAIL.toByte()) {
			message = new ZRM_Message_Fail(packet, size);
		}
		else if(messageType_byte == E_ZRM_MessageType.RES_SUCCESS.toByte()) {
			message = new ZRM_Message_Success(packet, size);
		}
		else if(messageType_byte == E_ZRM_MessageType.RES_SCANPANID.toByte()) {
			message = new ZRM_Message_ScanPanIdRes(packet, size);
		}
		else {
			throw new UnknownMessageException("Unknwon MessageType:0x" + HexUtils.toHexString(messageType_byte));
		}

		return message;
	}

	/**
	 * Sends seven frames through the parser and prints any exception's stack trace. With the
	 * zeroed 20-byte frame, step 4 fails the length check (0 against 16) and step 5 fails the
	 * checksum (0 against 0x11). Steps 6 and 7 fail the 0x00 marker check.
	 */
	public static void main(String[] args) {
		byte packet[] = new byte[10];
		int size = 20;

		
		MyLog.i("1. 패킷 크기 잘못됨.");
		
		try {
			new ZRMParserForZigbee().getMessageFromPacket(packet, size);
		} catch (UnformattedPacketException e) {
			e.printStackTrace();
		} catch (UnknownMessageException e) {
			e.printStackTrace();
		}
		
		MyLog.i("2. 시작 문자 잘못됨.");
		packet = new byte[20];
		packet[0] = (byte)0xF2;
		try {
			new ZRMParserForZigbee().getMessageFromPacket(packet, size);
		} catch (UnformattedPacketException e) {
			e.printStackTrace();
		} catch (UnknownMessageException e) {
			e.printStackTrace();
		}
		
		MyLog.i("3. 종료 문자 잘못됨.");
		packet[0] = (byte)0xFA;
		packet[19] = (byte)0xAE;
		try {
			new ZRMParserForZigbee().getMessageFromPacket(packet, size);
		} catch (UnformattedPacketException e) {
			e.printStackTrace();
		} catch (UnknownMessageException e) {
			e.printStackTrace();
		}
		
		
		MyLog.i("4. 패킷 길이 틀림.");
		packet[0] = (byte)0xFA;
		packet[19] = (byte)0xAF;
		
		try {
			new ZRMParserForZigbee().getMessageFromPacket(packet, size);
		} catch (UnformattedPacketException e) {
			e.printStackTrace();
		} catch (UnknownMessageException e) {
			e.printStackTrace();
		}
		
		

		MyLog.i("5. checksum 잘못됨.");
		packet[1] = 0x10;
		packet[18] = (byte)0x11;
		
		try {
			new ZRMParserForZigbee().getMessageFromPacket(packet, size);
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
			new ZRMParserForZigbee().getMessageFromPacket(packet, size);
		} catch (UnformattedPacketException e) {
			e.printStackTrace();
		} catch (UnknownMessageException e) {
			e.printStackTrace();
		}

		MyLog.i("7. NCP의 message type이 아님.");
		size = 23;
		packet = new byte[23];
		packet[0] = (byte)0xFA;
		packet[22] = (byte)0xAF;
		packet[1] = 0x13;
		packet[21] = (byte)0x96;
		packet[2] = (byte)0x80;
		packet[4] = 0x16;
		try {
			new ZRMParserForZigbee().getMessageFromPacket(packet, size);
		} catch (UnformattedPacketException e) {
			e.printStackTrace();
		} catch (UnknownMessageException e) {
			e.printStackTrace();
		}
	}	
}
