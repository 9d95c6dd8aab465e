/*
 * Shared base for the GCP 2.1 messages: each subclass sets msgType in its no-argument constructor,
 * and this class reports that type together with the fixed sub PID.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.protocol.MessageImplBase;

/**
 * Base of the GCP 2.1 messages: the frame of MessageImplBase with sub PID GCP2_1 (0x21).
 */
public abstract class GCP_Message extends MessageImplBase implements I_GCP_Message {
	protected E_GCP_MessageType msgType;

	@Override
	public E_GCP_MessageType getMessageType() {
		return msgType;
	}

	@Override
	public byte getSubPid() {
		return GCP2_1;
	}
}
