/*
 * Turns a raw WPAN frame into a typed RFUP message. getMessageFromPacket checks the frame in a
 * fixed order: the framing bytes, the length byte and the checksum first, then the NCP PID and the
 * RFUP sub-PID. Last, it reads the type byte at offset 10 to choose one of four message classes,
 * each built from the same packet and length. Framing faults raise UnformattedPacketException and
 * header mismatches raise UnknownMessageException. main feeds one malformed frame per step so that
 * each rejection shows up in turn.
 */
package m2m.smartcon3.protocol.rfup1_0;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.exception.UnknownMessageException;
import m2m.util.HexUtils;
import m2m.util.MyLog;

public class RFUPParser {
	/**
	 * The checks here read only the first WPANLength bytes, so a buffer longer than the frame
	 * passes the bounds check.
	 */
	public I_RFUP_Message getMessageFromPacket(byte [] packet, int WPANLength) throws UnformattedPacketException, UnknownMessageException {
		I_RFUP_Message message = null;
		
		if(WPANLength < 1 || packet.length < WPANLength) {
			throw new UnformattedPacketException("패킷 길이 잘못됨");
		}
		
		if(packet[0] != (byte)0xFA) {
			throw new UnformattedPacketException("시작 문자 잘못됨, "+HexUtils.toHexString(packet[0]));
		}
		
		if(packet[WPANLength-1] != (byte)0xAF) {
			throw new UnformattedPacketException("종료 문자 잘못됨");
		}
		
		/* 데이터 골라낸다. */
		int LENOffset 		= 1;
		// The offsets follow the header layout: 0xFA start, length, PID, sub-PID, two-byte
		// sequence number, destination id, source id and type, with the checksum just before the
		// trailing 0xAF.
		int PIDOffset 		= 2;
		int SubPIDOffset	= 3;
		int SeqNumOffset	= 4;
		int DestIDOffset	= 6;
		int SrcIDOffset		= 8;
		int TypeOffset		= 10;
		int CheckSumOffset	= WPANLength-2;

		// Guarantees that the type byte at offset 10 lies inside the frame, so the shortest
		// accepted frame is 11 bytes.
		if(WPANLength <= TypeOffset) {
			throw new UnformattedPacketException("패킷 길이 너무 짧음");
		}
		
		byte [] srcId_byte 		= new byte[2];
		byte [] destId_byte		= new byte[2];
		
		byte	length_byte		= packet[LENOffset];
		byte 	pid_byte 		= packet[PIDOffset];
		byte 	subPid_byte 	= packet[SubPIDOffset];
		short 	seqNum_byte		= (short) ((packet[SeqNumOffset])<<8 | (packet[SeqNumOffset+1]));
		destId_byte[0]			= packet[DestIDOffset];
		destId_byte[1]			= packet[DestIDOffset+1];
		srcId_byte[0]			= packet[SrcIDOffset];
		srcId_byte[1]			= packet[SrcIDOffset+1];
		
		byte 	messageType_byte		= packet[TypeOffset];
		
		byte 	checksum_byte	= packet[CheckSumOffset];
		byte check_cal = 0;
		
		// The length byte counts everything except the start, length, checksum and end bytes: a
		// 23-byte frame must carry 0x13 (19).
		if((length_byte & 0xFF) != WPANLength - 4) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		
		/* checksum 비교 */
		for(int i=PIDOffset; i<CheckSumOffset; i++) {
			// Byte addition wraps modulo 256, so the checksum is the low byte of the sum of the
			// bytes from the PID up to, but not including, the checksum.
			check_cal += packet[i];
		}
		
		if(check_cal != checksum_byte) {
			throw new UnformattedPacketException("checksum 틀림");
		}

		/* check NCP Header */
		if(pid_byte != (byte)0x80) {
			throw new UnknownMessageException("NCP 패킷 아님");
		}
		
		/* RFUP header check */
		if(subPid_byte != I_RFUP_Message.RFUP1_0) {
			throw new UnknownMessageException("RFUP 버전 다름");
		}

		// Each branch hands the whole packet and WPANLength to the constructor for that type code.
		if(messageType_byte == E_RFUP_MessageType.REQ_UPGRADE.toByte()) {
			message = new RFUP_Message_UpgradeReq(packet, WPANLength);
		}
		else if(messageType_byte == E_RFUP_MessageType.RES_UPGRADE.toByte()) {
			message = new RFUP_Message_UpgradeRes(packet, WPANLength);
		}
		else if(messageType_byte == E_RFUP_MessageType.REQ_SEND_DATA.toByte()) {
			message = new RFUP_Message_SendDataReq(packet, WPANLength);
		}
		else if(messageType_byte == E_RFUP_MessageType.RES_SEND_DATA.toByte()) {
			message = new RFUP_Message_SendDataRes(packet, WPANLength);
		}
		else {
			throw new UnknownMessageException("Unknwon MessageType:0x" + HexUtils.toHexString(messageType_byte));
		}
		
		return message;
	}

	/**
	 * Steps 2 to 6 reuse one 20-byte buffer, so each step keeps the earlier settings and only the
	 * newly set bytes cause the next rejection.
	 */
	public static void main(String[] args) {

		byte [] packet 	= new byte[10];
		int iWpanLength	= 20;
		
		MyLog.i("1. 패킷 크기 잘못됨.");
		try {
			new RFUPParser().getMessageFromPacket(packet, iWpanLength);
		} catch (UnformattedPacketException e) {
			e.printStackTrace();
		} catch (UnknownMessageException e) {
			e.printStackTrace();
		}

		MyLog.i("2. 시작 문자 잘못됨.");
		packet = new byte[20];
		packet[0] = (byte) 0xF2;
		try {
			new RFUPParser().getMessageFromPacket(packet, iWpanLength);
		} catch (UnformattedPacketException e) {
			e.printStackTrace();
		} catch (UnknownMessageException e) {
			e.printStackTrace();
		}

		MyLog.i("3. 종료 문자 잘못됨.");
		packet[0] = (byte) 0xFA;
		packet[19] = (byte) 0xAE;
		try {
			new RFUPParser().getMessageFromPacket(packet, iWpanLength);
		} catch (UnformattedPacketException e) {
			e.printStackTrace();
		} catch (UnknownMessageException e) {
			e.printStackTrace();
		}		
		
		MyLog.i("4. 패킷 길이 틀림.");
		packet[0] = (byte) 0xFA;
		packet[19] = (byte) 0xAF;
		try {
			new RFUPParser().getMessageFromPacket(packet, iWpanLength);
		} catch (UnformattedPacketException e) {
			e.printStackTrace();
		} catch (UnknownMessageException e) {
			e.printStackTrace();
		}		

		MyLog.i("5. checksum 잘못됨.");
		// 0x10 equals 20 minus 4, so the length check passes; the summed bytes are all zero, which
		// does not match checksum 0x11.
		packet[1] = 0x10;
		packet[18] = 0x11;
		try {
			new RFUPParser().getMessageFromPacket(packet, iWpanLength);
		} catch (UnformattedPacketException e) {
			e.printStackTrace();
		} catch (UnknownMessageException e) {
			e.printStackTrace();
		}
		
		MyLog.i("6. NCP 패킷 아님.");
		// PID 0x81 is the only nonzero summed byte, so checksum 0x81 matches and the frame fails
		// at the NCP PID check.
		packet[1] = 0x10;
		packet[18] = (byte)0x81;
		packet[2] = (byte)0x81;
		try {
			new RFUPParser().getMessageFromPacket(packet, iWpanLength);
		} catch (UnformattedPacketException e) {
			e.printStackTrace();
		} catch (UnknownMessageException e) {
			e.printStackTrace();
		}
		
		MyLog.i("7. NCP의 message type이 아님.");
		// Length 0x13 fits 23 bytes, and 0x80 plus 0x16 gives checksum 0x96, but sub-PID byte 3
		// stays 0, so this frame is rejected at the RFUP version check.
		iWpanLength = 23;
		packet = new byte[23];
		packet[0] = (byte)0xFA;
		packet[22] = (byte) 0xAF;
		packet[1] = 0x13;
		packet[21] = (byte)0x96;
		packet[2] = (byte)0x80;
		packet[4] = 0x16;
		try {
			new RFUPParser().getMessageFromPacket(packet, iWpanLength);
		} catch (UnformattedPacketException e) {
			e.printStackTrace();
		} catch (UnknownMessageException e) {
			e.printStackTrace();
		}		
	}
}
