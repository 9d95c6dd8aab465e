/*
 * Round-trips GCP 1.4 messages through toBytes and GCPParser, and checks what the parser rejects.
 * frame builds a packet by hand: start byte 0xFA, LEN, PID, sub PID, payload, a one-byte checksum
 * over PID through payload, and end byte 0xAF. good is a valid SetSensingLevelReq frame. Each
 * fault test changes one part and expects UnformattedPacketException for framing errors, or
 * UnknownMessageException for an unknown PID, sub PID or message type.
 */
package m2m.smartcon3.protocol.gcp1_4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.exception.UnknownMessageException;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_ControlMode;

public class Gcp14CodecTest {
	/** Parses msg.toBytes() with GCPParser and checks the class, node id and sequence number. */
	@SuppressWarnings("unchecked")
	private static <T extends I_GCP_Message> T parse(T msg) throws Exception {
		byte[] p = msg.toBytes();
		I_GCP_Message out = new GCPParser().getMessageFromPacket(p, p.length);
		assertEquals(msg.getClass(), out.getClass());
		assertEquals(msg.getNodeId(), out.getNodeId());
		assertEquals(msg.getSeqNum(), out.getSeqNum());
		return (T) out;
	}

	/** A frame with the given PID, sub PID and payload, correct LEN and checksum. */
	private static byte[] frame(int pid, int subPid, int... payload) {
		// Six bytes surround the payload, so 7 payload bytes give 13, the size passed in
		// badPayloadLength.
		byte[] p = new byte[payload.length + 6];
		p[0] = (byte) 0xFA;
		// LEN counts PID and sub PID along with the payload.
		p[1] = (byte) (payload.length + 2);
		p[2] = (byte) pid;
		p[3] = (byte) subPid;
		for (int i = 0; i < payload.length; i++) {
			p[4 + i] = (byte) payload[i];
		}
		// A byte sum that wraps at 256. For good(), 0x80+0x20+0x62+5+0x12+0x34+0+2+3 = 0x152,
		// which leaves 0x52.
		for (int i = 2; i < p.length - 2; i++) {
			p[p.length - 2] += p[i];
		}
		p[p.length - 1] = (byte) 0xAF;
		return p;
	}

	private static byte[] good() {
		// The payload starts with type byte 0x62, which the parser maps to SetSensingLevelReq.
		return frame(0x80, 0x20, 0x62, 5, 0x12, 0x34, 0, 2, 3);
	}

	private static void assertFault(Class<? extends Exception> type, byte[] p) {
		assertThrows(type, () -> new GCPParser().getMessageFromPacket(p, p.length));
	}

	@Test
	public void noticeEvent() throws Exception {
		E_GCP_ControlMode[] modes = { E_GCP_ControlMode.ON, E_GCP_ControlMode.DIMMING_5, E_GCP_ControlMode.DEFAULT };
		GCP_Message_NoticeEvent m = parse(new GCP_Message_NoticeEvent((short) 0xA0B0, 1, (short) 0x8001, modes));
		assertEquals((short) 0xA0B0, m.getNodeId());
		assertEquals((short) 0x8001, m.getSensorId());
		assertArrayEquals(modes, m.getCtrlModes());
	}

	@Test
	public void setSensingLevel() throws Exception {
		GCP_Message_SetSensingLevelReq req = parse(new GCP_Message_SetSensingLevelReq((short) 0x1234, (short) 0xB001, 200));
		assertEquals((short) 0xB001, req.getSensorId());
		assertEquals(200, req.getLevel());
		GCP_Message_SetSensingLevelRes res = new GCP_Message_SetSensingLevelRes((short) 0x1234, (short) 0xB001, 7);
		// The response carries its own sequence number, here one past the request's, and parse
		// checks that it survives encoding.
		res.setSeqNum((byte) (req.getSeqNum() + 1));
		res = parse(res);
		assertEquals(req.getSeqNum() + 1, res.getSeqNum());
		assertEquals((short) 0xB001, res.getSensorId());
		assertEquals(7, res.getLevel());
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
		// Only the type byte as payload: the framing is valid, but the frame is too short for its
		// message.
		assertFault(UnformattedPacketException.class, frame(0x80, 0x20, 0x62));
	}

	@Test
	public void badLength() {
		byte[] p = good();
		// LEN one too large no longer matches the bytes present.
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
		// frame recomputes the checksum, so only the PID is wrong here; the same holds for the two
		// tests after it.
		assertFault(UnknownMessageException.class, frame(0x81, 0x20, 0x62, 5, 0x12, 0x34, 0, 2, 3));
	}

	@Test
	public void badVersion() {
		assertFault(UnknownMessageException.class, frame(0x80, 0x21, 0x62, 5, 0x12, 0x34, 0, 2, 3));
	}

	@Test
	public void unknownType() {
		assertFault(UnknownMessageException.class, frame(0x80, 0x20, 0x01, 5, 0x12, 0x34, 0, 2, 3));
	}

	@Test
	public void badPayloadLength() throws Exception {
		// With size 13, the whole good frame parses; size is given apart from the array.
		assertEquals(GCP_Message_SetSensingLevelReq.class, new GCPParser().getMessageFromPacket(good(), 13).getClass());
		// One extra payload byte, with LEN and checksum still correct, fails: the payload length
		// must fit the message type.
		assertFault(UnformattedPacketException.class, frame(0x80, 0x20, 0x62, 5, 0x12, 0x34, 0, 2, 3, 4));
	}
}
