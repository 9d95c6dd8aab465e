package m2m.smartcon3.protocol.gcp1_4;

public interface I_GCP_Message
{	
	/**
	 * The subPid value that GCPParser requires at packet[3].
	 */
	byte GCP1_4 = (byte) 0x20;

	/**
	 * [Message -> Byte Array] 메시지를 Byte 배열로 변환
	 * 
	 * @return
	 */
	byte[] toBytes();
	
	/**
	 * [1byte] 프로토콜에 정의된 메시지 타입을 반환
	 * 
	 * @return
	 */
	E_GCP_MessageType getMessageType();

	/**
	 * [2byte] 데이터 길이 반환
	 * 
	 * @return
	 */
	int getLength();

	/**
	 * [1byte] CheckSum을 반환
	 * 
	 * @return
	 */
	byte getChecksum();

	/**
	 * [2byte] 노드 ID를 반환
	 * 
	 * @return
	 */
	short getNodeId();

	byte getSeqNumGenerator();

	void setSeqNum(byte seqNum);

	/**
	 * [1byte] 해당 메시지에 할당된 seqNum을 반환
	 * 
	 * @return
	 */
	short getSeqNum();
}
