/*
 * Pairs one sent request with a tick counter. The owner calls increaseTimer once per tick and
 * drops the entry once isTimeout holds.
 */
package m2m.smartcon3.devicenetwork;

import m2m.smartcon3.protocol.I_Message;

/**
 * A sent request waiting for its response. The timer counts ticks; the request times out once it
 * reaches the given number of ticks.
 */
public class ResponseWaitMessage {
	private I_Message msg;
	private int timeout;
	private int timer = 0;

	public ResponseWaitMessage(I_Message msg, int timeout) {
		this.msg = msg;
		this.timeout = timeout;
	}

	public I_Message getMsg() {
		return msg;
	}

	public void increaseTimer() {
		timer++;
	}

	/**
	 * With timeout 10, this turns true on the tenth increaseTimer call. A timeout of 0 is true at
	 * once.
	 */
	public boolean isTimeout() {
		return timer >= timeout;
	}
}
