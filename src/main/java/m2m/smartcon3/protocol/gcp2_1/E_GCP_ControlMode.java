package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;
import m2m.util.MyLog;

/**
 * Control mode byte. DIMMING_n and ILLU_DIMMING_n encode n * 10 percent.
 */
public enum E_GCP_ControlMode
{
	OFF((byte)0x00),
	ON((byte)0x01),
	SENSOR((byte)0x02),
	SCHEDULE((byte)0x03),
	
	/**
	 * The level is (byte - 0x10) * 10 percent, so 0x15 is 50%.
	 */
	DIMMING_0 ((byte)0x10),//Dimming Level : 0x10( 0%Level)
	DIMMING_1 ((byte)0x11),//Dimming Level : 0x11(10%Level)
	DIMMING_2 ((byte)0x12),//Dimming Level : 0x12(20%Level)
	DIMMING_3 ((byte)0x13),//Dimming Level : 0x13(30%Level)
	DIMMING_4 ((byte)0x14),//Dimming Level : 0x14(40%Level)
	DIMMING_5 ((byte)0x15),//Dimming Level : 0x15(50%Level)
	DIMMING_6 ((byte)0x16),//Dimming Level : 0x16(60%Level)
	DIMMING_7 ((byte)0x17),//Dimming Level : 0x17(70%Level)
	DIMMING_8 ((byte)0x18),//Dimming Level : 0x18(80%Level)
	DIMMING_9 ((byte)0x19),//Dimming Level : 0x19(90%Level)
	DIMMING_10((byte)0x1A),//Dimming Level : 0x1A(100%Level)
	
	/**
	 * The level is (byte - 0x20) * 10 percent, so 0x2A is 100%.
	 */
	ILLU_DIMMING_0 ((byte)0x20),//일루 Dimming Level : 0x20( 0%Level)
	ILLU_DIMMING_1 ((byte)0x21),//일루 Dimming Level : 0x21(10%Level)
	ILLU_DIMMING_2 ((byte)0x22),//일루 Dimming Level : 0x22(20%Level)
	ILLU_DIMMING_3 ((byte)0x23),//일루 Dimming Level : 0x23(30%Level)
	ILLU_DIMMING_4 ((byte)0x24),//일루 Dimming Level : 0x24(40%Level)
	ILLU_DIMMING_5 ((byte)0x25),//일루 Dimming Level : 0x25(50%Level)
	ILLU_DIMMING_6 ((byte)0x26),//일루 Dimming Level : 0x26(60%Level)
	ILLU_DIMMING_7 ((byte)0x27),//일루 Dimming Level : 0x27(70%Level)
	ILLU_DIMMING_8 ((byte)0x28),//일루 Dimming Level : 0x28(80%Level)
	ILLU_DIMMING_9 ((byte)0x29),//일루 Dimming Level : 0x29(90%Level)
	ILLU_DIMMING_10((byte)0x2A),//일루 Dimming Level : 0x2A(100%Level)
	
	/**
	 * DEFAULT encodes as 0xFF. getFromByte also returns it for 0x0A and for any unknown byte, so
	 * decoding and re-encoding those does not give back the input byte.
	 */
	DEFAULT((byte)0xFF);
	
	private byte byteValue = 0x00;

	/**
	 * Sets 0x01, but every constant passes its own value, so this constructor is never used by
	 * them.
	 */
	private E_GCP_ControlMode()
	{
		this.byteValue = 0x01;
	}
	private E_GCP_ControlMode(byte value)
	{
		this.byteValue = value;
	}
	
	/**
	 * [1byte] 값을 1byte 반환
	 * @return
	 */
	public byte toByte()
	{
		return this.byteValue;
	}
	
	/**
	 * Never throws, despite the declaration. An unrecognised byte is logged and mapped to DEFAULT,
	 * so callers must check for DEFAULT.
	 */
	public static E_GCP_ControlMode getFromByte(byte value) throws UnformattedPacketException
	{
		E_GCP_ControlMode ctrlMode;
		
		switch (value)
		{
			case (byte) 0xFF:
			{
				ctrlMode = DEFAULT;
			}
			break;
			case 0x00:
			{
				ctrlMode = OFF;
			}
			break;
			case (byte) 0x01:
			{
				ctrlMode = ON;
			}
			break;
			case (byte) 0x02:
			{
				ctrlMode = SENSOR;
			}
			break;
			case (byte) 0x03:
			{
				ctrlMode = SCHEDULE;
			}
			break;
			// 0x0A has no constant of its own. It becomes DEFAULT without the error log that the
			// default branch writes, and re-encodes as 0xFF.
			case (byte) 0x0A:
			{
				ctrlMode = DEFAULT;
			}
			break;
			case (byte) 0x10:
			{
				ctrlMode = DIMMING_0;
			}
			break;
			case (byte) 0x11:
			{
				ctrlMode = DIMMING_1;
			}
			break;
			case (byte) 0x12:
			{
				ctrlMode = DIMMING_2;
			}
			break;
			case (byte) 0x13:
			{
				ctrlMode = DIMMING_3;
			}
			break;
			case (byte) 0x14:
			{
				ctrlMode = DIMMING_4;
			}
			break;
			case (byte) 0x15:
			{
				ctrlMode = DIMMING_5;
			}
			break;
			case (byte) 0x16:
			{
				ctrlMode = DIMMING_6;
			}
			break;
			case (byte) 0x17:
			{
				ctrlMode = DIMMING_7;
			}
			break;
			case (byte) 0x18:
			{
				ctrlMode = DIMMING_8;
			}
			break;
			case (byte) 0x19:
			{
				ctrlMode = DIMMING_9;
			}
			break;
			case (byte) 0x1A:
			{
				ctrlMode = DIMMING_10;
			}
			break;
			case (byte) 0x20:
			{
				ctrlMode = ILLU_DIMMING_0;
			}
			break;
			case (byte) 0x21:
			{
				ctrlMode = ILLU_DIMMING_1;
			}
			break;
			case (byte) 0x22:
			{
				ctrlMode = ILLU_DIMMING_2;
			}
			break;
			case (byte) 0x23:
			{
				ctrlMode = ILLU_DIMMING_3;
			}
			break;
			case (byte) 0x24:
			{
				ctrlMode = ILLU_DIMMING_4;
			}
			break;
			case (byte) 0x25:
			{
				ctrlMode = ILLU_DIMMING_5;
			}
			break;
			case (byte) 0x26:
			{
				ctrlMode = ILLU_DIMMING_6;
			}
			break;
			case (byte) 0x27:
			{
				ctrlMode = ILLU_DIMMING_7;
			}
			break;
			case (byte) 0x28:
			{
				ctrlMode = ILLU_DIMMING_8;
			}
			break;
			case (byte) 0x29:
			{
				ctrlMode = ILLU_DIMMING_9;
			}
			break;
			case (byte) 0x2A:
			{
				ctrlMode = ILLU_DIMMING_10;
			}
			break;
			default:
			{
				ctrlMode = E_GCP_ControlMode.DEFAULT;
				
				MyLog.e("ctrl Mode 틀림, " + HexUtils.toHexString(value));
			}
		}
		
		return ctrlMode;
	}
}
