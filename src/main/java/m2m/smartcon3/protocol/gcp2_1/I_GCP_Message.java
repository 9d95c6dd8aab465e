package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.protocol.I_Message;

/**
 * GCP2_1 메시지 객체
 */
public interface I_GCP_Message extends I_Message {
	/**
	 * GCP2_1 SUB PID 값
	 */
	public static final byte GCP2_1 = 0x21;
	
	// METHOD
	/**
	 * @return 패킷 바이트 배열
	 */
	public byte[] toBytes();
	/**
	 * The type carried in the first payload byte; GCPParser chooses the concrete class from it.
	 */
	public E_GCP_MessageType getMessageType();
	
	/**
	 * @return GCP2_1 패킷 길이
	 */
	public int getLength();
	
	/**
	 * @return CHECKSUM
	 */
	public byte getChecksum();
	
	// GET, SET
	/**
	 * @return System Source ID
	 */
	public short getSrcId();
	/**
	 * @return System Destination ID
	 */
	public short getDestId();
	
	// METHOD
	/**
	 * @return SEQ NUM을 1 증가시키고 반환
	 */
	public short getSeqNumGenerator();
	/**
	 * SEQ NUM을 설정
	 */
	public void setSeqNum(short seqNum);
	/**
	 * @return SEQ NUM
	 */
	public short getSeqNum();
	
}
