/*
 * Base for NCP 1.0 messages that moves between a raw frame and its payload, which runs from the
 * type byte to the byte before the checksum. getPayload fills the fields from a received frame.
 * Both getPacketBytes overloads set length and sequence number and then call toBytes, which needs
 * those and payload_byte already set.
 */
package m2m.smartcon3.protocol.ncp1_0;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.protocol.I_Message;

public abstract class NCP_Message implements I_NCP_Message, I_Message
{
	E_NCP_MessageType msgType;

	int length;

	byte checksum;

	/**
	 * Shared by every instance. getSeqNumGenerator returns the current value and then increments
	 * it, wrapping from 127 to -128.
	 */
	static byte seqNumGenerator = 0x0;

	byte pid, subPid, seqNum;

	byte[] payload_byte ;
	
	public NCP_Message()
	{
		
	}
	
	public NCP_Message(byte[] packet_bytes, int size) throws UnformattedPacketException
	{
		throw new UnformattedPacketException("패킷 길이 틀림, size: "+size);
	}
	
	public byte[] getPayload(byte[] packet_bytes)
	{
		seqNum = packet_bytes[5];
		length = new Integer(packet_bytes[1]);
		checksum = packet_bytes[packet_bytes.length - 2];

		// Uses the whole array length, so the array must hold exactly one frame: a 12-byte frame
		// gives a 6-byte payload copied from indices 4 to 9.
		payload_byte = new byte[packet_bytes.length - 6];

		int offset = 4;
		for ( int i = 0 ; i < payload_byte.length; i++)
		{
			payload_byte[i] = packet_bytes[i + offset];
		}
		
		return payload_byte;
	}
	public byte[] getPacketBytes(byte[] payload)
	{
		payload_byte = payload;
		length = payload.length + 2;// +2 = pid +subpid 의 길이;
		// payload[1] is the sequence byte, because the payload starts at frame index 4.
		seqNum = payload[1];
		return this.toBytes();
	}
	
	public byte[] getPacketBytes()
	{
		length = payload_byte.length + 2;// +2 = pid +subpid 의 길이;
		seqNum = this.getSeqNumGenerator();		
		return this.toBytes();
	}
	
	
	@Override
	public byte[] toBytes()
	{
		// 데이터 -> msgStruct
		byte cs = 0;
		int len = 0;

		// length must equal payload_byte.length + 2. A 4-byte payload gives length 6 and a 10-byte
		// frame.
		byte packet_byte[] = new byte[length + 4];
		packet_byte[len++] = (byte) 0xFA;// stx
		packet_byte[len++] = (new Integer(length)).byteValue();// length
		packet_byte[len++] = (byte) 0x80; // pid
		packet_byte[len++] = NCP1_0; // subpid

		for (int i = 0; i < payload_byte.length; i++)
		{
			packet_byte[len++] = payload_byte[i];
		}

		for (int i = 2; i < len; i++)
		{
			cs += packet_byte[i];
		}
		packet_byte[len++] = cs;
		packet_byte[len++] = (byte) 0xAF;// etx

		return packet_byte;
	}

	@Override
	public E_NCP_MessageType getMessageType()
	{
		return msgType;
	}

	@Override
	public int getLength()
	{
		return length;
	}

	@Override
	public byte getPid()
	{
		return pid;
	}

	@Override
	public byte getSubPid()
	{
		return subPid;
	}

	@Override
	public short getSeqNum()
	{
		return seqNum;
	}

	@Override
	public byte getChecksum()
	{
		return checksum;
	}

	@Override
	public byte getSeqNumGenerator()
	{	
		return seqNumGenerator ++ ;
	}
	@Override
	public void setSeqNum(short seqNum)
	{
		this.seqNum = (byte)seqNum;
	}
}
