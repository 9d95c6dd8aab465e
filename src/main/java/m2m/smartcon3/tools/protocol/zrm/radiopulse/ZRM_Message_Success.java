/*
 * Builds the one-byte success response, whose payload is just its message type, and parses one
 * back from raw bytes. Any payload that is not exactly that single type byte is rejected, and main
 * round-trips one message and prints both hex dumps.
 */
package m2m.smartcon3.tools.protocol.zrm.radiopulse;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

public class ZRM_Message_Success extends ZRM_Message {
	
	public ZRM_Message_Success(){
		msgType = E_ZRM_MessageType.RES_SUCCESS;
		int index = 0;
		byte[] payloadBytes = new byte[1];
		payloadBytes[index ++] = msgType.toByte();
		this.getPacketBytes(payloadBytes);
	}

	public ZRM_Message_Success(byte[] packet, int size) throws UnformattedPacketException {
		// this() sets msgType and builds the outgoing packet; the received payload is then checked
		// against msgType.
		this();
		byte[] payload = super.getPayload(packet);
		
		// size appears only in the error text; the length tested is that of the extracted payload.
		if(payload.length != 1){
			throw new UnformattedPacketException("패킷 길이 틀림, size: " + size);
		}
		
		byte messageType = payload[0]; 
		if(messageType != msgType.toByte()){
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(messageType));
		}
	}
	
	public static void main(String[] args) {
		
		ZRM_Message_Success successMsg = new ZRM_Message_Success();
		byte[] data = successMsg.toBytes();
		for(int i=0; i<data.length; i++)
			System.out.print(HexUtils.toHexString(data[i])+" ");
		System.out.println("");
		
		try{
			successMsg = new ZRM_Message_Success(data, data.length);
			data = successMsg.toBytes();
			for(int i=0; i<data.length; i++)
				System.out.print(HexUtils.toHexString(data[i])+" ");
			System.out.println("");
			
		}catch(UnformattedPacketException e){
			e.printStackTrace();
		}
	}

	@Override
	public short getSeqNum() {
		return 0;
	}
}
