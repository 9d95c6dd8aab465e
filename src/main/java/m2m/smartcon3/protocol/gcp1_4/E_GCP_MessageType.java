/*
 * Names each GCP 1.4 message-type code and converts between the enum and its one-byte wire value.
 * Each constant stores its code in byteValue through the byte constructor. toByte returns that
 * code for encoding, and getFromByte walks the constants in a fixed if-chain to decode a received
 * byte. Every code is distinct, including DEFAULT's 0x00, so any byte matches at most one
 * constant.
 */
package m2m.smartcon3.protocol.gcp1_4;

import m2m.smartcon3.exception.UnformattedPacketException;

public enum E_GCP_MessageType
{
	REQ_STATEINFO((byte) 0x36), 
	RES_STATEINFO((byte) 0x37), 
	REQ_CONTROL_CIRCUIT((byte) 0x30), 
	RES_CONTROL_CIRCUIT((byte) 0x31), 
	REQ_POWERMETER((byte) 0x34), 
	RES_POWERMETER((byte) 0x35), 
	REQ_UPDATEPOWERMETER((byte) 0x44), 
	REQ_MAPPING_SENSOR((byte) 0x43),
	RES_MAPPING_SENSOR((byte) 0x47), 
	REQ_RESET_MAPPING_SENSOR((byte) 0x80), 
	REQ_MAPPING_DIMMER((byte) 0x45), 
	RES_MAPPING_DIMMER((byte) 0x46),
	REQ_RESET_MAPPING_DIMMER((byte) 0x81),
	NOTICE_EVENT((byte)0x50),
	REQ_SET_SENSING_LEVEL((byte)0x62),	
	RES_SET_SENSING_LEVEL((byte)0x63), 
	REQ_DEBUG_LOG((byte)0x90),
	RES_DEBUG_LOG((byte)0x91),
	REQ_RESET_DEBUG_LOG((byte)0x92),
	REQ_DEBUG_LOG_LC((byte) 0x93),
	RES_DEBUG_LOG_LC((byte) 0x94),
	REQ_RESET_DEBUG_LOG_LC((byte) 0x95),	
	DEFAULT((byte) 0x00);

	/**
	 * Wire code of the constant; it stays at its initial 0x00 when the no-argument constructor is
	 * used.
	 */
	private byte byteValue = 0x00;

	private E_GCP_MessageType()
	{}

	private E_GCP_MessageType(byte value)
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

	/**
	 * Returns the constant whose code equals value, comparing byte to byte. Codes of 0x80 and
	 * above, such as REQ_RESET_MAPPING_SENSOR, are negative as Java bytes (0x80 is -128), so the
	 * caller must pass the same signed byte, not an int 128. A value that matches no branch,
	 * including 0x00, returns DEFAULT instead of raising the declared exception.
	 */
	public static E_GCP_MessageType getFromByte(byte value) throws UnformattedPacketException
	{
		// DEFAULT is the result kept when none of the comparisons below match.
		E_GCP_MessageType messageType = E_GCP_MessageType.DEFAULT;

		if (value == REQ_STATEINFO.byteValue)
		{
			messageType = REQ_STATEINFO;
		}
		else if (value == RES_STATEINFO.byteValue)
		{
			messageType = RES_STATEINFO;
		}
		else if (value == REQ_CONTROL_CIRCUIT.byteValue)
		{
			messageType = REQ_CONTROL_CIRCUIT;
		}
		else if (value == RES_CONTROL_CIRCUIT.byteValue)
		{
			messageType = RES_CONTROL_CIRCUIT;
		}
		else if (value == REQ_POWERMETER.byteValue)
		{
			messageType = REQ_POWERMETER;
		}
		else if (value == RES_POWERMETER.byteValue)
		{
			messageType = RES_POWERMETER;
		}
		else if (value == REQ_UPDATEPOWERMETER.byteValue)
		{
			messageType = REQ_UPDATEPOWERMETER;
		}		
		else if (value == REQ_MAPPING_SENSOR.byteValue)
		{
			messageType = REQ_MAPPING_SENSOR;
		}
		else if (value == RES_MAPPING_SENSOR.byteValue)
		{
			messageType = RES_MAPPING_SENSOR;
		}
		else if (value == REQ_RESET_MAPPING_SENSOR.byteValue)
		{
			messageType = REQ_RESET_MAPPING_SENSOR;
		}
		else if (value == REQ_MAPPING_DIMMER.byteValue)
		{
			messageType = REQ_MAPPING_DIMMER;
		}
		else if (value == RES_MAPPING_DIMMER.byteValue)
		{
			messageType = RES_MAPPING_DIMMER;
		}
		else if (value == REQ_RESET_MAPPING_DIMMER.byteValue)
		{
			messageType = REQ_RESET_MAPPING_DIMMER;
		}
		else if (value == NOTICE_EVENT.byteValue)
		{
			messageType = NOTICE_EVENT;
		}
		else if (value == REQ_SET_SENSING_LEVEL.byteValue)
		{
			messageType = REQ_SET_SENSING_LEVEL;
		}
		else if (value == RES_SET_SENSING_LEVEL.byteValue)
		{
			messageType = RES_SET_SENSING_LEVEL;
		}		
		else if (value == REQ_DEBUG_LOG.byteValue)
		{
			messageType = REQ_DEBUG_LOG;
		}
		else if (value == RES_DEBUG_LOG.byteValue)
		{
			messageType = RES_DEBUG_LOG;
		}
		else if (value == REQ_RESET_DEBUG_LOG.byteValue)
		{
			messageType = REQ_RESET_DEBUG_LOG;
		}
		else if (value == REQ_DEBUG_LOG_LC.byteValue)
		{
			messageType = REQ_DEBUG_LOG_LC;
		}
		else if (value == RES_DEBUG_LOG_LC.byteValue)
		{
			messageType = RES_DEBUG_LOG_LC;
		}
		else if (value == REQ_RESET_DEBUG_LOG_LC.byteValue)
		{
			messageType = REQ_RESET_DEBUG_LOG_LC;
		}

		return messageType;
	}
}
