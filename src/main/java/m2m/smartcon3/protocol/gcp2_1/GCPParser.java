/*
 * Validates a raw GCP2_1 frame and turns it into the matching message object. getMessageFromPacket
 * checks, in order: the declared size against the buffer, the minimum size, the start and end
 * markers, the length byte and the checksum. It throws UnformattedPacketException for any framing
 * fault. It then requires PID 0x80 and the GCP2_1 sub-PID, throwing UnknownMessageException
 * otherwise. The type byte at index 10 picks a message class, whose constructor gets the same
 * packet and size and parses the payload itself. Only the first size bytes are examined, so the
 * buffer may be longer than the frame.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.exception.UnknownMessageException;
import m2m.smartcon3.protocol.ncp2_0.NCPParser;
import m2m.util.HexUtils;

public class GCPParser {
	/*
	 * class fields
	 */
	NCPParser ncpParser = new NCPParser();
	
	/*
	 * method body
	 */
	public void init() {
		
	}
	
	/**
	 * Either returns a message or throws, because every branch of the dispatch below assigns
	 * message or throws. A null packet fails with NullPointerException at the first length check.
	 * The frame must start at index 0, but a size smaller than packet.length lets a caller parse a
	 * frame held at the front of a larger receive buffer.
	 */
	public I_GCP_Message getMessageFromPacket(byte[] packet, int size) throws UnformattedPacketException, UnknownMessageException {
		I_GCP_Message message = null;
		
		// BODY
		// SIZE가 안맞음.
		if (packet.length < size) {
			// Checked first so that every later index up to size-1 lies inside the array. Without
			// it, reading packet[size-1] on a short buffer would throw
			// ArrayIndexOutOfBoundsException instead of the protocol exception.
			throw new UnformattedPacketException("패킷 길이 잘못됨");
		}
		
		// BODY
		// The smallest frame is the header up to the type byte at index 10, checksum and end.
		if (size < 13) {
			// 최소 사이즈 보다 작음
			throw new UnformattedPacketException("패킷 길이 너무 짧음");
		}
		
		// BODY
		// 시작 문자 이상함
		if (packet[0] != (byte)0xFA) {
			// The size checks above run first, so packet[0] and packet[size-1] both exist here and
			// are distinct positions, since size is at least 13.
			throw new UnformattedPacketException("시작 문자 잘못됨, " + HexUtils.toHexString(packet[0]));
		}
		// 종료 문자 이상함
		if (packet[size-1] != (byte)0xAF) {
			throw new UnformattedPacketException("종료 문자 잘못됨");
		}
		
		// SIZE를 제외한 필드 값 가져오기
		byte[] srcId_byte = new byte[2];
		byte[] destId_byte = new byte[2];
		
		// PACKET FORMAT
		// (1)Start		(2)Size			(3)PID
		// (4)SubPID	(5)SeqNum-H		(6)SeqNum-L
		// (7)Dest ID-H	(8)Dest ID-L	(9)Src ID-H		(10)Src ID-L
		// (11)MessageType-Byte	(Payload)	(Checksum)(End)
		
		byte length_byte = packet[1];
		// Indices are zero-based, so field (n) of the format listing above sits at packet[n-1].
		// For example, (11)MessageType is packet[10] and (7)Dest ID-H is packet[6].
		byte pid_byte = packet[2];
		byte subPid_byte = packet[3];
		// (4)(5)를 묶어 SEQ NUM 생성
		short seqNum_byte = (short)((packet[4] << 8 | packet[5]));
		// The destination ID comes before the source ID in the frame, and each ID is stored high
		// byte first.
		destId_byte[0] = packet[6];
		destId_byte[1] = packet[7];
		srcId_byte[0] = packet[8];
		srcId_byte[1] = packet[9];
		byte messageType_byte = packet[10];
		// The checksum sits just before the end marker at size-2, counted from the declared size
		// rather than from the array length.
		byte checksum_byte = packet[size-2];
		
		// BODY
		// LENGTH와 패킷 SIZE 다름
		if ((length_byte & 0xFF) != size-4) {
			// The length byte counts everything except Start, Size, Checksum and End, the same
			// span the checksum covers. For example, a frame whose payload is only the type byte
			// is 13 bytes long and carries length 9. The byte is read unsigned, so sizes up to 259
			// can match.
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		
		// BODY
		// checksum 다름
		byte check_cal = 0x00;
		// Adds every byte from PID (index 2) through the last payload byte (index size-3) into a
		// byte, so the total wraps modulo 256. For example, 0x80 + 0x21 + 0x90 = 0x131 keeps only
		// 0x31. Start, Size, Checksum and End are left out of the sum.
		for (int i = 2; i < (size-2); i++) {
			check_cal += packet[i];
		}
		// Both sides are Java bytes, so the wrapped sum and the stored checksum are compared bit
		// for bit.
		if (check_cal != checksum_byte) {
			throw new UnformattedPacketException("checksum 틀림");
		}
		
		// BODY
		// PID가 80h가 아님
		if (pid_byte != (byte)0x80) {
			// Identity checks run only after all framing checks. A corrupted frame is therefore
			// reported as unformatted rather than unknown, even if its PID byte is also wrong.
			throw new UnknownMessageException("NCP 패킷 아님");			
		}
		// SUB PID가 21h가 아님
		if (subPid_byte != I_GCP_Message.GCP2_1) {
			// I_GCP_Message.GCP2_1 is 0x21. Frames with any other sub-PID are rejected here
			// instead of being parsed with this version's message classes.
			throw new UnknownMessageException("GCP2_1 버전 다름");			
		}
		
		// BODY
		if (messageType_byte == E_GCP_MessageType.REQ_NUMOFDEVICE.toByte()) {
			// Each branch compares the type byte with one enum constant's byte, and the first
			// match wins. The chosen constructor re-reads the payload from the full packet and may
			// itself throw UnformattedPacketException, which reaches the caller unchanged. A new
			// message type needs its own branch here, or it falls through to the unknown-type
			// error at the end.
			message = new GCP_Message_NumOfDeviceReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_NUMOFDEVICE.toByte()) {
			message = new GCP_Message_NumOfDeviceRes(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_DEVICEINFO.toByte()) {
			message = new GCP_Message_DeviceInfoReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_DEVICEINFO.toByte()) {
			message = new GCP_Message_DeviceInfoRes(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_STATEINFO.toByte()) {
			message = new GCP_Message_StateInfoReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_STATEINFO.toByte()) {
			message = new GCP_Message_StateInfoRes(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_CONTROL_CIRCUIT.toByte()) {
			message = new GCP_Message_ControlCircuitReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_CONTROL_CIRCUIT.toByte()) {
			message = new GCP_Message_ControlCircuitRes(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_CONTROL_SENSOR.toByte()) {
			message = new GCP_Message_ControlSensorReq(packet, size);

		} else if (messageType_byte == E_GCP_MessageType.RES_CONTROL_SENSOR.toByte()) {
			message = new GCP_Message_ControlSensorRes(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_CONTROL_ILLU_SENSOR.toByte()) {
			message = new GCP_Message_ControlIlluSensorReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_CONTROL_ILLU_SENSOR.toByte()) {
			message = new GCP_Message_ControlIlluSensorRes(packet, size);			
		} else if (messageType_byte == E_GCP_MessageType.REQ_CONTROL_SENSORSHARING.toByte()) {
			message = new GCP_Message_ControlSensorSharingReq(packet, size);

		} else if (messageType_byte == E_GCP_MessageType.RES_CONTROL_SENSORSHARING.toByte()) {
			message = new GCP_Message_ControlSensorSharingRes(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_CONTROL_GATEWAY.toByte()) {
			message = new GCP_Message_ControlGatewayReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_CONTROL_GATEWAY.toByte()) {
			message = new GCP_Message_ControlGatewayRes(packet, size);
			
		} else if (messageType_byte == E_GCP_MessageType.REQ_REBOOT.toByte()) {
			message = new GCP_Message_RebootReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_POWERMETER.toByte()) {
			message = new GCP_Message_PowermeterReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_POWERMETER.toByte()) {
			message = new GCP_Message_PowermeterRes(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_UPDATEPOWERMETER.toByte()) {
			message = new GCP_Message_UpdatePowermeterReq(packet, size);

		} else if (messageType_byte == E_GCP_MessageType.REQ_SENSOR_MAPPING_SIZE.toByte()) {
			message = new GCP_Message_SensorMappingSizeReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_SENSOR_MAPPING_SIZE.toByte()) {
			message = new GCP_Message_SensorMappingSizeRes(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_DIMMER_MAPPING_SIZE.toByte()) {
			message = new GCP_Message_DimmerMappingSizeReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_DIMMER_MAPPING_SIZE.toByte()) {
			message = new GCP_Message_DimmerMappingSizeRes(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_SCHEDULE_SIZE.toByte()) {
			message = new GCP_Message_ScheduleSizeReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_SCHEDULE_SIZE.toByte()) {
			message = new GCP_Message_ScheduleSizeRes(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_SENSOR_MAPPING_INFO.toByte()) {
			message = new GCP_Message_SensorMappingInfoReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_SENSOR_MAPPING_INFO.toByte()) {
			message = new GCP_Message_SensorMappingInfoRes(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_DIMMER_MAPPING_INFO.toByte()) {
			message = new GCP_Message_DimmerMappingInfoReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_DIMMER_MAPPING_INFO.toByte()) {
			message = new GCP_Message_DimmerMappingInfoRes(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_SCHEDULE_INFO.toByte()) {
			message = new GCP_Message_ScheduleInfoReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_SCHEDULE_INFO.toByte()) {
			message = new GCP_Message_ScheduleInfoRes(packet, size);

		} else if (messageType_byte == E_GCP_MessageType.REQ_MAPPING_SENSOR.toByte()) {
			message = new GCP_Message_MappingSensorReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_MAPPING_SENSOR.toByte()) {
			message = new GCP_Message_MappingSensorRes(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_MAPPING_SENSOR_LIST.toByte()) {
			message = new GCP_Message_MappingSensorListReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_MAPPING_SENSOR_LIST.toByte()) {
			message = new GCP_Message_MappingSensorListRes(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_MAPPING_DIMMER.toByte()) {
			message = new GCP_Message_MappingDimmerReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_MAPPING_DIMMER.toByte()) {
			message = new GCP_Message_MappingDimmerRes(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_MAPPING_DIMMER_LIST.toByte()) {
			message = new GCP_Message_MappingDimmerListReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_MAPPING_DIMMER_LIST.toByte()) {
			message = new GCP_Message_MappingDimmerListRes(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_RESET_MAPPING_SENSOR.toByte()) {
			message = new GCP_Message_ResetMappingSensorReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_RESET_MAPPING_SENSOR.toByte()) {
			message = new GCP_Message_ResetMappingSensorRes(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_RESET_MAPPING_DIMMER.toByte()) {
			message = new GCP_Message_ResetMappingDimmerReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_RESET_MAPPING_DIMMER.toByte()) {
			message = new GCP_Message_ResetMappingDimmerRes(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_ADD_SCHEDULE.toByte()) {
			message = new GCP_Message_AddScheduleReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_ADD_SCHEDULE.toByte()) {
			message = new GCP_Message_AddScheduleRes(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_ADD_SCHEDULE_LIST.toByte()) {
			message = new GCP_Message_AddScheduleListReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_ADD_SCHEDULE_LIST.toByte()) {
			message = new GCP_Message_AddScheduleListRes(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_RESET_SCHEDULE.toByte()) {
			message = new GCP_Message_ResetScheduleReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_RESET_SCHEDULE.toByte()) {
			message = new GCP_Message_ResetScheduleRes(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_APPLYING_SCHEDULE.toByte()) {
			message = new GCP_Message_ApplyingScheduleReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_APPLYING_SCHEDULE.toByte()) {
			message = new GCP_Message_ApplyingScheduleRes(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.NOTICE_EVENT.toByte()) {
			message = new GCP_Message_NoticeEvent(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_SET_SENSING_LEVEL.toByte()) {
			message = new GCP_Message_SetSensingLevelReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_SET_SENSING_LEVEL.toByte()) {
			message = new GCP_Message_SetSensingLevelRes(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_DEBUG_LOG.toByte()) {
			message = new GCP_Message_DebugLogReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_DEBUG_LOG.toByte()) {
			message = new GCP_Message_DebugLogRes(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_DEBUG_LOG_LC.toByte()) {
			message = new GCP_Message_DebugLogLCReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_DEBUG_LOG_LC.toByte()) {
			message = new GCP_Message_DebugLogLCRes(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_RESET_DEBUG_LOG.toByte()) {
			message = new GCP_Message_ResetDebugLogReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_RESET_DEBUG_LOG_LC.toByte()) {
			message = new GCP_Message_ResetDebugLogLCReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.NOTICE_SENSOR_VALUE.toByte()) {
			message = new GCP_Message_NoticeSensorValue(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.REQ_CONTROL_NOTICEMODE.toByte()) {
			message = new GCP_Message_ControlNoticeModeReq(packet, size);
		} else if (messageType_byte == E_GCP_MessageType.RES_CONTROL_NOTICEMODE.toByte()) {
			message = new GCP_Message_ControlNoticeModeRes(packet, size);
		} else {
			// Reached only for a frame that passed every check above but whose type byte matches
			// no branch. The type is put into the exception text in hex.
			throw new UnknownMessageException("Unknwon MessageType:0x"+HexUtils.toHexString(messageType_byte));
		}
		
		// At this point message holds the object built by the single branch that matched.
		return message;
	}
}
