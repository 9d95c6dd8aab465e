/*
 * Connects a test node to a radio module over a serial port. The constructor opens and configures
 * the port and starts a thread whose loop passes raw bytes to the inherited received method.
 * handleFrame, an override of the base class, takes one frame at a time, picks a parser by the
 * frame's type byte and queues the message. Outgoing messages go through toFrame, which wraps NCP
 * and GCP frames in a Zigbee header; sendMessage then writes them while holding a lock on the
 * port. terminate stops the loop and closes the port, and it also runs when the loop ends by
 * itself.
 */
package m2m.smartcon3.tools.devicenetwork;

import java.io.File;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;

import m2m.smartcon3.devicenetwork.XNetHandlerImplBase;
import m2m.smartcon3.protocol.I_Message;
import m2m.smartcon3.protocol.gcp2_1.I_GCP_Message;
import m2m.smartcon3.protocol.ncp2_0.I_NCP_Message;
import m2m.smartcon3.tools.device.TestNode;
import m2m.smartcon3.tools.protocol.gcp2_1.GCPParserForZigbee;
import m2m.smartcon3.tools.protocol.ncp2_0.NCPParserForZigbee;
import m2m.smartcon3.tools.protocol.zrm.radiopulse.I_ZRM_Message;
import m2m.smartcon3.tools.protocol.zrm.radiopulse.ZRMParserForZigbee;
import m2m.util.HexUtils;
import m2m.util.MyLog;

/**
 * The link to a serial ZRM radio module (115200 8N1). A reader thread splits the byte stream into
 * frames (FA LEN ... CS AF) and queues the parsed messages: ZRM control frames (byte 2 is 0x00)
 * and, behind a 5-byte Zigbee header (byte 2 is 0x10), NCP 2.0 and GCP 2.1 frames told apart by
 * the sub PID at byte 8. NCP and GCP messages are sent with the header 0x10, the message's
 * destination id, 0x00 0x00 put at index 2.
 */
public class SerialXNetHandler extends XNetHandlerImplBase {
	/**
	 * Bytes added by addZigbeeHeader: type 0x10, two destination-id bytes and two 0x00 bytes.
	 */
	static final int ZIGBEE_HEADER_SIZE = 5;

	private SerialPort serialPort = null;
	/**
	 * Volatile so that a terminate call from another thread is seen by the read loop.
	 */
	private volatile boolean running = true;

	private ZRMParserForZigbee zrmParser = new ZRMParserForZigbee();
	private NCPParserForZigbee ncpParser = new NCPParserForZigbee();
	private GCPParserForZigbee gcpParser = new GCPParserForZigbee();

	/**
	 * Opens the port; a bare name such as "com5" is taken from /dev on Linux (jSerialComm would
	 * first look for it in the working directory). When the port cannot be opened the handler
	 * stays unconnected.
	 */
	public SerialXNetHandler(String port, TestNode node) {
		setParent(node);
		// Applies only where the separator is '/' and the name has no slash; an absolute path such
		// as /dev/ttyUSB0 is used unchanged.
		if (File.separatorChar == '/' && port.indexOf('/') < 0) {
			port = "/dev/" + port;
		}
		// An unknown name makes getCommPort throw; the handler then returns with serialPort null,
		// so isConnected is false.
		try {
			serialPort = SerialPort.getCommPort(port);
		} catch (SerialPortInvalidPortException e) {
			MyLog.e("No serial port " + port);
			return;
		}
		serialPort.setComPortParameters(115200, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
		// In semi-blocking mode, readBytes returns once at least one byte has arrived, or after
		// 100 ms with none. That lets the loop notice running going false; the write timeout is 0.
		serialPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 100, 0);
		// On failure serialPort stays set but closed, so isConnected is false and no reader thread
		// starts.
		if (!serialPort.openPort()) {
			MyLog.e("Cannot open serial port " + port);
			return;
		}
		new Thread(this, "SerialXNetHandler " + port).start();
	}

	@Override
	public void run() {
		byte[] readBuffer = new byte[1024];
		while (running) {
			// A return of 0 only means the 100 ms passed with no data; only a negative value is
			// treated as the port being gone.
			int size = serialPort.readBytes(readBuffer, readBuffer.length);
			if (size < 0) {
				MyLog.e("SerialXNetHandler: serial port closed");
				break;
			}
			// The size is passed so only the bytes just read are used, since the same buffer is
			// reused on every pass.
			received(readBuffer, size);
		}
		// Reached both on a read error and after terminate; closing the port makes later
		// sendMessage calls return false.
		terminate();
	}

	/** Parses one frame, ZRM or Zigbee-wrapped NCP/GCP, and queues the message. */
	@Override
	protected void handleFrame(byte[] frame) {
		I_Message msg;
		try {
			// Byte 2 selects the frame kind: 0x00 is a ZRM control frame and 0x10 is
			// Zigbee-wrapped. The length check guards the read of byte 8, the sub PID after the
			// 5-byte header. A frame shorter than 3 bytes throws here and is dropped by the catch
			// below.
			if (frame[2] == 0x00) {
				msg = (I_Message) zrmParser.getMessageFromPacket(frame, frame.length);
			} else if (frame[2] == 0x10 && frame.length > 8 && frame[8] == I_NCP_Message.NCP2_0) {
				msg = (I_Message) ncpParser.getMessageFromPacket(frame, frame.length);
			} else if (frame[2] == 0x10 && frame.length > 8 && frame[8] == I_GCP_Message.GCP2_1) {
				msg = gcpParser.getMessageFromPacket(frame, frame.length);
			} else {
				MyLog.e("Unknown frame: " + HexUtils.toHexString(frame[2]));
				return;
			}
		} catch (Exception e) {
			MyLog.e("Frame dropped: " + e);
			return;
		}

		// ZRM messages carry no sequence number.
		if (!(msg instanceof I_ZRM_Message)) {
			notifyReceived(msg);
		}
		// Every parsed message is queued, ZRM ones included.
		queue(msg);
	}

	/** The bytes sent for a message: a ZRM frame as built, an NCP or GCP frame wrapped. */
	byte[] toFrame(I_Message message) {
		// A message of none of the three kinds yields null, which sendMessage turns into false.
		if (message instanceof I_ZRM_Message) {
			return ((I_ZRM_Message) message).toBytes();
		} else if (message instanceof I_NCP_Message) {
			return addZigbeeHeader(((I_NCP_Message) message).toBytes());
		} else if (message instanceof I_GCP_Message) {
			return addZigbeeHeader(((I_GCP_Message) message).toBytes());
		}
		return null;
	}

	/**
	 * Puts 0x10, the destination id (frame index 6-7) and 0x00 0x00 at index 2, adds 5 to LEN and
	 * sums the checksum again over index 2 up to the checksum.
	 */
	private static byte[] addZigbeeHeader(byte[] frame) {
		// The packet is 5 bytes longer than the frame, and LEN grows by the same 5, e.g. 0x0A
		// becomes 0x0F. The old bytes from index 2 on are moved to index 7, so the old checksum
		// and end byte land in the last two places.
		byte[] packet = new byte[frame.length + ZIGBEE_HEADER_SIZE];
		packet[0] = frame[0];
		packet[1] = (byte) (frame[1] + ZIGBEE_HEADER_SIZE);
		packet[2] = 0x10;
		packet[3] = frame[6];
		packet[4] = frame[7];
		System.arraycopy(frame, 2, packet, 2 + ZIGBEE_HEADER_SIZE, frame.length - 2);
		// The checksum is the byte sum modulo 256 of everything from index 2 up to the checksum
		// slot, so it also covers the new header. The end byte copied from the frame is kept.
		byte cs = 0;
		for (int i = 2; i < packet.length - 2; i++) {
			cs += packet[i];
		}
		packet[packet.length - 2] = cs;
		return packet;
	}

	@Override
	public boolean sendMessage(I_Message message) {
		byte[] bytes = toFrame(message);
		if (bytes == null || !isConnected()) {
			return false;
		}
		// Locking on the port keeps whole frames from interleaving when several threads send at
		// once.
		synchronized (serialPort) {
			// Returns true only when every byte was written in this one call.
			return serialPort.writeBytes(bytes, bytes.length) == bytes.length;
		}
	}

	@Override
	public boolean isConnected() {
		return serialPort != null && serialPort.isOpen();
	}

	@Override
	public void terminate() {
		running = false;
		if (serialPort != null) {
			serialPort.closePort();
		}
	}
}
