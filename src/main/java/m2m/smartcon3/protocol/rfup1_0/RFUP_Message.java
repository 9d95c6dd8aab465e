/*
 * Common parent of the RFUP 1.0 firmware upgrade messages: subclasses set msgType in their no-arg
 * constructors, and all of them report the RFUP1_0 sub PID.
 */
package m2m.smartcon3.protocol.rfup1_0;

import m2m.smartcon3.protocol.MessageImplBase;

/**
 * Base of the RFUP 1.0 messages: the frame of MessageImplBase with sub PID RFUP1_0 (0xA0).
 */
public abstract class RFUP_Message extends MessageImplBase implements I_RFUP_Message {
	protected E_RFUP_MessageType msgType;

	@Override
	public E_RFUP_MessageType getMessageType() {
		return msgType;
	}

	@Override
	public byte getSubPid() {
		return RFUP1_0;
	}
}
