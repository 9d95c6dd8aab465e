/*
 * Pairs a response with the request it answers, such as the one
 * removeRequestMessageOfResponseMessage returns. The constructor publishes both, together with the
 * device, once the fields are set.
 */
package m2m.smartcon3.event;

import m2m.smartcon3.core.EventManager;
import m2m.smartcon3.device.I_Device;
import m2m.smartcon3.protocol.I_Message;

/**
 * The response to a waiting request has arrived. Queues itself on EventManager when built.
 */
public class ReceiveResponseMessageEvent extends EventImplBase {
	I_Device srcDevice = null;
	I_Message requestMessage = null;
	I_Message responseMessage = null;

	public ReceiveResponseMessageEvent(I_Device device, I_Message reqMsg, I_Message resMsg, String name, Object param) {
		super(name, param);
		srcDevice = device;
		requestMessage = reqMsg;
		responseMessage = resMsg;
		try {
			EventManager.getInstance().add(this);
		} catch (Exception e) {
		}
	}

	public I_Device getDevice() {
		return srcDevice;
	}

	public I_Message getRequestMessage() {
		return requestMessage;
	}

	public I_Message getResponseMessage() {
		return responseMessage;
	}
}
