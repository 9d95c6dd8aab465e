package m2m.smartcon3.protocol.gcp2_1;

/**
 * Base of the GCP 2.1 messages. A frame is
 * FA LEN 80 21 SEQ-H SEQ-L DST-H DST-L SRC-H SRC-L payload CS AF, where the payload starts with
 * the message type byte, LEN is the frame size - 4 and CS the byte sum from the PID to the last
 * payload byte.
 */
public abstract class GCP_Message implements I_GCP_Message {
	/** Header bytes before the payload: FA LEN PID SUBPID SEQ(2) DST(2) SRC(2). */
	public static final int HEADER_SIZE = 10;

	private static short seqNumGenerator = 0;

	protected E_GCP_MessageType msgType;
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
		length = packet[1];
		seqNum = (short) (((packet[4] & 0xFF) << 8) | (packet[5] & 0xFF));
		destId = (short) (((packet[6] & 0xFF) << 8) | (packet[7] & 0xFF));
		srcId = (short) (((packet[8] & 0xFF) << 8) | (packet[9] & 0xFF));
		checksum = packet[packet.length - 2];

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
		seqNum = getSeqNumGenerator();
		return toBytes();
	}

	@Override
	public byte[] toBytes() {
		byte[] packet = new byte[HEADER_SIZE + payload_byte.length + 2];
		int len = 0;
		length = packet.length - 4;
		packet[len++] = (byte) 0xFA;
		packet[len++] = (byte) length;
		packet[len++] = (byte) 0x80;
		packet[len++] = GCP2_1;
		packet[len++] = (byte) (seqNum >> 8);
		packet[len++] = (byte) seqNum;
		packet[len++] = (byte) (destId >> 8);
		packet[len++] = (byte) destId;
		packet[len++] = (byte) (srcId >> 8);
		packet[len++] = (byte) srcId;
		for (int i = 0; i < payload_byte.length; i++) {
			packet[len++] = payload_byte[i];
		}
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
	public short getSrcId() {
		return srcId;
	}

	@Override
	public short getDestId() {
		return destId;
	}

	@Override
	public short getSeqNumGenerator() {
		synchronized (GCP_Message.class) {
			return ++seqNumGenerator;
		}
	}

	@Override
	public void setSeqNum(short seqNum) {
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
