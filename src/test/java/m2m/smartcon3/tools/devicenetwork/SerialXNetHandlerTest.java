/*
 * Checks that SerialXNetHandler adds the five-byte Zigbee header when framing a message and
 * removes it again when handling a frame. A GCP StateInfoReq and an NCP RegisterRes each go
 * through toFrame, then handleFrame, then removeMessage, without any serial port I/O.
 */
package m2m.smartcon3.tools.devicenetwork;

import static org.junit.Assert.*;

import m2m.smartcon3.protocol.gcp2_1.GCP_Message_StateInfoReq;
import m2m.smartcon3.protocol.ncp2_0.NCP_Message_RegisterRes;

import org.junit.Test;

/** Zigbee header wrap/unwrap, on a handler whose port does not exist. */
public class SerialXNetHandlerTest {
	/**
	 * The port name does not exist, and only toFrame, handleFrame and removeMessage are called, so
	 * no port is opened.
	 */
	private final SerialXNetHandler handler = new SerialXNetHandler("no-such-port", null);

	@Test
	public void wrapsAndUnwrapsZigbeeHeader() {
		GCP_Message_StateInfoReq gcp = new GCP_Message_StateInfoReq((short) 0, (short) 0x0010, (short) 0x0010, (short) 0x0011);
		byte[] frame = handler.toFrame(gcp);
		assertEquals(gcp.toBytes().length + 5, frame.length);
		// The five bytes after start and LEN must be 10 00 10 00 00.
		assertArrayEquals(new byte[] { 0x10, 0x00, 0x10, 0x00, 0x00 }, java.util.Arrays.copyOfRange(frame, 2, 7));
		byte cs = 0;
		// Recomputes the 8-bit checksum from PID to just before the checksum, header bytes
		// included, to check that toFrame updated it.
		for (int i = 2; i < frame.length - 2; i++) {
			cs += frame[i];
		}
		assertEquals(cs, frame[frame.length - 2]);

		// handleFrame parses the frame and queues the message, and removeMessage takes it out.
		// That is why each check follows its own handleFrame call.
		handler.handleFrame(frame);
		GCP_Message_StateInfoReq parsed = (GCP_Message_StateInfoReq) handler.removeMessage();
		assertEquals(gcp.getSeqNum(), parsed.getSeqNum());
		assertEquals(0x0010, parsed.getSubNodeId());
		assertEquals(0x0011, parsed.getDeviceId());

		NCP_Message_RegisterRes ncp = new NCP_Message_RegisterRes((short) 0x0010, (short) 0x0077, (short) 0x0010, (byte) 0);
		// An NCP message must pass through the same wrap and unwrap path and keep its source id.
		handler.handleFrame(handler.toFrame(ncp));
		assertEquals(0x0010, ((NCP_Message_RegisterRes) handler.removeMessage()).getSrcId());
	}
}
