/*
 * Checks one received NCP 1.0 frame and turns it into a typed message object. The checks run in
 * this order: buffer size, minimum size, start byte 0xFA, end byte 0xAF, length byte, checksum,
 * pid 0x80 and subpid 0x00. Framing errors raise UnformattedPacketException, and a wrong pid,
 * version or type raises UnknownMessageException. main feeds in hand-built frames, each made to
 * stop at a different check.
 */
package m2m.smartcon3.protocol.ncp1_0;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.exception.UnknownMessageException;
import m2m.util.HexUtils;
import m2m.util.MyLog;

public class NCPParser
{
	
	/**
	 * size is the count of valid bytes in packet_bytes, and fields sit at fixed offsets: length at
	 * 1, pid 2, subpid 3, type 4, sequence 5, source id 6 and 7, checksum at size-2.
	 */
	public  I_NCP_Message getMessageFromPacket(byte[] packet_bytes, int size)
			throws UnformattedPacketException, UnknownMessageException
	{
		I_NCP_Message msg = null;

		// 패킷 길이가 잘못된 경우
		if (packet_bytes.length < size)
		{
			// Only the first size bytes count as the frame, so a longer array is accepted and its
			// tail is ignored.
			throw new UnformattedPacketException("패킷 길이 잘못됨");
		}

		// The smallest frame is the header up to the srcId byte at index 7, checksum and end.
		if( size < 10)
		{
			throw new UnformattedPacketException("패킷 길이 너무 짧음");
		}

		// 시작문자 잘못된 경우
		if (packet_bytes[0] != (byte) 0xfa)
		{
			throw new UnformattedPacketException("시작 문자 잘못됨, "+HexUtils.toHexString(packet_bytes[0]));
		}

		// 종료 문자 잘못된 경우
		if (packet_bytes[size - 1] != (byte) 0xaf)
		{
			throw new UnformattedPacketException("종료 문자 잘못됨");
		}
		
		byte length_byte, pid_byte, subpid_byte, messageType_byte, seqNum_byte, checksum_byte;

		byte[] srcId_byte = new byte[2];
		byte[] destId_byte = new byte[2];
				
		length_byte = packet_bytes[1];
		pid_byte = packet_bytes[2];
		subpid_byte = packet_bytes[3];
		messageType_byte = packet_bytes[4];
		seqNum_byte = packet_bytes[5];
		
		srcId_byte[0] = packet_bytes[6];
		srcId_byte[1] = packet_bytes[7];
		
		checksum_byte = packet_bytes[size - 2];

		// length 와 payload의 길이 miss 매치
		if ((length_byte & 0xFF) != size -4)
		{
			// The length byte counts every byte except start, length, checksum and end, so a
			// 20-byte frame needs 16. The 0xFF mask compares it unsigned, so a 132-byte frame
			// needs 0x80 there.
			throw new UnformattedPacketException("패킷 길이 틀림");
		}

		// checksum 계산
		byte check_cal = 0;
		// The sum wraps modulo 256 over indices 2 to size-3, from the pid to the last byte before
		// the checksum. For example, pid 0x80 and type 0x16 with every other byte zero give 0x96.
		for (int i = 2; i < size -2; i++)
		{
			check_cal += packet_bytes[i];
		}
		if (check_cal != checksum_byte)
		{
			throw new UnformattedPacketException("checksum 틀림");
		}
		// NCP Packet 인지 확인. PID 는 0x80, 버전은 subpid 로 구분 (1.0: 0x00)
		if (pid_byte != (byte) 0x80)
		{
			throw new UnknownMessageException("NCP1.0 패킷 아님");
		}
		if (subpid_byte != I_NCP_Message.NCP1_0)
		{
			throw new UnknownMessageException("NCP1.0 버전 다름");
		}

		// Each recognised type gets the full buffer, and the broadcast and token codes have no
		// branch here, so they end in the unknown-type exception.
		if (messageType_byte == E_NCP_MessageType.REQ_PING.toByte())
		{
			msg = new NCP_Message_PingReq(packet_bytes, size);
		} else if (messageType_byte == E_NCP_MessageType.RES_PING.toByte())
		{
			msg = new NCP_Message_PingRes(packet_bytes, size);
		} else if (messageType_byte == E_NCP_MessageType.REQ_REGISTER.toByte())
		{
			msg = new NCP_Message_RegisterReq(packet_bytes, size);
		} else if (messageType_byte == E_NCP_MessageType.RES_REGISTER.toByte())
		{
			msg = new NCP_Message_RegisterRes(packet_bytes, size);
		} else if (messageType_byte == E_NCP_MessageType.REQ_REGISTER_NODE.toByte())
		{
			msg = new NCP_Message_RegisterNodeReq(packet_bytes, size);
		} else if (messageType_byte == E_NCP_MessageType.RES_REGISTER_NODE.toByte())
		{
			msg = new NCP_Message_RegisterNodeRes(packet_bytes, size);
		} else if (messageType_byte == E_NCP_MessageType.SEND_TIME_INFO.toByte())
		{
			msg = new NCP_Message_SendTimeInfo(packet_bytes, size);
		}
		else
		{
			throw new UnknownMessageException("Unknwon MessageType:0x" + HexUtils.toHexString(messageType_byte));
		}

		return msg;
	}
	
	public static void main(String args[])
	{
		byte[] packet = new byte[10];
        int size = 20;
        
        MyLog.i("1. 패킷 크기 잘못됨.");
        try
		{
        	// A 10-byte array with size 20 fails the first check.
        	new NCPParser().getMessageFromPacket(packet, size);
		} catch (UnformattedPacketException e)
		{
			e.printStackTrace();
		} catch (UnknownMessageException e)
		{
			e.printStackTrace();
		}
        
        MyLog.i("2. 시작 문자 잘못됨.");
        packet = new byte[20];
        packet[0] = (byte)0xf2;
        
        try
		{
        	new NCPParser().getMessageFromPacket(packet, size);
		} catch (UnformattedPacketException e)
		{
			e.printStackTrace();
		} catch (UnknownMessageException e)
		{
			e.printStackTrace();
		}
        
        
        MyLog.i("3. 종료 문자 잘못됨.");
        packet[0] = (byte)0xfa;
        // With the start byte now right, 0xAE at index 19 fails the end-byte check.
        packet[19] = (byte)0xae;
        
        try
		{
        	new NCPParser().getMessageFromPacket(packet, size);
		} catch (UnformattedPacketException e)
		{
			e.printStackTrace();
		} catch (UnknownMessageException e)
		{
			e.printStackTrace();
		}
        
        
        MyLog.i("4. 패킷 길이 틀림.");
        // Both framing bytes pass, but the length byte is still 0 rather than 20-4=16.
        packet[0] = (byte)0xfa;
        packet[19] = (byte)0xaf;
        
        try
		{
        	new NCPParser().getMessageFromPacket(packet, size);
		} catch (UnformattedPacketException e)
		{
			e.printStackTrace();
		} catch (UnknownMessageException e)
		{
			e.printStackTrace();
		}
        
        MyLog.i("5. checksum 잘못됨.");
        // The length now matches, but indices 2 to 17 sum to 0, not 0x11.
        packet[1] = 0x10; // length
        packet[18] = 0x11; // checksum        
        try
		{
        	new NCPParser().getMessageFromPacket(packet, size);
		} catch (UnformattedPacketException e)
		{
			e.printStackTrace();
		} catch (UnknownMessageException e)
		{
			e.printStackTrace();
		}
		
        MyLog.i("6. NCP 패킷 아님.");
        packet[1] = 0x10; // length
        packet[18] = (byte) 0x81; // checksum        
        // 0x81 is the only nonzero byte in the summed range, so checksum 0x81 passes and the pid
        // check fails.
        packet[2] = (byte) 0x81; // pid 
        try
		{
        	new NCPParser().getMessageFromPacket(packet, size);
		} catch (UnformattedPacketException e)
		{
			e.printStackTrace();
		} catch (UnknownMessageException e)
		{
			e.printStackTrace();
		}
      
        MyLog.i("7. NCP의 message type이 아님.");
        // Length 0x13=19, pid 0x80, subpid 0 and type 0x16 sum to 0x96, so every check passes up
        // to dispatch, where 0x16 matches no branch.
        size = 23;
        packet = new byte[23];
        packet[0] = (byte) 0xfa; 
        packet[22] = (byte) 0xaf; 
        packet[1] = (byte) 0x13; // length
        packet[21] = (byte) 0x96; // checksum        
        packet[2] = (byte) 0x80; // pid 
        packet[4] = (byte) 0x16; // messageType
        try
		{
        	new NCPParser().getMessageFromPacket(packet, size);
		} catch (UnformattedPacketException e)
		{
			e.printStackTrace();
		} catch (UnknownMessageException e)
		{
			e.printStackTrace();
		}
	}
	
}
