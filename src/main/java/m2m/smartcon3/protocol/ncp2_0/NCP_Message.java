/*
 * Common parent of the NCP 2.0 messages: subclasses set msgType in their no-arg constructors, and
 * every instance reports the NCP2_0 sub PID.
 */
package m2m.smartcon3.protocol.ncp2_0;

import m2m.smartcon3.protocol.MessageImplBase;

/**
 * Base of the NCP 2.0 messages: the frame of MessageImplBase with sub PID NCP2_0 (0x01).
 */
public abstract class NCP_Message extends MessageImplBase implements I_NCP_Message {
	protected E_NCP_MessageType msgType;

	@Override
	public E_NCP_MessageType getMessageType() {
		return msgType;
	}

	@Override
	public byte getSubPid() {
		return NCP2_0;
	}
}
