/*
 * One instance serves each accepted gateway socket. The constructor starts a thread that feeds
 * what it reads into received, which cuts out frames and calls handleFrame. handleFrame parses
 * each frame and wakes any sendMessageWithResponse waiter before deciding what to do with it.
 * Until the gateway has a parent, only an NCP register request is acted on: it binds this handler
 * to an MGW300 device and answers. After that, every parsed message is queued for the device.
 * sendMessage writes whole frames while holding the output stream's lock, so frames sent from
 * several threads do not interleave.
 */
package m2m.smartcon3.devicenetwork;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import m2m.smartcon3.device.DefaultDeviceManager;
import m2m.smartcon3.device.E_DeviceType;
import m2m.smartcon3.device.MGW300;
import m2m.smartcon3.protocol.I_Message;
import m2m.smartcon3.protocol.MessageImplBase;
import m2m.smartcon3.protocol.gcp2_1.GCPParser;
import m2m.smartcon3.protocol.gcp2_1.I_GCP_Message;
import m2m.smartcon3.protocol.ncp2_0.I_NCP_Message;
import m2m.smartcon3.protocol.ncp2_0.NCPParser;
import m2m.smartcon3.protocol.ncp2_0.NCP_Message_RegisterReq;
import m2m.smartcon3.protocol.ncp2_0.NCP_Message_RegisterRes;
import m2m.smartcon3.protocol.rfup1_0.I_RFUP_Message;
import m2m.smartcon3.protocol.rfup1_0.RFUPParser;
import m2m.util.HexUtils;
import m2m.util.MyLog;

/**
 * The link to one gateway over its socket. A reader thread splits the byte stream into frames
 * (FA LEN ... CS AF), parses them by sub PID (NCP 2.0, GCP 2.1, RFUP 1.0) and queues the
 * messages for the gateway. The gateway is created, or found again, when it registers.
 */
public class DefaultXNetHandler extends XNetHandlerImplBase {
	private Socket socket;
	private OutputStream out;
	private boolean connected = true;

	private NCPParser ncpParser = new NCPParser();
	private GCPParser gcpParser = new GCPParser();
	private RFUPParser rfupParser = new RFUPParser();

	/**
	 * The thread starts only after socket and out are set, because run and sendMessage use both
	 * fields.
	 */
	public DefaultXNetHandler(Socket socket) throws IOException {
		this.socket = socket;
		this.out = socket.getOutputStream();
		new Thread(this, "XNetHandler " + socket.getRemoteSocketAddress()).start();
	}

	@Override
	public void run() {
		byte[] readBuffer = new byte[1024];
		try {
			InputStream in = socket.getInputStream();
			int size;
			// read returns -1 at end of stream and the loop ends. A socket closed by terminate
			// makes read throw instead. Either way, terminate runs afterwards.
			while ((size = in.read(readBuffer)) > 0) {
				received(readBuffer, size);
			}
		} catch (IOException e) {
			MyLog.e("XNetHandler: " + e.getMessage());
		}
		terminate();
	}

	/** Parses one frame by its sub PID and queues the message. */
	@Override
	protected void handleFrame(byte[] frame) {
		I_Message msg;
		try {
			// The sub PID sits at index 3 (FA LEN PID SUB), so a shorter frame is ignored.
			if (frame.length < 4) {
				return;
			}
			switch (frame[3]) {
			case I_NCP_Message.NCP2_0:
				msg = (I_Message) ncpParser.getMessageFromPacket(frame, frame.length);
				break;
			case I_GCP_Message.GCP2_1:
				msg = gcpParser.getMessageFromPacket(frame, frame.length);
				break;
			case I_RFUP_Message.RFUP1_0:
				msg = (I_Message) rfupParser.getMessageFromPacket(frame, frame.length);
				break;
			default:
				MyLog.e("Unknown sub PID: " + HexUtils.toHexString(frame[3]));
				return;
			}
		} catch (Exception e) {
			MyLog.e("Frame dropped: " + e);
			return;
		}

		// Waiters are notified before the parent check, so sendMessageWithResponse sees a message
		// even before the gateway has registered.
		notifyReceived(msg);
		if (!hasParent()) {
			// Before registration, every message other than a register request is neither queued
			// nor answered.
			if (msg instanceof NCP_Message_RegisterReq) {
				registerGateway((NCP_Message_RegisterReq) msg);
			}
			return;
		}
		queue(msg);
	}

	/**
	 * Takes the known gateway of that id, or creates it, attaches this handler to it and answers
	 * the registration. Then asks the gateway for its light controllers.
	 */
	private void registerGateway(NCP_Message_RegisterReq reqMsg) {
		short gatewayId = reqMsg.getDeviceId();
		DefaultDeviceManager deviceManager = (DefaultDeviceManager) DefaultDeviceManager.getInstance();
		// A gateway that reconnects with a known id gets the same MGW300 back, now bound to this
		// new handler.
		MGW300 mgw = (MGW300) deviceManager.find(gatewayId, E_DeviceType.MGW300);
		if (mgw == null) {
			mgw = new MGW300(gatewayId);
			deviceManager.addDevice(mgw);
		}
		setParent(mgw);
		mgw.setXNetHandler(this);

		NCP_Message_RegisterRes resMsg = new NCP_Message_RegisterRes((short) 0, gatewayId, gatewayId, (byte) 0);
		// The answer carries the request's sequence number instead of a fresh one, so the gateway
		// can pair the two.
		resMsg.setSeqNum(reqMsg.getSeqNum());
		sendMessage(resMsg);

		mgw.sendNumOfDeviceReq();
	}

	@Override
	public boolean sendMessage(I_Message message) {
		// Only MessageImplBase can build its own frame here, so any other message is refused with
		// false and nothing is written.
		if (!(message instanceof MessageImplBase)) {
			return false;
		}
		byte[] bytes = ((MessageImplBase) message).toBytes();
		try {
			synchronized (out) {
				out.write(bytes);
				out.flush();
			}
			return true;
		} catch (IOException e) {
			MyLog.e("Send failed: " + e.getMessage());
			return false;
		}
	}

	@Override
	public boolean isConnected() {
		return connected && !socket.isClosed();
	}

	@Override
	public void terminate() {
		// connected is cleared first, so isConnected is false even if close throws. When another
		// thread calls this, closing the socket makes the reader's blocked read fail, and the
		// reader then ends.
		connected = false;
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
