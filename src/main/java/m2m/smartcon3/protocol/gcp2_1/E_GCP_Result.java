/*
 * Maps GCP 2.1 result codes to constants and back. toByte encodes, and getFromByte decodes,
 * throwing UnformattedPacketException on any code outside its seven listed cases.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

public enum E_GCP_Result
{
	SUCCESS((byte) 0x00), 
	UPDATE((byte) 0x01), 
	FAIL((byte) 0x10), 
	FAIL_CIRCUIT_ID((byte) 0x11),
	FAIL_CTRLMODE((byte)0x12),
	FAIL_OnOffDimmingLevel((byte)0x21),
	FAIL_ALREADYMAPPED((byte)0x31),
	/**
	 * DEFAULT encodes as 0x00, the same byte as SUCCESS, so a DEFAULT result decodes back as
	 * SUCCESS.
	 */
	DEFAULT((byte) 0x00);

	private byte byteValue = 0x00;

	private E_GCP_Result()
	{
	}

	private E_GCP_Result(byte value)
	{
		this.byteValue = value;
	}

	/**
	 * [1byte] 변수를 1byte값으로 변경
	 * 
	 * @return
	 */
	public byte toByte()
	{
		return this.byteValue;
	}

	public static E_GCP_Result getFromByte(byte value) throws UnformattedPacketException
	{
		E_GCP_Result result;

		switch (value)
		{
			case (byte) 0x00:
			{
				result = SUCCESS;
			}
				break;
			case (byte) 0x01:
			{
				result = UPDATE;
			}
				break;
			case (byte) 0x10:
			{
				result = FAIL;
			}
				break;
			case (byte) 0x11:
			{
				result = FAIL_CIRCUIT_ID;
			}
				break;
			case (byte) 0x12:
			{
				result = FAIL_CTRLMODE;
			}
				break;
			case (byte) 0x21:
			{
				result = FAIL_OnOffDimmingLevel;
			}
				break;
			case (byte) 0x31:
			{
				result = FAIL_ALREADYMAPPED;
			}
				break;	
				
			// Unlisted codes such as 0x20 are rejected here rather than mapped to DEFAULT.
			default:
			{
				throw new UnformattedPacketException("result 틀림, " + HexUtils.toHexString(value));
			}
		}

		return result;
	}
}
