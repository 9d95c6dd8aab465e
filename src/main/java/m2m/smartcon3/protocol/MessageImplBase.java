/*
 * Holds the framing that the NCP, GCP 2.1 and RFUP messages share. getPayload takes a received
 * frame apart and fills the header fields from it. toBytes builds an outgoing frame from those
 * fields and payload_byte, and getPacketBytes does this for a new message with a fresh sequence
 * number. Subclasses supply only the sub PID and their own payload layout.
 */
package m2m.smartcon3.protocol;

/**
 * Frame of the NCP 2.0, GCP 2.1 and RFUP 1.0 messages, told apart by their sub PID:
 * FA LEN 80 SUB SEQ-H SEQ-L DST-H DST-L SRC-H SRC-L payload CS AF, where the payload starts with
 * the message type byte, LEN is the frame size - 4 and CS the byte sum from the PID to the last
 * payload byte. One sequence counter serves all three.
 */
public abstract class MessageImplBase implements I_Message {
	/** Header bytes before the payload: FA LEN PID SUBPID SEQ(2) DST(2) SRC(2). */
	public static final int HEADER_SIZE = 10;

	/**
	 * Guarded by the class lock. The first number handed out is 1, and past 32767 the value wraps
	 * to negative numbers.
	 */
	private static short seqNumGenerator = 0;

	protected short srcId;
	protected short destId;
	protected short seqNum;
	protected int length;
	protected byte checksum;
	protected byte[] payload_byte;

	/**
	 * Reads the header fields of a received frame and returns its payload, type byte first.
	 * packet must hold exactly one frame.
	 */
	public byte[] getPayload(byte[] packet) {
		// Offsets follow the header: SEQ at 4, DST at 6, SRC at 8, and the checksum one byte
		// before the closing AF.
		length = packet[1];
		seqNum = toShort(packet, 4);
		destId = toShort(packet, 6);
		srcId = toShort(packet, 8);
		checksum = packet[packet.length - 2];

		// The payload is everything between the 10 header bytes and the last two (CS, AF), so a
		// 16-byte frame gives a 4-byte payload.
		payload_byte = new byte[packet.length - HEADER_SIZE - 2];
		System.arraycopy(packet, HEADER_SIZE, payload_byte, 0, payload_byte.length);
		return payload_byte;
	}

	/**
	 * Keeps the payload of an outgoing message, gives it the next sequence number and returns
	 * its frame.
	 */
	public byte[] getPacketBytes(byte[] payload) {
		payload_byte = payload;
		// Each call draws a new number. A message that must carry a given number sets it with
		// setSeqNum after this call, and later toBytes calls write that value.
		seqNum = getSeqNumGenerator();
		return toBytes();
	}

	public byte[] toBytes() {
		byte[] packet = new byte[HEADER_SIZE + payload_byte.length + 2];
		int len = 0;
		// length is recomputed from the payload each time: a 4-byte payload gives a 16-byte frame
		// with LEN 12.
		length = packet.length - 4;
		packet[len++] = (byte) 0xFA;
		packet[len++] = (byte) length;
		packet[len++] = getPid();
		packet[len++] = getSubPid();
		len = putShort(packet, len, seqNum);
		len = putShort(packet, len, destId);
		len = putShort(packet, len, srcId);
		for (int i = 0; i < payload_byte.length; i++) {
			packet[len++] = payload_byte[i];
		}
		byte cs = 0;
		// The sum starts at the PID (index 2) and stops before CS. Adding bytes wraps modulo 256.
		for (int i = 2; i < len; i++) {
			cs += packet[i];
		}
		checksum = cs;
		packet[len++] = cs;
		packet[len++] = (byte) 0xAF;
		return packet;
	}

	public int getLength() {
		return length;
	}

	public byte getChecksum() {
		return checksum;
	}

	public byte getPid() {
		return (byte) 0x80;
	}

	/** The sub PID of the protocol. */
	public abstract byte getSubPid();

	public short getSrcId() {
		return srcId;
	}

	public short getDestId() {
		return destId;
	}

	public short getSeqNumGenerator() {
		synchronized (MessageImplBase.class) {
			return ++seqNumGenerator;
		}
	}

	public void setSeqNum(short seqNum) {
		this.seqNum = seqNum;
	}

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
