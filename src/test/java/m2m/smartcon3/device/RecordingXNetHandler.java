/*
 * Stands in for a gateway link in unit tests. Every send variant appends the message to sent and
 * reports success, whatever timeout or retry count is given. The link always reports itself
 * connected with a parent, receives nothing, and last() gives the newest send.
 */
package m2m.smartcon3.device;

import java.util.ArrayList;
import java.util.List;

import m2m.smartcon3.devicenetwork.I_XNetHandler;
import m2m.smartcon3.protocol.I_Message;

/** A connected link that keeps what is sent over it. */
public class RecordingXNetHandler implements I_XNetHandler {
	public final List<I_Message> sent = new ArrayList<I_Message>();

	/**
	 * Synchronized with last(), so a read never sees the list mid-append.
	 */
	public synchronized boolean sendMessage(I_Message message) { sent.add(message); return true; }
	public boolean sendMessageWithResponse(I_Message message) { return sendMessage(message); }
	public boolean sendMessageWithResponse(I_Message message, int timeout) { return sendMessage(message); }
	public boolean sendMessageWithResponse(I_Message message, int timeout, int maxRetry) { return sendMessage(message); }
	/**
	 * Always null, since this link never receives anything.
	 */
	public I_Message getMessage() { return null; }
	public I_Message removeMessage() { return null; }
	public boolean hasParent() { return true; }
	public void setParent(I_Device parent) { }
	public boolean isConnected() { return true; }
	public void terminate() { }

	/**
	 * Throws IndexOutOfBoundsException when nothing has been sent yet.
	 */
	public synchronized I_Message last() { return sent.get(sent.size() - 1); }
}
