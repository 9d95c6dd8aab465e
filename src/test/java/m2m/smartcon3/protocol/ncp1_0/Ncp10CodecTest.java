/*
 * Round-trips NCP 1.0 messages through NCPParser and checks their getters. Hand-built frames, each
 * breaking one framing rule or one identifier, must raise UnformattedPacketException or
 * UnknownMessageException. Here the common header checked is the node id and sequence number, not
 * a source and destination pair.
 */
package m2m.smartcon3.protocol.ncp1_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.exception.UnknownMessageException;

/**
 * The fault tests build frames byte by byte with frame() instead of from message objects, so each
 * test controls exactly which byte is wrong.
 */
public class Ncp10CodecTest {
	/** Parses msg.toBytes() with NCPParser and checks the class, node id and sequence number. */
	@SuppressWarnings("unchecked")
	private static <T extends I_NCP_Message> T parse(T msg) throws Exception {
		byte[] p = msg.toBytes();
		I_NCP_Message out = new NCPParser().getMessageFromPacket(p, p.length);
		assertEquals(msg.getClass(), out.getClass());
		assertEquals(msg.getNodeId(), out.getNodeId());
		assertEquals(msg.getSeqNum(), out.getSeqNum());
		return (T) out;
	}

	/** A frame with the given PID, sub PID and payload, correct LEN and checksum. */
	private static byte[] frame(int pid, int subPid, int... payload) {
		// Layout is start, LEN, PID, sub PID, payload, checksum, end, so the frame is six bytes
		// longer than the payload. LEN counts PID, sub PID and payload.
		byte[] p = new byte[payload.length + 6];
		p[0] = (byte) 0xFA;
		p[1] = (byte) (payload.length + 2);
		p[2] = (byte) pid;
		p[3] = (byte) subPid;
		for (int i = 0; i < payload.length; i++) {
			p[4 + i] = (byte) payload[i];
		}
		// The 8-bit wrapping sum of PID, sub PID and payload. For good() that is 0x80 + 0 + 0x01 +
		// 5 + 0x12 + 0x34 = 0xCC.
		for (int i = 2; i < p.length - 2; i++) {
			p[p.length - 2] += p[i];
		}
		p[p.length - 1] = (byte) 0xAF;
		return p;
	}

	private static byte[] good() {
		// Ten bytes with LEN 6. badPayloadLength shows that this frame parses as
		// NCP_Message_PingReq.
		return frame(0x80, 0x00, 0x01, 5, 0x12, 0x34);
	}

	private static void assertFault(Class<? extends Exception> type, byte[] p) {
		assertThrows(type, () -> new NCPParser().getMessageFromPacket(p, p.length));
	}

	@Test
	public void ping() throws Exception {
		// 0xA0B0 is negative as a short, so the node id must keep its sign through encoding.
		assertEquals((short) 0xA0B0, parse(new NCP_Message_PingReq((short) 0xA0B0)).getNodeId());
		assertEquals((short) 0xA0B0, parse(new NCP_Message_PingRes((short) 0xA0B0)).getNodeId());
	}

	@Test
	public void register() throws Exception {
		NCP_Message_RegisterReq req = parse(new NCP_Message_RegisterReq((short) 0xA0B0, (short) 0x8123, 0x89ABCDEF, 7));
		assertEquals((short) 0xA0B0, req.getDeviceId());
		assertEquals((short) 0x8123, req.getDeviceType());
		assertEquals(0x89ABCDEF, req.getFirmwareVersion());
		assertEquals(7, req.getHardwareVersion());
		NCP_Message_RegisterRes res = parse(new NCP_Message_RegisterRes((short) 1, (short) 0xA0B0, (byte) 0x80));
		assertEquals((short) 0xA0B0, res.getDeviceId());
		assertEquals((byte) 0x80, res.getResult());
	}

	@Test
	public void registerNode() throws Exception {
		NCP_Message_RegisterNodeReq req = parse(new NCP_Message_RegisterNodeReq((short) 1, (short) 0xA0B0, (short) 0x8123));
		assertEquals((short) 0xA0B0, req.getSubNodeId());
		assertEquals((short) 0x8123, req.getNodeType());
		NCP_Message_RegisterNodeRes res = parse(new NCP_Message_RegisterNodeRes((short) 1, (short) 0xA0B0, (byte) 1));
		assertEquals((short) 0xA0B0, res.getSubNodeId());
		assertEquals((byte) 1, res.getResult());
	}

	@Test
	public void sendTimeInfo() throws Exception {
		assertEquals(0x89ABCDEF, parse(new NCP_Message_SendTimeInfo((short) 1, 0x89ABCDEF)).getTime());
	}

	@Test
	public void badStart() {
		byte[] p = good();
		p[0] = 0;
		assertFault(UnformattedPacketException.class, p);
	}

	@Test
	public void badEnd() {
		byte[] p = good();
		p[p.length - 1] = 0;
		assertFault(UnformattedPacketException.class, p);
	}

	@Test
	public void tooShort() {
		// LEN and checksum are correct for this seven-byte frame, so it fails only because it is
		// too short for the message.
		assertFault(UnformattedPacketException.class, frame(0x80, 0x00, 0x01));
	}

	@Test
	public void badLength() {
		byte[] p = good();
		// The checksum does not cover LEN, so after this change only the length check can fail.
		p[1]++;
		assertFault(UnformattedPacketException.class, p);
	}

	@Test
	public void badChecksum() {
		byte[] p = good();
		p[p.length - 2]++;
		assertFault(UnformattedPacketException.class, p);
	}

	@Test
	public void badPid() {
		assertFault(UnknownMessageException.class, frame(0x81, 0x00, 0x01, 5, 0x12, 0x34));
	}

	@Test
	public void badVersion() {
		// Sub PID 0x01 instead of the 0x00 that good() uses.
		assertFault(UnknownMessageException.class, frame(0x80, 0x01, 0x01, 5, 0x12, 0x34));
	}

	@Test
	public void unknownType() {
		// 0x05 in the type position is not a message type this parser knows.
		assertFault(UnknownMessageException.class, frame(0x80, 0x00, 0x05, 5, 0x12, 0x34));
	}

	@Test
	public void badPayloadLength() throws Exception {
		// A size of 10, equal to good().length, confirms that the unchanged frame parses cleanly
		// before the next line adds one byte.
		assertEquals(NCP_Message_PingReq.class, new NCPParser().getMessageFromPacket(good(), 10).getClass());
		// An extra zero byte does not change the checksum, and frame() sets LEN to match, so only
		// the payload being too long for a PingReq is wrong.
		assertFault(UnformattedPacketException.class, frame(0x80, 0x00, 0x01, 5, 0x12, 0x34, 0));
	}
}
