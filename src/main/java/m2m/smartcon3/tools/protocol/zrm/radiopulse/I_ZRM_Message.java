package m2m.smartcon3.tools.protocol.zrm.radiopulse;

public interface I_ZRM_Message
{		
	/**
	 * ZRM 메시지 객체의 정보를 바이트 배열 형태로 반환한다. 
	 * @return ZRM 메시지 객체를 표현하는 바이트 배열
	 */
	byte[] toBytes();

	E_ZRM_MessageType getMessageType();
	
	/**
	 * In ZRM_Message this is payload length plus one, the frame's length byte.
	 */
	int getLength();
	 
	byte getChecksum();
}
