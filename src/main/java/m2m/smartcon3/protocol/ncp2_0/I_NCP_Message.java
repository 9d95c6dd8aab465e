/*
 * Contract for NCP 2.0 message objects: serialized bytes, header fields including source and
 * destination ids, and a generated sequence number. NCP2_0 is the subpid value 0x01 that marks
 * this version.
 */
package m2m.smartcon3.protocol.ncp2_0;

public interface I_NCP_Message
{	
	   public static byte NCP2_0 = 0x01;

	 	public abstract byte[] toBytes();
		public abstract E_NCP_MessageType getMessageType();
		public abstract int getLength();
		public abstract byte getChecksum();
		public abstract byte getPid();	
		public abstract byte getSubPid();	
		public abstract short getSeqNum();
		public abstract short getSrcId();
		public abstract short getDestId();
		public abstract short getSeqNumGenerator();
		public abstract void setSeqNum( short seqNum);		
	
}
