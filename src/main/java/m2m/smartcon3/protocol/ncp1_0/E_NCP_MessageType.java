package m2m.smartcon3.protocol.ncp1_0;

/**
 * Codes sit in the message type byte at index 4 of an NCP 1.0 packet; the parser matches them by
 * value, so each must be unique.
 */
public enum E_NCP_MessageType
{
	// Ping Req,Res
	REQ_PING((byte) 0x01),
	RES_PING((byte) 0x02),

	// Broadcasting Req
	REQ_REIGSTER_BROADCAST((byte) 0x05),

	// Token Assign
	ASSIGN_TOKEN((byte) 0x06),

	// Token Release Req,Res
	REQ_TOKEN_RELEASE((byte) 0x07),
	RES_TOKEN_RELEASE((byte) 0x08), 

	// Register Req,Res
	REQ_REGISTER((byte) 0x11),
	RES_REGISTER((byte) 0x12),

	// Register Node Req,Res
	REQ_REGISTER_NODE((byte) 0x13),
	RES_REGISTER_NODE((byte) 0x14),

	// Send time info
	SEND_TIME_INFO((byte) 0x15);
	
	private byte byteValue = 0;
	
	private  E_NCP_MessageType () {
		
	}
	private E_NCP_MessageType ( byte value)
	{
		this.byteValue = value;
	}
	public byte toByte()
	{
		return byteValue;
	}
	
	
}
