/*
 * Checks the ZRM codec through ZRMParserForZigbee. Response and fail messages are encoded, parsed
 * back and compared by class, bytes and getters. SetPanIdReq and SetChannelReq are instead rebuilt
 * through their byte-array constructors. A PingRes frame is then changed one byte at a time, with
 * the checksum recomputed, and each change must raise UnformattedPacketException or
 * UnknownMessageException.
 */
package m2m.smartcon3.tools.protocol.zrm.radiopulse;

import static org.junit.Assert.*;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.exception.UnknownMessageException;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class ZrmCodecTest {

	/** Parses the frame of msg with ZRMParserForZigbee; same class and same bytes. */
	@SuppressWarnings("unchecked")
	private static <T extends ZRM_Message> T parse(T msg) throws Exception {
		byte[] b = msg.toBytes();
		// Unlike the other codecs, only the class and the re-encoded bytes are compared. There is
		// no header id check.
		I_ZRM_Message p = new ZRMParserForZigbee().getMessageFromPacket(b, b.length);
		assertSame(msg.getClass(), p.getClass());
		assertArrayEquals(b, p.toBytes());
		return (T) p;
	}

	/** Copy of b with b[i] = v and the checksum made right again. */
	private static byte[] set(byte[] b, int i, int v) {
		// The array is cloned first. Only the checksum is recomputed, so a changed LEN stays
		// wrong.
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
				new ZRMParserForZigbee().getMessageFromPacket(b, size);
			}
		});
	}

	private static byte[] valid() {
		return new ZRM_Message_PingRes((short) 0x1234, (short) 0x0042).toBytes();
	}

	@Test
	public void roundTrips() throws Exception {
		ZRM_Message_PingRes ping = parse(new ZRM_Message_PingRes((short) 0x8123, (short) 0x0042));
		assertEquals((short) 0x8123, ping.getPanId());
		assertEquals(0x0042, ping.getDeviceId());
		assertEquals(200, parse(new ZRM_Message_ConfigRes(200)).getChannel());
		assertEquals((short) 0xBEEF, parse(new ZRM_Message_ScanPanIdRes((short) 0xBEEF)).getPanId());
		// Worked frame: start 0xFA, LEN 2, control byte 0, type 3, checksum 0 + 3 = 3, end 0xAF.
		assertArrayEquals(new byte[] { (byte) 0xFA, 2, 0, 3, 3, (byte) 0xAF }, parse(new ZRM_Message_Fail()).toBytes());
	}

	@Test
	public void setPanIdReq() throws Exception {
		byte[] b = new ZRM_Message_SetPanIdReq((short) 0x1A2B).toBytes();
		// The request is rebuilt through its byte-array constructor rather than through
		// ZRMParserForZigbee.
		ZRM_Message_SetPanIdReq p = new ZRM_Message_SetPanIdReq(b, b.length);
		assertEquals(0x1A2B, p.getPanId());
		assertArrayEquals(b, p.toBytes());
	}

	@Test
	public void setChannelReq() throws Exception {
		byte[] b = new ZRM_Message_SetChannelReq(15).toBytes();
		assertArrayEquals(b, new ZRM_Message_SetChannelReq(b, b.length).toBytes());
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
		// A four-byte frame with LEN 1, and a valid frame with a declared size of 0, are both too
		// short.
		fails(UnformattedPacketException.class, new byte[] { (byte) 0xFA, 1, 0, (byte) 0xAF }, 4);
		fails(UnformattedPacketException.class, valid(), 0);
	}

	@Test
	public void controlMarker() {
		// The byte at offset 2 is 0 in ZRM frames (see the Fail frame above). Setting it to 0x01
		// makes the frame unknown.
		fails(UnknownMessageException.class, set(valid(), 2, 0x01), valid().length);
	}

	@Test
	public void lengthByte() {
		// LEN one too large while the checksum stays correct, so only the length check can fail.
		fails(UnformattedPacketException.class, set(valid(), 1, valid()[1] + 1), valid().length);
	}

	@Test
	public void checksum() {
		byte[] b = valid();
		b[b.length - 2]++;
		fails(UnformattedPacketException.class, b, b.length);
	}

	@Test
	public void unknownType() {
		// Offset 3 is the type byte. REQ_PING is not a type this parser maps to a class.
		fails(UnknownMessageException.class, set(valid(), 3, E_ZRM_MessageType.REQ_PING.toByte()), valid().length);
	}

	@Test
	public void payloadLength() {
		// RES_CONFIG is a known type, but the PingRes payload does not have the length a config
		// response takes.
		fails(UnformattedPacketException.class, set(valid(), 3, E_ZRM_MessageType.RES_CONFIG.toByte()), valid().length);
	}
}
