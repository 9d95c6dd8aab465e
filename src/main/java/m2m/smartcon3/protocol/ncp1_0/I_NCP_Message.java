/*
 * Contract for NCP 1.0 message objects, exposing their serialized bytes and header fields; NCP1_0
 * is the subpid value 0x00 that the parser requires.
 */
package m2m.smartcon3.protocol.ncp1_0;

public interface I_NCP_Message
{	
	   public static byte NCP1_0 = 0x0;

	 	public abstract byte[] toBytes();
		public abstract E_NCP_MessageType getMessageType();
		public abstract int getLength();
		public abstract byte getChecksum();
		public abstract byte getPid();	
		public abstract byte getSubPid();	
		public abstract short getSeqNum();
		public abstract byte getSeqNumGenerator();
		public abstract void setSeqNum( short seqNum);		
		public abstract short getNodeId();
}
