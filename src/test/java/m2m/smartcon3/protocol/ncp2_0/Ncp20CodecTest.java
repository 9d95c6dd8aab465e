/*
 * Checks the NCP 2.0 codec. Messages are encoded, parsed back by NCPParser and compared by class,
 * bytes, source and destination ids, and getters. A RegisterRes frame is then changed one byte at
 * a time, with the checksum kept correct, to check which exception NCPParser and
 * NCPParserForZigbee throw for each framing fault or unknown identifier.
 */
package m2m.smartcon3.protocol.ncp2_0;

import static org.junit.Assert.*;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.exception.UnknownMessageException;
import m2m.smartcon3.tools.protocol.ncp2_0.NCPParserForZigbee;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class Ncp20CodecTest {
	/**
	 * D is negative as a short, so destination-id sign handling is covered.
	 */
	private static final short S = 0x1234, D = (short) 0xFE01;

	/** Parses the frame of msg with NCPParser; same class, same bytes, same header ids. */
	@SuppressWarnings("unchecked")
	private static <T extends NCP_Message> T parse(T msg) throws Exception {
		byte[] b = msg.toBytes();
		I_NCP_Message p = new NCPParser().getMessageFromPacket(b, b.length);
		assertSame(msg.getClass(), p.getClass());
		assertArrayEquals(b, p.toBytes());
		assertEquals(S, p.getSrcId());
		assertEquals(D, p.getDestId());
		return (T) p;
	}

	/** Copy of b with b[i] = v and the checksum made right again. */
	private static byte[] set(byte[] b, int i, int v) {
		// The array is cloned, so the caller's array and later calls to valid() stay unchanged.
		// LEN is not recomputed, so a changed LEN stays wrong.
		b = b.clone();
		b[i] = (byte) v;
		byte cs = 0;
		for (int k = 2; k < b.length - 2; k++) {
			cs += b[k];
		}
		b[b.length - 2] = cs;
		return b;
	}

	/** Inserts the 5-byte Zigbee header 10 00 00 00 00 at index 2 and adds 5 to LEN. */
	private static byte[] zigbee(byte[] b) {
		// Same wrapping as in the GCP test. LEN rises by 5, and the checksum rises by 0x10 because
		// it also sums the new header bytes.
		byte[] z = new byte[b.length + 5];
		System.arraycopy(b, 0, z, 0, 2);
		z[1] += 5;
		z[2] = 0x10;
		System.arraycopy(b, 2, z, 7, b.length - 2);
		z[z.length - 2] += 0x10;
		return z;
	}

	/**
	 * The size is passed separately from the array, so a test can claim more bytes than the array
	 * holds.
	 */
	private static void fails(Class<? extends Throwable> e, final byte[] b, final int size) {
		assertThrows(e, new ThrowingRunnable() {
			public void run() throws Throwable {
				new NCPParser().getMessageFromPacket(b, size);
			}
		});
	}

	private static void zigbeeFails(Class<? extends Throwable> e, final byte[] b) {
		assertThrows(e, new ThrowingRunnable() {
			public void run() throws Throwable {
				new NCPParserForZigbee().getMessageFromPacket(b, b.length);
			}
		});
	}

	private static byte[] valid() {
		return new NCP_Message_RegisterRes(S, D, (short) 0x0203, (byte) 0).toBytes();
	}

	@Test
	public void roundTrips() throws Exception {
		// Each parse call also checks the byte-for-byte re-encoding and both header ids.
		assertEquals(E_NCP_MessageType.REQ_PING, parse(new NCP_Message_PingReq(S, D)).getMessageType());
		assertEquals(E_NCP_MessageType.RES_PING, parse(new NCP_Message_PingRes(S, D)).getMessageType());
		NCP_Message_RegisterReq rq = parse(new NCP_Message_RegisterReq(S, D, (short) 0x2090, 0x01020304, -2));
		assertEquals(S, rq.getDeviceId());
		assertEquals(0x2090, rq.getDeviceType());
		assertEquals(0x01020304, rq.getFirmwareVersion());
		// A negative hardware version must come back unchanged through the signed field.
		assertEquals(-2, rq.getHardwareVersion());
		NCP_Message_RegisterRes rs = parse(new NCP_Message_RegisterRes(S, D, (short) 0x8001, (byte) 1));
		assertEquals((short) 0x8001, rs.getDeviceId());
		assertEquals(1, rs.getResult());
		NCP_Message_RegisterNodeReq nq = parse(new NCP_Message_RegisterNodeReq(S, D, (short) 0x0A0B, (short) 0x2090));
		assertEquals(0x0A0B, nq.getNodeId());
		assertEquals(0x2090, nq.getNodeType());
		NCP_Message_RegisterNodeRes ns = parse(new NCP_Message_RegisterNodeRes(S, D, (short) 0x0A0B, (byte) 0x10));
		assertEquals(0x0A0B, ns.getNodeId());
		assertEquals(0x10, ns.getResult());
		assertEquals(1700000000, parse(new NCP_Message_SendTimeInfo(S, D, 1700000000)).getTime());
	}

	@Test
	public void zigbeeRoundTrip() throws Exception {
		NCP_Message_RegisterReq m = new NCP_Message_RegisterReq(S, D, (short) 0x2090, 7, 9);
		byte[] z = zigbee(m.toBytes());
		NCP_Message_RegisterReq p = (NCP_Message_RegisterReq) new NCPParserForZigbee().getMessageFromPacket(z, z.length);
		assertArrayEquals(m.toBytes(), p.toBytes());
		assertEquals(S, p.getSrcId());
		assertEquals(D, p.getDestId());
		assertEquals(0x2090, p.getDeviceType());
		assertEquals(7, p.getFirmwareVersion());
		assertEquals(9, p.getHardwareVersion());
	}

	@Test
	public void sizeBeyondArray() {
		// Declaring one byte more than the array holds must give UnformattedPacketException, not
		// an index exception.
		fails(UnformattedPacketException.class, valid(), valid().length + 1);
	}

	@Test
	public void startByte() {
		fails(UnformattedPacketException.class, set(valid(), 0, 0xFB), valid().length);
	}

	@Test
	public void endByte() {
		fails(UnformattedPacketException.class, set(valid(), valid().length - 1, 0xAE), valid().length);
	}

	@Test
	public void tooShort() {
		// Three inputs that are too short: four bytes with LEN 0, seven bytes with LEN 3, and an
		// empty buffer.
		fails(UnformattedPacketException.class, new byte[] { (byte) 0xFA, 0, 0, (byte) 0xAF }, 4);
		fails(UnformattedPacketException.class, new byte[] { (byte) 0xFA, 3, (byte) 0x80, 1, 0, 0, (byte) 0xAF }, 7);
		fails(UnformattedPacketException.class, new byte[0], 0);
	}

	@Test
	public void lengthByte() {
		// set recomputes the checksum but not LEN, so a LEN one too large is the only fault.
		fails(UnformattedPacketException.class, set(valid(), 1, valid()[1] + 1), valid().length);
	}

	@Test
	public void checksum() {
		byte[] b = valid();
		b[b.length - 2]++;
		fails(UnformattedPacketException.class, b, b.length);
	}

	@Test
	public void pid() {
		fails(UnknownMessageException.class, set(valid(), 2, 0x81), valid().length);
	}

	@Test
	public void version() {
		// NCP 1.0 frames use sub PID 0x00, but NCPParser here must reject it as unknown.
		fails(UnknownMessageException.class, set(valid(), 3, 0x00), valid().length);
	}

	@Test
	public void unknownType() {
		// Offset 10 holds the message type. 0x05 is not one this parser maps to a class.
		fails(UnknownMessageException.class, set(valid(), 10, 0x05), valid().length);
	}

	@Test
	public void payloadLength() {
		// REQ_PING is a known type, but the RegisterRes payload is longer than a ping takes, so
		// the payload-length check must fail.
		fails(UnformattedPacketException.class, set(valid(), 10, E_NCP_MessageType.REQ_PING.toByte()), valid().length);
	}

	@Test
	public void zigbeeMarker() {
		// With the checksum made right, a wrong Zigbee marker (0x11 instead of 0x10) is reported
		// as an unknown message.
		zigbeeFails(UnknownMessageException.class, set(zigbee(valid()), 2, 0x11));
	}

	@Test
	public void zigbeeChecksum() {
		byte[] b = zigbee(valid());
		b[b.length - 2]++;
		// The checksum covers the Zigbee header too, so one wrong checksum byte must fail here as
		// in a plain frame.
		zigbeeFails(UnformattedPacketException.class, b);
	}

	@Test
	public void zigbeeTooShort() {
		// Fifteen bytes with only the start and end byte set, so LEN, marker and content are all
		// wrong. A framing error must be reported, not the missing marker.
		byte[] b = new byte[15];
		b[0] = (byte) 0xFA;
		b[14] = (byte) 0xAF;
		zigbeeFails(UnformattedPacketException.class, b);
	}
}
