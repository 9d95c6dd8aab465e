/*
 * Builds and parses the reset request with payload {0x01, 0x01}, framed as FA 03 00 01 01 02 AF,
 * where the checksum is 0x01 plus 0x01. The parsing constructor rebuilds the default message,
 * overwrites it from the frame through getPayload, and then requires a two-byte payload that
 * starts with the type byte. The second byte is not checked. main round-trips one frame and prints
 * both frames in hex.
 */
package m2m.smartcon3.tools.protocol.zrm.radiopulse;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

public class ZRM_Message_ResetReq extends ZRM_Message {
	
	public ZRM_Message_ResetReq() {
		msgType = E_ZRM_MessageType.REQ_RESET;
		
		int len = 0;
		
		byte[] payload_byte = new byte[2];
		payload_byte[len++] = msgType.toByte();		
		payload_byte[len++] = (byte) 0x01;
		super.getPacketBytes(payload_byte);
	}

	public ZRM_Message_ResetReq(byte packet[], int size) throws UnformattedPacketException {
		this();
		
		// 페이로드 얻기
		byte[] payload = super.getPayload(packet);
		
		// 페이로드 길이 체크
		if(payload.length != 2) {
			throw new UnformattedPacketException("패킷 길이 틀림, size: " + size);
		}

		// 각 메시지 별로 페이로드 파싱
		byte messageType = payload[0];
		
		// messageType 체크
		if(messageType != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(messageType));
		}
	}
	
	public static void main(String[] args) {
		ZRM_Message_ResetReq resetReqMsg = new ZRM_Message_ResetReq();
		byte[] data = resetReqMsg.toBytes();
		for(int i=0; i<data.length; i++) {
			System.out.print(HexUtils.toHexString(data[i]) + " ");
		}
		System.out.println("");
		
		try {
			resetReqMsg = new ZRM_Message_ResetReq(data, data.length);
			data = resetReqMsg.toBytes();
			for(int i=0; i<data.length; i++) {
				System.out.print(HexUtils.toHexString(data[i]) + " ");
			}
			System.out.println("");
		} catch (UnformattedPacketException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reset frames carry no sequence field, so this returns 0.
	 */
	@Override
	public short getSeqNum() {
		return 0x00;
	}

}
