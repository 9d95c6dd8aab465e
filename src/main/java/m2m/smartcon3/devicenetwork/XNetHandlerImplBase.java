/*
 * The reader thread passes each chunk it reads to received. splitFrames joins the chunk to the
 * leftover bytes and cuts out frames, and the subclass's handleFrame parses each one. Sender
 * threads block in sendMessageWithResponse on awaitedSeqNums until notifyReceived marks their
 * sequence number. The device side reads messageQueue through getMessage and removeMessage. buffer
 * is used only by splitFrames.
 */
package m2m.smartcon3.devicenetwork;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

import m2m.smartcon3.device.I_Device;
import m2m.smartcon3.protocol.I_Message;

/**
 * Base of the links: splits the byte stream into frames (FA LEN ... CS AF), queues the received
 * messages for the device, and lets a sender wait for a received message with the sequence
 * number of its request.
 */
public abstract class XNetHandlerImplBase implements I_XNetHandler, Runnable {
	private I_Device parent = null;

	/**
	 * Messages for the device, oldest first. Each access holds the list's own lock, separate from
	 * awaitedSeqNums.
	 */
	private LinkedList<I_Message> messageQueue = new LinkedList<I_Message>();
	/** Sequence numbers waited for by sendMessageWithResponse, and whether a message came. */
	private HashMap<Short, Boolean> awaitedSeqNums = new HashMap<Short, Boolean>();

	/** Bytes read but not yet taken as a frame. */
	private byte[] buffer = new byte[0];

	/**
	 * Appends the bytes read to what is left over and takes every complete frame. Bytes before a
	 * start byte, and a start byte whose frame does not end with AF, are skipped.
	 */
	LinkedList<byte[]> splitFrames(byte[] data, int size) {
		LinkedList<byte[]> frames = new LinkedList<byte[]>();
		// Leftover bytes come first. With 3 leftover bytes and size 5, joined has 8 bytes: the old
		// 3, then data[0] to data[4].
		byte[] joined = Arrays.copyOf(buffer, buffer.length + size);
		System.arraycopy(data, 0, joined, buffer.length, size);

		int start = 0;
		while (start < joined.length) {
			if (joined[start] != (byte) 0xFA) {
				start++;
				continue;
			}
			// A lone FA as the last byte cannot show its length yet, so it stays in buffer for the
			// next read.
			if (start + 1 >= joined.length) {
				break;
			}
			// LEN excludes FA, LEN, CS and AF, so a LEN of 0x08 means a 12-byte frame.
			int frameSize = (joined[start + 1] & 0xFF) + 4;
			// An incomplete frame stops the scan and is kept whole in buffer until more bytes
			// arrive.
			if (start + frameSize > joined.length) {
				break;
			}
			// A wrong end byte means this FA did not start a frame. The scan steps one byte
			// forward to the next FA instead of trusting this LEN.
			if (joined[start + frameSize - 1] != (byte) 0xAF) {
				start++;
				continue;
			}
			frames.add(Arrays.copyOfRange(joined, start, start + frameSize));
			start += frameSize;
		}
		// Keeps everything from start onward. This is an empty array after a clean split,
		// otherwise a partial frame or a trailing FA.
		buffer = Arrays.copyOfRange(joined, start, joined.length);
		return frames;
	}

	/** Takes the bytes read, size of them in data, and handles each complete frame. */
	protected void received(byte[] data, int size) {
		for (byte[] frame : splitFrames(data, size)) {
			handleFrame(frame);
		}
	}

	/** Parses one frame and hands the message to notifyReceived and queue. */
	protected abstract void handleFrame(byte[] frame);

	/** Wakes a sender waiting for a message with this message's sequence number. */
	protected void notifyReceived(I_Message msg) {
		synchronized (awaitedSeqNums) {
			if (awaitedSeqNums.containsKey(msg.getSeqNum())) {
				awaitedSeqNums.put(msg.getSeqNum(), true);
				awaitedSeqNums.notifyAll();
			}
		}
	}

	/** Queues the message for the device. */
	protected void queue(I_Message msg) {
		synchronized (messageQueue) {
			messageQueue.add(msg);
		}
	}

	@Override
	public boolean sendMessageWithResponse(I_Message message) {
		// This form sends once and reports only whether the write worked; it does not wait for a
		// response.
		return sendMessage(message);
	}

	@Override
	public boolean sendMessageWithResponse(I_Message message, int timeout) {
		return sendMessageWithResponse(message, timeout, 1);
	}

	/**
	 * Sends up to maxRetry times, each time waiting timeout milliseconds for a received message
	 * with the same sequence number.
	 * @return whether such a message came
	 */
	@Override
	public boolean sendMessageWithResponse(I_Message message, int timeout, int maxRetry) {
		short seqNum = message.getSeqNum();
		synchronized (awaitedSeqNums) {
			// The entry is put in before the first send, so a reply that arrives before wait is
			// called is still recorded, and the loop then skips waiting.
			awaitedSeqNums.put(seqNum, false);
			try {
				// Retries only while no message has been seen, and a failed send stops retrying.
				// With timeout 500 and maxRetry 3, the call blocks for at most about 1.5 s.
				for (int i = 0; i < maxRetry && !awaitedSeqNums.get(seqNum); i++) {
					if (!sendMessage(message)) {
						break;
					}
					long end = System.currentTimeMillis() + timeout;
					long left;
					// wait releases the lock so notifyReceived can get in. The remaining time is
					// recomputed on each pass, so spurious wakeups and notifications for other
					// sequence numbers do not extend the deadline.
					while (!awaitedSeqNums.get(seqNum) && (left = end - System.currentTimeMillis()) > 0) {
						// left is always positive here, which matters because wait(0) would block
						// without limit.
						awaitedSeqNums.wait(left);
					}
				}
			} catch (InterruptedException e) {
				// An interrupt ends the wait early and sets the interrupt flag again for the
				// caller.
				Thread.currentThread().interrupt();
			}
			// Removing the entry both cleans up and returns whether a message with this sequence
			// number arrived.
			return awaitedSeqNums.remove(seqNum);
		}
	}

	@Override
	public I_Message getMessage() {
		synchronized (messageQueue) {
			// peek leaves the message queued, while removeMessage takes it off. Both return null
			// when the queue is empty.
			return messageQueue.peek();
		}
	}

	@Override
	public I_Message removeMessage() {
		synchronized (messageQueue) {
			return messageQueue.poll();
		}
	}

	@Override
	public boolean hasParent() {
		return parent != null;
	}

	@Override
	public void setParent(I_Device parent) {
		this.parent = parent;
	}
}
