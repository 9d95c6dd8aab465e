/*
 * Declares the header accessors every RFUP message exposes, plus toBytes for sending; RFUP1_0 is
 * the sub-PID byte RFUPParser requires.
 */
package m2m.smartcon3.protocol.rfup1_0;

public interface I_RFUP_Message {
	public final byte		RFUP1_0 			= (byte)0xA0;

	byte []		 			toBytes();
	
	E_RFUP_MessageType 		getMessageType();
	int						getLength();
	byte 					getChecksum();

	byte					getPid();
	byte					getSubPid();
	short					getSeqNum();
	short					getSrcId();
	short					getDestId();
	
	short					getSeqNumGenerator();
	void					setSeqNum(short seqNum);
}
