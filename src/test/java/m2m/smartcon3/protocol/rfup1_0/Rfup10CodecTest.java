/*
 * Checks the RFUP 1.0 codec. UpgradeReq and UpgradeRes, and SendDataReq and SendDataRes, are
 * encoded and parsed back by RFUPParser, then compared by class, bytes, source and destination
 * ids, and getters. A small SendDataReq frame is then changed one byte at a time, with the
 * checksum recomputed, and each change must raise UnformattedPacketException or
 * UnknownMessageException.
 */
package m2m.smartcon3.protocol.rfup1_0;

import static org.junit.Assert.*;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.exception.UnknownMessageException;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class Rfup10CodecTest {
	private static final short S = 0x1234, D = (short) 0xFE01;

	/** Parses the frame of msg with RFUPParser; same class, same bytes, same header ids. */
	@SuppressWarnings("unchecked")
	private static <T extends RFUP_Message> T parse(T msg) throws Exception {
		byte[] b = msg.toBytes();
		I_RFUP_Message p = new RFUPParser().getMessageFromPacket(b, b.length);
		assertSame(msg.getClass(), p.getClass());
		assertArrayEquals(b, p.toBytes());
		assertEquals(S, p.getSrcId());
		assertEquals(D, p.getDestId());
		return (T) p;
	}

	/** Copy of b with b[i] = v and the checksum made right again. */
	private static byte[] set(byte[] b, int i, int v) {
		// The array is cloned first, so valid() and the caller's array stay unchanged. Only the
		// checksum is recomputed, never LEN.
		b = b.clone();
		b[i] = (byte) v;
		byte cs = 0;
		for (int k = 2; k < b.length - 2; k++) {
			cs += b[k];
		}
		b[b.length - 2] = cs;
		return b;
	}

	private static void fails(Class<? extends Throwable> e, final byte[] b, final int size) {
		assertThrows(e, new ThrowingRunnable() {
			public void run() throws Throwable {
				new RFUPParser().getMessageFromPacket(b, size);
			}
		});
	}

	private static byte[] valid() throws Exception {
		// A SendDataReq with index 3 and the three data bytes 1, 2, 3.
		return new RFUP_Message_SendDataReq(S, D, (short) 3, new byte[] { 1, 2, 3 }).toBytes();
	}

	@Test
	public void roundTrips() throws Exception {
		RFUP_Message_UpgradeReq uq = parse(new RFUP_Message_UpgradeReq(S, D, 0x00012345, (short) 0x0123));
		assertEquals(0x00012345, uq.getFileSize());
		assertEquals(0x0123, uq.getNumOfPacket());
		assertEquals(E_RFUP_Result.FAIL, parse(new RFUP_Message_UpgradeRes(S, D, E_RFUP_Result.FAIL)).getResult());
		byte[] data = new byte[64];
		for (int i = 0; i < data.length; i++) {
			// The data bytes are 0x80 to 0xBF, all negative as Java bytes, so the payload copy
			// must keep sign bits intact.
			data[i] = (byte) (0x80 + i);
		}
		// Index 0x8002 is negative as a short.
		RFUP_Message_SendDataReq dq = parse(new RFUP_Message_SendDataReq(S, D, (short) 0x8002, data));
		assertEquals((short) 0x8002, dq.getIndex());
		assertArrayEquals(data, dq.getData());
		RFUP_Message_SendDataRes ds = parse(new RFUP_Message_SendDataRes(S, D, (short) 0x0102, E_RFUP_Result.SUCCESS));
		assertEquals(0x0102, ds.getIndex());
		assertEquals(E_RFUP_Result.SUCCESS, ds.getResult());
	}

	@Test
	public void sizeBeyondArray() throws Exception {
		// Declaring one byte more than the array holds must give UnformattedPacketException, not
		// an index exception.
		fails(UnformattedPacketException.class, valid(), valid().length + 1);
	}

	@Test
	public void startByte() throws Exception {
		fails(UnformattedPacketException.class, set(valid(), 0, 0xFB), valid().length);
	}

	@Test
	public void endByte() throws Exception {
		fails(UnformattedPacketException.class, set(valid(), valid().length - 1, 0xAE), valid().length);
	}

	@Test
	public void tooShort() {
		// Ten bytes with only the start and end byte set, which is too few for an RFUP message.
		byte[] b = new byte[10];
		b[0] = (byte) 0xFA;
		b[9] = (byte) 0xAF;
		fails(UnformattedPacketException.class, b, b.length);
	}

	@Test
	public void lengthByte() throws Exception {
		// LEN is one short while the checksum stays correct, so only the length check can fail.
		fails(UnformattedPacketException.class, set(valid(), 1, valid()[1] - 1), valid().length);
	}

	@Test
	public void checksum() throws Exception {
		byte[] b = valid();
		b[b.length - 2]++;
		fails(UnformattedPacketException.class, b, b.length);
	}

	@Test
	public void pid() throws Exception {
		fails(UnknownMessageException.class, set(valid(), 2, 0x81), valid().length);
	}

	@Test
	public void version() throws Exception {
		// Sub PID 0x01 is not accepted as the RFUP version.
		fails(UnknownMessageException.class, set(valid(), 3, 0x01), valid().length);
	}

	@Test
	public void unknownType() throws Exception {
		// Offset 10 holds the message type. 0x05 is not one this parser maps to a class.
		fails(UnknownMessageException.class, set(valid(), 10, 0x05), valid().length);
	}

	@Test
	public void dataLengthDisagrees() throws Exception {
		// Offset 13 is raised to 4 while the frame still carries three data bytes. LEN and
		// checksum still agree, so only this disagreement can trigger the exception.
		fails(UnformattedPacketException.class, set(valid(), 13, 4), valid().length);
	}
}
