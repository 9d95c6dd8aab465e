/*
 * Declares how callers send messages over a device network, with or without waiting for a
 * response, read or remove an incoming message, attach a parent device, check the connection and
 * terminate.
 */
package m2m.smartcon3.devicenetwork;

import m2m.smartcon3.device.I_Device;
import m2m.smartcon3.protocol.I_Message;

public interface I_XNetHandler {
	public boolean sendMessage(I_Message message);
	public boolean sendMessageWithResponse(I_Message message); 
	public boolean sendMessageWithResponse(I_Message message, int timeout);
	public boolean sendMessageWithResponse(I_Message message, int timeout, int maxRetry); 
	
	public I_Message getMessage();
	public I_Message removeMessage();
	
	public boolean hasParent();
	public void setParent(I_Device parent);
	public boolean isConnected();
	public void terminate();
}
