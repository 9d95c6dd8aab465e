/*
 * Holds the GCP 1.4 framing, which differs from MessageImplBase: the payload starts right after
 * the sub PID, the sequence number is one byte inside it, and the node id follows. getPayload
 * reads a received frame and keeps its payload. getPacketBytes and toBytes build a frame from
 * payload_byte and rewrite the sequence byte from seqNum each time. Subclass constructors set
 * msgType and then check the payload's length and type byte.
 */
package m2m.smartcon3.protocol.gcp1_4;

import m2m.smartcon3.protocol.I_Message;

/**
 * Base of the GCP 1.4 messages. A frame is FA LEN 80 20 TYPE SEQ ID-H ID-L data CS AF, where the
 * payload runs from TYPE to the last data byte, LEN is the frame size - 4 and CS the byte sum from
 * the PID to the last payload byte. ID is the node id.
 */
public abstract class GCP_Message implements I_GCP_Message, I_Message {
	/**
	 * Shared by all GCP 1.4 messages. Post-increment hands out 0 first, and the value wraps from
	 * 127 to -128.
	 */
	private static byte seqNumGenerator = 0;

	protected E_GCP_MessageType msgType;
	protected int length;
	protected byte checksum;
	protected byte seqNum;
	protected byte[] payload_byte;

	/**
	 * Reads the header fields of a received frame and returns its payload, type byte first.
	 * packet must hold exactly one frame.
	 */
	public byte[] getPayload(byte[] packet) {
		length = packet[1];
		// Index 5 is payload[1], the sequence byte, in FA LEN 80 20 TYPE SEQ.
		seqNum = packet[5];
		checksum = packet[packet.length - 2];

		// The payload drops the 4 leading bytes and the trailing CS and AF, so a 12-byte frame
		// gives a 6-byte payload starting at TYPE.
		payload_byte = new byte[packet.length - 6];
		System.arraycopy(packet, 4, payload_byte, 0, payload_byte.length);
		return payload_byte;
	}

	/**
	 * Keeps the payload of an outgoing message, takes its sequence number from payload[1] and
	 * returns its frame.
	 */
	public byte[] getPacketBytes(byte[] payload) {
		payload_byte = payload;
		// The sequence number comes from the payload, not from the counter, so a caller wanting a
		// fresh one places getSeqNumGenerator's value at payload[1] first.
		seqNum = payload[1];
		return toBytes();
	}

	/**
	 * The sequence byte (index 5) is written from seqNum, so setSeqNum changes the frame.
	 */
	@Override
	public byte[] toBytes() {
		// The frame is the payload plus 6 bytes (FA, LEN, PID, SUB before it, CS, AF after it). A
		// 6-byte payload gives 12 bytes and LEN 8.
		byte[] packet = new byte[payload_byte.length + 6];
		int len = 0;
		length = packet.length - 4;
		packet[len++] = (byte) 0xFA;
		packet[len++] = (byte) length;
		packet[len++] = (byte) 0x80;
		packet[len++] = GCP1_4;
		for (int i = 0; i < payload_byte.length; i++) {
			packet[len++] = payload_byte[i];
		}
		// Index 5 is where payload[1] was copied. seqNum replaces that byte before the checksum is
		// summed, so the checksum covers the new value.
		packet[5] = seqNum;
		byte cs = 0;
		for (int i = 2; i < len; i++) {
			cs += packet[i];
		}
		checksum = cs;
		packet[len++] = cs;
		packet[len++] = (byte) 0xAF;
		return packet;
	}

	@Override
	public E_GCP_MessageType getMessageType() {
		return msgType;
	}

	@Override
	public int getLength() {
		return length;
	}

	@Override
	public byte getChecksum() {
		return checksum;
	}

	@Override
	public short getNodeId() {
		// Big-endian pair at payload[2] and payload[3]. It reads payload_byte, so it needs
		// getPayload or getPacketBytes to have set that first.
		return toShort(payload_byte, 2);
	}

	@Override
	public byte getSeqNumGenerator() {
		synchronized (GCP_Message.class) {
			return seqNumGenerator++;
		}
	}

	@Override
	public void setSeqNum(byte seqNum) {
		this.seqNum = seqNum;
	}

	@Override
	public short getSeqNum() {
		return seqNum;
	}

	/** Big-endian 2-byte value at index. */
	protected static short toShort(byte[] data, int index) {
		return (short) (((data[index] & 0xFF) << 8) | (data[index + 1] & 0xFF));
	}

	/** Big-endian 4-byte value at index. */
	protected static int toInt(byte[] data, int index) {
		return ((data[index] & 0xFF) << 24) | ((data[index + 1] & 0xFF) << 16)
				| ((data[index + 2] & 0xFF) << 8) | (data[index + 3] & 0xFF);
	}

	/** Writes value big-endian at index and returns the index after it. */
	protected static int putShort(byte[] data, int index, short value) {
		data[index++] = (byte) (value >> 8);
		data[index++] = (byte) value;
		return index;
	}

	/** Writes value big-endian at index and returns the index after it. */
	protected static int putInt(byte[] data, int index, int value) {
		data[index++] = (byte) (value >> 24);
		data[index++] = (byte) (value >> 16);
		data[index++] = (byte) (value >> 8);
		data[index++] = (byte) value;
		return index;
	}
}
