/*
 * Maps the GCP 2.1 schedule day byte to constants and back: 0x00 is DEFAULT, 0x01 is TODAY and
 * 0x02 is TOMORROW. Any other byte is rejected.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

public enum E_GCP_ScheduleType
{
	DEFAULT((byte) 0x00), TODAY((byte) 0x01), TOMORROW((byte) 0x02);

	private byte byteValue = 0x00;

	private E_GCP_ScheduleType()
	{
	}

	private E_GCP_ScheduleType(byte value)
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

	public static E_GCP_ScheduleType getFromByte(byte value) throws UnformattedPacketException
	{
		E_GCP_ScheduleType scheduleType;

		switch (value)
		{
			case (byte) 0x00:
			{
				scheduleType = DEFAULT;
			}
				break;
			case (byte) 0x01:
			{
				scheduleType = TODAY;
			}
				break;
			case (byte) 0x02:
			{
				scheduleType = TOMORROW;
			}
				break;

			// A byte such as 0x03 throws UnformattedPacketException carrying its hex value instead
			// of falling back to DEFAULT.
			default:
			{
				throw new UnformattedPacketException("schedule type  틀림, " + HexUtils.toHexString(value));
			}
		}

		return scheduleType;
	}
}
