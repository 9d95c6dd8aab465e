/*
 * Builds and checks the set-channel request. The int constructor packs a three-byte payload
 * (message type, the constant 2, the channel) and hands it to the inherited getPacketBytes. The
 * byte-array constructor takes the payload back out with getPayload and rejects it unless it is
 * three bytes long and starts with this type.
 */
package m2m.smartcon3.tools.protocol.zrm.radiopulse;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

public class ZRM_Message_SetChannelReq extends ZRM_Message {
	
	public ZRM_Message_SetChannelReq(){
		
		msgType = E_ZRM_MessageType.REQ_SETCHANNEL;
	}

	public ZRM_Message_SetChannelReq(int channel) {
		
		// Runs the no-argument constructor first so msgType is set before its byte is written.
		this();
		int index = 0;
		byte[] payloadBytes = new byte[3];
		payloadBytes[index ++] = msgType.toByte();
		payloadBytes[index ++] = 2;
		// Only the low 8 bits survive the cast: 11 becomes 0x0B, 256 becomes 0.
		payloadBytes[index ++] = (byte)channel;
		this.getPacketBytes(payloadBytes);
	}

	public ZRM_Message_SetChannelReq(byte[] packet, int size) throws UnformattedPacketException {
		
		this();
		byte[] payload = super.getPayload(packet);
		
		if(payload.length != 3){
			throw new UnformattedPacketException("패킷 길이 틀림, size: " + size);
		}
		
		byte messageType = payload[0]; 
		if(messageType != msgType.toByte()){
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(messageType));
		}
	}
	
	public static void main(String[] args) {
		
		ZRM_Message_SetChannelReq setChannelReqMsg = new ZRM_Message_SetChannelReq(11);
		byte[] data = setChannelReqMsg.toBytes();
		for(int i=0; i<data.length; i++)
			System.out.print(HexUtils.toHexString(data[i])+" ");
		System.out.println("");
		
		try{
			setChannelReqMsg = new ZRM_Message_SetChannelReq(data, data.length);
			data = setChannelReqMsg.toBytes();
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
