/*
 * Tests two rules of the device network layer without a gateway. DefaultXNetHandler.splitFrames
 * gets a stream of one garbage byte and two encoded StateInfoReq frames, delivered in two reads.
 * It must return nothing for the first, partial read, then both whole frames, with the garbage
 * dropped; so bytes held from one call carry into the next. ResponseWaitMessageQueue hands a
 * request back once, only for a response with its sequence number, and no longer matches it after
 * TIMEOUT timer ticks.
 */
package m2m.smartcon3.devicenetwork;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import m2m.smartcon3.protocol.gcp2_1.GCP_Message_StateInfoReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_StateInfoRes;

/**
 * Frame splitting of the gateway link and response matching of the waiting queue.
 */
public class DeviceNetworkRulesTest {

	@Test
	public void framesAreTakenAcrossPartialAndJoinedReadsAndGarbageIsSkipped() throws Exception {
		// The two requests differ only in the last id, so their frames can be told apart.
		byte[] a = new GCP_Message_StateInfoReq((short) 0, (short) 1, (short) 2, (short) 3).toBytes();
		byte[] b = new GCP_Message_StateInfoReq((short) 0, (short) 1, (short) 2, (short) 4).toBytes();
		byte[] stream = new byte[a.length + b.length + 1];
		// A garbage byte ahead of the first frame.
		stream[0] = 0x11;
		System.arraycopy(a, 0, stream, 1, a.length);
		System.arraycopy(b, 0, stream, a.length + 1, b.length);

		// The handler is built on a connected socket, so a local server socket provides one;
		// nothing is read from it.
		try (ServerSocket server = new ServerSocket(0); Socket socket = new Socket("127.0.0.1", server.getLocalPort())) {
			DefaultXNetHandler handler = new DefaultXNetHandler(socket);
			// Only 5 bytes arrive: the garbage byte and the start of frame a, which is too little
			// for a frame.
			assertEquals(0, handler.splitFrames(stream, 5).size());
			// The rest of the stream; the handler must join it with the part of frame a kept from
			// the first call.
			List<byte[]> frames = handler.splitFrames(Arrays.copyOfRange(stream, 5, stream.length), stream.length - 5);
			assertEquals(2, frames.size());
			assertArrayEquals(a, frames.get(0));
			assertArrayEquals(b, frames.get(1));
		}
	}

	@Test
	public void aResponseTakesTheRequestOfItsSequenceNumberUntilItTimesOut() throws Exception {
		ResponseWaitMessageQueue queue = new ResponseWaitMessageQueue();
		GCP_Message_StateInfoReq req = new GCP_Message_StateInfoReq((short) 0, (short) 1, (short) 2, (short) 3);
		GCP_Message_StateInfoReq late = new GCP_Message_StateInfoReq((short) 0, (short) 1, (short) 2, (short) 3);
		GCP_Message_StateInfoRes res = new GCP_Message_StateInfoRes((short) 1, (short) 0, (short) 2, (short) 3, (short) 0x2040, 0);
		queue.addMessageToResponseWaitMessageQueue(req);
		queue.addMessageToResponseWaitMessageQueue(late);

		// A sequence number one past late's matches no waiting request.
		res.setSeqNum((short) (late.getSeqNum() + 1));
		assertNull(queue.removeRequestMessageOfResponseMessage(res));
		res.setSeqNum(req.getSeqNum());
		assertSame(req, queue.removeRequestMessageOfResponseMessage(res));
		// A matched request leaves the queue, so the same response finds nothing the second time.
		assertNull(queue.removeRequestMessageOfResponseMessage(res));

		// TIMEOUT ticks expire late, so its response is no longer matched.
		for (int i = 0; i < ResponseWaitMessageQueue.TIMEOUT; i++) {
			queue.increaseTimerOfMessages();
		}
		res.setSeqNum(late.getSeqNum());
		assertNull(queue.removeRequestMessageOfResponseMessage(res));
	}
}
