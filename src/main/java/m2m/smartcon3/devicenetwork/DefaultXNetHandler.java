package m2m.smartcon3.devicenetwork;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

import m2m.smartcon3.device.DefaultDeviceManager;
import m2m.smartcon3.device.E_DeviceType;
import m2m.smartcon3.device.I_Device;
import m2m.smartcon3.device.MGW300;
import m2m.smartcon3.protocol.I_Message;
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
public class DefaultXNetHandler implements I_XNetHandler, Runnable {
	private Socket socket;
	private OutputStream out;
	private I_Device parent = null;
	private boolean connected = true;

	private LinkedList<I_Message> messageQueue = new LinkedList<I_Message>();
	/** Sequence numbers waited for by sendMessageWithResponse, and whether a message came. */
	private HashMap<Short, Boolean> awaitedSeqNums = new HashMap<Short, Boolean>();

	/** Bytes read but not yet taken as a frame. */
	private byte[] buffer = new byte[0];

	private NCPParser ncpParser = new NCPParser();
	private GCPParser gcpParser = new GCPParser();
	private RFUPParser rfupParser = new RFUPParser();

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
			while ((size = in.read(readBuffer)) > 0) {
				for (byte[] frame : splitFrames(readBuffer, size)) {
					handleFrame(frame);
				}
			}
		} catch (IOException e) {
			MyLog.e("XNetHandler: " + e.getMessage());
		}
		terminate();
	}

	/**
	 * Appends the bytes read to what is left over and takes every complete frame. Bytes before a
	 * start byte, and a start byte whose frame does not end with AF, are skipped.
	 */
	LinkedList<byte[]> splitFrames(byte[] data, int size) {
		LinkedList<byte[]> frames = new LinkedList<byte[]>();
		byte[] joined = Arrays.copyOf(buffer, buffer.length + size);
		System.arraycopy(data, 0, joined, buffer.length, size);

		int start = 0;
		while (start < joined.length) {
			if (joined[start] != (byte) 0xFA) {
				start++;
				continue;
			}
			if (start + 1 >= joined.length) {
				break;
			}
			int frameSize = (joined[start + 1] & 0xFF) + 4;
			if (start + frameSize > joined.length) {
				break;
			}
			if (joined[start + frameSize - 1] != (byte) 0xAF) {
				start++;
				continue;
			}
			frames.add(Arrays.copyOfRange(joined, start, start + frameSize));
			start += frameSize;
		}
		buffer = Arrays.copyOfRange(joined, start, joined.length);
		return frames;
	}

	/** Parses one frame by its sub PID and queues the message. */
	void handleFrame(byte[] frame) {
		I_Message msg;
		try {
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

		synchronized (awaitedSeqNums) {
			if (awaitedSeqNums.containsKey(msg.getSeqNum())) {
				awaitedSeqNums.put(msg.getSeqNum(), true);
				awaitedSeqNums.notifyAll();
			}
		}

		if (!hasParent()) {
			if (msg instanceof NCP_Message_RegisterReq) {
				registerGateway((NCP_Message_RegisterReq) msg);
			}
			return;
		}
		synchronized (messageQueue) {
			messageQueue.add(msg);
		}
	}

	/**
	 * Takes the known gateway of that id, or creates it, attaches this handler to it and answers
	 * the registration. Then asks the gateway for its light controllers.
	 */
	private void registerGateway(NCP_Message_RegisterReq reqMsg) {
		short gatewayId = reqMsg.getDeviceId();
		DefaultDeviceManager deviceManager = (DefaultDeviceManager) DefaultDeviceManager.getInstance();
		MGW300 mgw = (MGW300) deviceManager.find(gatewayId, E_DeviceType.MGW300);
		if (mgw == null) {
			mgw = new MGW300(gatewayId);
			deviceManager.addDevice(mgw);
		}
		setParent(mgw);
		mgw.setXNetHandler(this);

		NCP_Message_RegisterRes resMsg = new NCP_Message_RegisterRes((short) 0, gatewayId, gatewayId, (byte) 0);
		resMsg.setSeqNum(reqMsg.getSeqNum());
		sendMessage(resMsg);

		mgw.sendNumOfDeviceReq();
	}

	@Override
	public boolean sendMessage(I_Message message) {
		byte[] bytes;
		if (message instanceof I_GCP_Message) {
			bytes = ((I_GCP_Message) message).toBytes();
		} else if (message instanceof I_NCP_Message) {
			bytes = ((I_NCP_Message) message).toBytes();
		} else if (message instanceof I_RFUP_Message) {
			bytes = ((I_RFUP_Message) message).toBytes();
		} else {
			return false;
		}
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
	public boolean sendMessageWithResponse(I_Message message) {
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
			awaitedSeqNums.put(seqNum, false);
			try {
				for (int i = 0; i < maxRetry && !awaitedSeqNums.get(seqNum); i++) {
					if (!sendMessage(message)) {
						break;
					}
					long end = System.currentTimeMillis() + timeout;
					long left;
					while (!awaitedSeqNums.get(seqNum) && (left = end - System.currentTimeMillis()) > 0) {
						awaitedSeqNums.wait(left);
					}
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return awaitedSeqNums.remove(seqNum);
		}
	}

	@Override
	public I_Message getMessage() {
		synchronized (messageQueue) {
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

	@Override
	public boolean isConnected() {
		return connected && !socket.isClosed();
	}

	@Override
	public void terminate() {
		connected = false;
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
