/*
 * Holds the one-byte result codes of RFUP replies and turns a received byte back into a constant,
 * rejecting any other byte with UnformattedPacketException.
 */
package m2m.smartcon3.protocol.rfup1_0;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

public enum E_RFUP_Result {
	SUCCESS((byte)0x00),
	FAIL((byte)0x10),
	DEFAULT((byte)0x00);

	private byte byteValue 		= 0;

	private E_RFUP_Result() {
	}
	
	private E_RFUP_Result(byte value) {
		this.byteValue = value;
	}
	
	public byte toByte() {
		return byteValue;
	}
	
	/**
	 * DEFAULT shares 0x00 with SUCCESS, so decoding 0x00 always yields SUCCESS and never DEFAULT.
	 */
	public static E_RFUP_Result getFromByte(byte value) throws UnformattedPacketException {
		E_RFUP_Result result;
		
		switch(value) {
		case 0x00:	result = SUCCESS;	break;
		case 0x10:	result = FAIL;		break;
		default: throw new UnformattedPacketException("result 틀림, "+HexUtils.toHexString(value));
		}
		
		return result;
	}
}
