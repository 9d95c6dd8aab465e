/*
 * Validates one received GCP 1.4 frame and turns it into the matching message object.
 * getMessageFromPacket checks, in order, the buffer size, the start byte 0xFA, the end byte 0xAF,
 * the length byte, an 8-bit checksum, the protocol id 0x80 and the version byte
 * I_GCP_Message.GCP1_4. It then picks a message class by the type byte at index 4. Framing faults
 * raise UnformattedPacketException and protocol or type mismatches raise UnknownMessageException,
 * so callers can tell a damaged frame from a foreign one.
 */
package m2m.smartcon3.protocol.gcp1_4;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.exception.UnknownMessageException;
import m2m.smartcon3.protocol.ncp2_0.NCPParser;
import m2m.util.HexUtils;

/**
 * GCP Parser
 */
public class GCPParser
{
	NCPParser ncpParser = new NCPParser();

	public void init()
	{
	}

	/**
	 * [Byte Array] Packet을 분석하여 I_GCP_Message 상속 메시지를 반환
	 * 
	 * @param packet
	 * @param dataLen
	 * @return
	 * @throws UnformattedPacketException
	 * @throws UnknownMessageException
	 */
	public I_GCP_Message getMessageFromPacket(byte[] packet, int dataLen) throws UnformattedPacketException, UnknownMessageException
	{
		I_GCP_Message message = null;

		byte messageType_byte;

		byte seqNum_byte;
		byte[] srcId_byte = new byte[2];

		byte checksum_byte;

		byte[] destId_byte = new byte[2];

		byte length_byte;
		byte pid_byte;
		byte subPid_byte;

		// Every later index is taken relative to dataLen, so it must not run past the array; a
		// larger array is accepted and its tail is ignored.
		if (packet.length < dataLen)
		{
			throw new UnformattedPacketException("패킷 길이 잘못됨");
		}

		// The smallest frame is the header up to the srcId byte at index 7, checksum and end.
		if (dataLen < 10)
		{
			throw new UnformattedPacketException("패킷 길이 너무 짧음");
		}

		// A frame that does not begin with 0xFA is rejected with the byte seen, before any header
		// field is read.
		if (packet[0] != (byte) 0xFA)// start value 검사
		{
			throw new UnformattedPacketException("시작 문자 잘못됨, " + HexUtils.toHexString(packet[0]));
		}

		if (packet[dataLen - 1] != (byte) 0xAF)// end value 검사
		{
			throw new UnformattedPacketException("종료 문자 잘못됨");
		}

		// Fixed header: [1] length, [2] protocol id, [3] version, [4] message type, [5] sequence
		// number, [6..7] source id; the checksum sits just before the end byte.
		length_byte = packet[1];
		pid_byte = packet[2];
		subPid_byte = packet[3];
		messageType_byte = packet[4];
		seqNum_byte = packet[5];
		srcId_byte[0] = packet[6];
		srcId_byte[1] = packet[7];

		checksum_byte = packet[dataLen - 2];

		// The length byte counts everything except start, length, checksum and end, so a 10-byte
		// frame must carry 6. Masking with 0xFF reads it as 0 to 255, so the longest frame that
		// can pass is 259 bytes.
		if ((length_byte & 0xFF) != dataLen - 4)
		{
			throw new UnformattedPacketException("패킷 길이 틀림");
		}

		// The checksum is the sum of bytes 2 through dataLen-3 kept in a byte, so it wraps modulo
		// 256. For 0x80, 0x20, 0x90, 0x01, 0x00, 0x05 the total 310 wraps to 0x36, which must
		// equal the byte at dataLen-2.
		byte check_cal = 0;// check 검사
		for (int i = 2; i < dataLen - 2; i++)
		{
			check_cal += packet[i];
		}

		if (check_cal != checksum_byte)
		{
			throw new UnformattedPacketException("checksum 틀림");
		}

		// Protocol and version are checked only after the checksum, so a corrupted frame is
		// reported as unformatted rather than as a foreign protocol.
		if (pid_byte != (byte) 0x80)
		{
			throw new UnknownMessageException("NCP 패킷 아님");
		}
		if (subPid_byte != I_GCP_Message.GCP1_4)
		{
			throw new UnknownMessageException("GCP1.4 버전 다름");
		}

		// The type byte is compared with the enum codes directly instead of through
		// E_GCP_MessageType.getFromByte. Each message class receives the whole frame and dataLen,
		// not a payload slice.
		if (messageType_byte == E_GCP_MessageType.REQ_STATEINFO.toByte())
		{
			message = new GCP_Message_StateInfoReq(packet, dataLen);
		}
		else if (messageType_byte == E_GCP_MessageType.RES_STATEINFO.toByte())
		{
			message = new GCP_Message_StateInfoRes(packet, dataLen);
		}
		else if (messageType_byte == E_GCP_MessageType.REQ_CONTROL_CIRCUIT.toByte())
		{
			message = new GCP_Message_ControlCircuitReq(packet, dataLen);
		}
		else if (messageType_byte == E_GCP_MessageType.RES_CONTROL_CIRCUIT.toByte())
		{
			message = new GCP_Message_ControlCircuitRes(packet, dataLen);
		}
		else if (messageType_byte == E_GCP_MessageType.REQ_POWERMETER.toByte())
		{
			message = new GCP_Message_PowermeterReq(packet, dataLen);
		}
		else if (messageType_byte == E_GCP_MessageType.RES_POWERMETER.toByte())
		{
			message = new GCP_Message_PowermeterRes(packet, dataLen);
		}
		else if (messageType_byte == E_GCP_MessageType.REQ_UPDATEPOWERMETER.toByte())
		{
			message = new GCP_Message_UpdatePowermeterReq(packet, dataLen);
		}
		else if (messageType_byte == E_GCP_MessageType.REQ_MAPPING_SENSOR.toByte())
		{
			message = new GCP_Message_MappingSensorReq(packet, dataLen);
		}
		else if (messageType_byte == E_GCP_MessageType.RES_MAPPING_SENSOR.toByte())
		{
			message = new GCP_Message_MappingSensorRes(packet, dataLen);
		}
		else if (messageType_byte == E_GCP_MessageType.REQ_MAPPING_DIMMER.toByte())
		{
			message = new GCP_Message_MappingDimmerReq(packet, dataLen);
		}
		else if (messageType_byte == E_GCP_MessageType.RES_MAPPING_DIMMER.toByte())
		{
			message = new GCP_Message_MappingDimmerRes(packet, dataLen);
		}
		else if (messageType_byte == E_GCP_MessageType.REQ_RESET_MAPPING_SENSOR.toByte())
		{
			message = new GCP_Message_ResetMappingSensorReq(packet, dataLen);
		}
		else if (messageType_byte == E_GCP_MessageType.REQ_RESET_MAPPING_DIMMER.toByte())
		{
			message = new GCP_Message_ResetMappingDimmerReq(packet, dataLen);
		}
		else if (messageType_byte == E_GCP_MessageType.NOTICE_EVENT.toByte())
		{
			message = new GCP_Message_NoticeEvent(packet, dataLen);
		}
		else if (messageType_byte == E_GCP_MessageType.REQ_SET_SENSING_LEVEL.toByte())
		{
			message = new GCP_Message_SetSensingLevelReq(packet, dataLen);
		}
		else if (messageType_byte == E_GCP_MessageType.RES_SET_SENSING_LEVEL.toByte())
		{
			message = new GCP_Message_SetSensingLevelRes(packet, dataLen);
		}		
		else if (messageType_byte == E_GCP_MessageType.REQ_DEBUG_LOG.toByte())
		{
			message = new GCP_Message_DebugLogReq(packet, dataLen);
		}
		else if (messageType_byte == E_GCP_MessageType.RES_DEBUG_LOG.toByte())
		{
			message = new GCP_Message_DebugLogRes(packet, dataLen);
		}
		else if (messageType_byte == E_GCP_MessageType.REQ_DEBUG_LOG_LC.toByte())
		{
			message = new GCP_Message_DebugLogLCReq(packet, dataLen);
		}
		else if (messageType_byte == E_GCP_MessageType.RES_DEBUG_LOG_LC.toByte())
		{
			message = new GCP_Message_DebugLogLCRes(packet, dataLen);
		}
		else if (messageType_byte == E_GCP_MessageType.REQ_RESET_DEBUG_LOG.toByte())
		{
			message = new GCP_Message_ResetDebugLogReq(packet, dataLen);
		}
		else if (messageType_byte == E_GCP_MessageType.REQ_RESET_DEBUG_LOG_LC.toByte())
		{
			message = new GCP_Message_ResetDebugLogLCReq(packet, dataLen);
		}
		else
		{
			// Any code without a branch, including DEFAULT's 0x00, ends here with the code shown
			// in hex.
			throw new UnknownMessageException("Unknwon MessageType:0x" + HexUtils.toHexString(messageType_byte));
		}

		return message;
	}
}
