/*
 * Debug-log request message whose payload is only its own type byte. One constructor builds an
 * outgoing frame from source and destination IDs, and another checks an incoming packet. main
 * prints a built frame in hex, parses it back and prints it again.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

public class GCP_Message_DebugLogReq extends GCP_Message {
	public GCP_Message_DebugLogReq() {
		msgType = E_GCP_MessageType.REQ_DEBUG_LOG;
	}
	/**
	 * this() runs first so that msgType is set before its byte becomes the only payload entry.
	 */
	public GCP_Message_DebugLogReq(short srcId, short destId) {
	this ();
	
	this.srcId = srcId;
	this.destId = destId;
	
	// Payload
	int len = 0;
	byte[] data_bytes = new byte[1];
	data_bytes[len++] = msgType.toByte();
	getPacketBytes(data_bytes);
}
	/**
	 * Accepts only a one-byte payload equal to the debug-log request type. GCPParser has already
	 * matched that byte, but direct callers such as main rely on this check.
	 */
	public GCP_Message_DebugLogReq(byte[] packet, int size) throws UnformattedPacketException {
		this();
	
		// Payload 가져오기
		byte[] payload_bytes = super.getPayload(packet);
	
		// Payload의 타입과 길이 확인
		if (payload_bytes.length != 1) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		byte messageType = payload_bytes[0];
		if (messageType != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, "+HexUtils.toHexString(messageType));
		}
	}
	
	/**
	 * Round trip with source 0x3212 and destination 0x1234. Both printed lines should match if
	 * building and parsing agree.
	 */
	public static void main(String[] args)
	{
		GCP_Message_DebugLogReq debugLogReqMsg = new GCP_Message_DebugLogReq((short)0x3212, (short)0x1234);

		byte[] data = debugLogReqMsg.toBytes();
		for (int i = 0; i < data.length; i++) {
			System.out.print(HexUtils.toHexString(data[i])+" ");
		}
		System.out.println("");
		
		try {
			debugLogReqMsg = new GCP_Message_DebugLogReq(data, data.length);
			data = debugLogReqMsg.toBytes();
			for (int i = 0; i < data.length; i++) {
				System.out.print(HexUtils.toHexString(data[i])+" ");
			}
			System.out.println("");
			
		} catch (UnformattedPacketException e) {
			e.printStackTrace();
		}
		
	}
}
