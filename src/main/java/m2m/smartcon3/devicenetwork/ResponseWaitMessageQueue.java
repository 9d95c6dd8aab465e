/*
 * Holds the waiting requests in the order they were sent, matches responses to them by sequence
 * number only, and ages them whenever increaseTimerOfMessages is called. Every method synchronizes
 * on the queue object, so sends, responses and ticks may come from different threads.
 */
package m2m.smartcon3.devicenetwork;

import java.util.Iterator;
import java.util.LinkedList;

import m2m.smartcon3.protocol.I_Message;

/**
 * Requests sent by a device that wait for their responses. A response is matched to the request
 * with the same sequence number; a request no response has matched for TIMEOUT ticks is dropped.
 */
public class ResponseWaitMessageQueue {
	/** Ticks (seconds) a request waits for its response. */
	public static final int TIMEOUT = 10;

	private LinkedList<ResponseWaitMessage> queue = new LinkedList<ResponseWaitMessage>();

	public synchronized void addMessageToResponseWaitMessageQueue(I_Message msg) {
		queue.add(new ResponseWaitMessage(msg, TIMEOUT));
	}

	/**
	 * Removes and returns the first waiting request with the response's sequence number, or null
	 * when none waits.
	 */
	public synchronized I_Message removeRequestMessageOfResponseMessage(I_Message resMsg) {
		for (Iterator<ResponseWaitMessage> it = queue.iterator(); it.hasNext();) {
			I_Message reqMsg = it.next().getMsg();
			// The first match in send order wins, so when two waiting requests share a sequence
			// number the older one is taken.
			if (reqMsg.getSeqNum() == resMsg.getSeqNum()) {
				it.remove();
				return reqMsg;
			}
		}
		return null;
	}

	/** Advances every waiting request by one tick and drops those that timed out. */
	public synchronized void increaseTimerOfMessages() {
		for (Iterator<ResponseWaitMessage> it = queue.iterator(); it.hasNext();) {
			ResponseWaitMessage waitMsg = it.next();
			waitMsg.increaseTimer();
			// A request added with TIMEOUT 10 is removed on the tenth call after it was added. It
			// therefore waits between nine and ten tick intervals, depending on where between two
			// ticks it arrived.
			if (waitMsg.isTimeout()) {
				it.remove();
			}
		}
	}
}
