/*
 * Stand-in for the serial ZRM radio module that TestNode drives (m2m.smartcon3.tools), plus one
 * LC100 behind it on the Zigbee network. It sits on the far end of a pseudo-terminal pair:
 *
 *   socat pty,raw,echo=0,link=/dev/com5 pty,raw,echo=0,link=/tmp/zrm
 *   java -cp 'target/classes:target/dependency/*' stubs/RadioModuleStandIn.java /tmp/zrm [panId] [deviceId] [channel] [lcId]
 *
 * Numbers may be written as 0x1234 or decimal; defaults panId 0x1234, deviceId 0x0077, channel 11,
 * lcId 0x0010. The pty is opened with jSerialComm. Frames are built and parsed with the project's
 * own message classes and parsers; each message in and out is logged on one line.
 *
 * As the module it answers ZRM ping (its PAN id and device id), config (its channel), set channel,
 * set PAN id and reset (Success); after a reset on its PAN's network channel (panId % 16 + 11, the
 * rule TestNode uses) it reports the PAN with ScanPanIdRes, so a scan finds it on that channel only.
 * As the LC it answers Zigbee-wrapped NCP REQ_REGISTER and GCP REQ_STATEINFO, REQ_NUMOFDEVICE
 * (no devices) and REQ_DEVICEINFO (the LC itself); replies copy the request's sequence number and
 * carry the Zigbee header 0x10, destination id, 0x00 0x00.
 */
import java.util.Arrays;

import com.fazecast.jSerialComm.SerialPort;

import m2m.smartcon3.protocol.gcp2_1.GCP_Message;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_DeviceInfoReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_DeviceInfoRes;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_NumOfDeviceReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_NumOfDeviceRes;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_StateInfoReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_StateInfoRes;
import m2m.smartcon3.protocol.gcp2_1.I_GCP_Message;
import m2m.smartcon3.protocol.ncp2_0.I_NCP_Message;
import m2m.smartcon3.protocol.ncp2_0.NCP_Message_RegisterReq;
import m2m.smartcon3.protocol.ncp2_0.NCP_Message_RegisterRes;
import m2m.smartcon3.tools.protocol.gcp2_1.GCPParserForZigbee;
import m2m.smartcon3.tools.protocol.ncp2_0.NCPParserForZigbee;
import m2m.smartcon3.tools.protocol.zrm.radiopulse.E_ZRM_MessageType;
import m2m.smartcon3.tools.protocol.zrm.radiopulse.ZRM_Message_ConfigReq;
import m2m.smartcon3.tools.protocol.zrm.radiopulse.ZRM_Message_ConfigRes;
import m2m.smartcon3.tools.protocol.zrm.radiopulse.ZRM_Message_PingReq;
import m2m.smartcon3.tools.protocol.zrm.radiopulse.ZRM_Message_PingRes;
import m2m.smartcon3.tools.protocol.zrm.radiopulse.ZRM_Message_ResetReq;
import m2m.smartcon3.tools.protocol.zrm.radiopulse.ZRM_Message_ScanPanIdRes;
import m2m.smartcon3.tools.protocol.zrm.radiopulse.ZRM_Message_SetPanIdReq;
import m2m.smartcon3.tools.protocol.zrm.radiopulse.ZRM_Message_Success;
import m2m.util.HexUtils;

public class RadioModuleStandIn {
	private static final short LC_TYPE = 0x2010;

	private final SerialPort port;
	private short panId;
	private final short deviceId;
	private int channel;
	private final short lcId;
	private byte[] buffer = new byte[0];

	public static void main(String[] args) {
		String path = args.length > 0 ? args[0] : "/tmp/zrm";
		short panId = (short) (args.length > 1 ? Integer.decode(args[1]) : 0x1234);
		short deviceId = (short) (args.length > 2 ? Integer.decode(args[2]) : 0x0077);
		int channel = args.length > 3 ? Integer.decode(args[3]) : 11;
		short lcId = (short) (args.length > 4 ? Integer.decode(args[4]) : 0x0010);
		new RadioModuleStandIn(path, panId, deviceId, channel, lcId).run();
	}

	RadioModuleStandIn(String path, short panId, short deviceId, int channel, short lcId) {
		this.panId = panId;
		this.deviceId = deviceId;
		this.channel = channel;
		this.lcId = lcId;
		port = SerialPort.getCommPort(path);
		port.setComPortParameters(115200, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
		port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 0, 0);
		if (!port.openPort()) {
			throw new IllegalStateException("cannot open " + path);
		}
		System.out.println("open " + path + " panId " + HexUtils.toHexString(panId) + " deviceId "
				+ HexUtils.toHexString(deviceId) + " channel " + channel + " lcId " + HexUtils.toHexString(lcId));
	}

	void run() {
		byte[] data = new byte[1024];
		int size;
		while ((size = port.readBytes(data, data.length)) >= 0) {
			byte[] joined = Arrays.copyOf(buffer, buffer.length + size);
			System.arraycopy(data, 0, joined, buffer.length, size);
			int start = 0;
			while (start < joined.length) {
				if (joined[start] != (byte) 0xFA) {
					start++;
					continue;
				}
				if (start + 1 >= joined.length || start + (joined[start + 1] & 0xFF) + 4 > joined.length) {
					break;
				}
				int end = start + (joined[start + 1] & 0xFF) + 4;
				if (joined[end - 1] != (byte) 0xAF) {
					start++;
					continue;
				}
				handleFrame(Arrays.copyOfRange(joined, start, end));
				start = end;
			}
			buffer = Arrays.copyOfRange(joined, start, joined.length);
		}
		System.out.println("port closed");
	}

	private void handleFrame(byte[] frame) {
		byte cs = 0;
		for (int i = 2; i < frame.length - 2; i++) {
			cs += frame[i];
		}
		if (cs != frame[frame.length - 2]) {
			log("in  bad checksum", frame);
			return;
		}
		try {
			if (frame[2] == 0x00) {
				handleModuleFrame(frame);
			} else if (frame[2] == 0x10 && frame[8] == I_NCP_Message.NCP2_0) {
				handleLcMessage(new NCPParserForZigbee().getMessageFromPacket(frame, frame.length), frame);
			} else if (frame[2] == 0x10 && frame[8] == I_GCP_Message.GCP2_1) {
				handleLcMessage(new GCPParserForZigbee().getMessageFromPacket(frame, frame.length), frame);
			} else {
				log("in  unknown frame", frame);
			}
		} catch (Exception e) {
			log("in  dropped (" + e + ")", frame);
		}
	}

	/** ZRM control frames; REQ_RESET and RES_PING share type 0x01, but only requests come in. */
	private void handleModuleFrame(byte[] frame) throws Exception {
		byte type = frame[3];
		if (type == E_ZRM_MessageType.REQ_PING.toByte()) {
			log("in  " + new ZRM_Message_PingReq(frame, frame.length).getMessageType(), frame);
			send("RES_PING", new ZRM_Message_PingRes(panId, deviceId).toBytes());
		} else if (type == E_ZRM_MessageType.REQ_CONFIG.toByte()) {
			log("in  " + new ZRM_Message_ConfigReq(frame, frame.length).getMessageType(), frame);
			send("RES_CONFIG channel " + channel, new ZRM_Message_ConfigRes(channel).toBytes());
		} else if (type == E_ZRM_MessageType.REQ_SETCHANNEL.toByte() && frame.length == 8 && frame[4] == 2) {
			// ZRM_Message_SetChannelReq cannot parse its own frame (it wants a 1-byte payload):
			// the channel is read from the payload type, 2, channel.
			channel = frame[5] & 0xFF;
			log("in  REQ_SETCHANNEL channel " + channel, frame);
			send("RES_SUCCESS", new ZRM_Message_Success().toBytes());
		} else if (type == E_ZRM_MessageType.REQ_SETPANID.toByte()) {
			panId = new ZRM_Message_SetPanIdReq(frame, frame.length).getPanId();
			log("in  REQ_SETPANID panId " + HexUtils.toHexString(panId), frame);
			send("RES_SUCCESS", new ZRM_Message_Success().toBytes());
		} else if (type == E_ZRM_MessageType.REQ_RESET.toByte()) {
			log("in  " + new ZRM_Message_ResetReq(frame, frame.length).getMessageType(), frame);
			send("RES_SUCCESS", new ZRM_Message_Success().toBytes());
			if (channel == (panId % 16) + 11) {
				send("RES_SCANPANID panId " + HexUtils.toHexString(panId), new ZRM_Message_ScanPanIdRes(panId).toBytes());
			}
		} else {
			log("in  unknown ZRM message", frame);
		}
	}

	/** NCP and GCP requests to the LC; a reply goes back to the request's source id. */
	private void handleLcMessage(Object msg, byte[] frame) throws Exception {
		if (msg instanceof NCP_Message_RegisterReq) {
			NCP_Message_RegisterReq req = (NCP_Message_RegisterReq) msg;
			log("in  REQ_REGISTER from " + HexUtils.toHexString(req.getSrcId()), frame);
			NCP_Message_RegisterRes res = new NCP_Message_RegisterRes(lcId, req.getSrcId(), lcId, (byte) 0);
			res.setSeqNum(req.getSeqNum());
			send("RES_REGISTER", wrap(res.toBytes()));
			return;
		}
		if (!(msg instanceof I_GCP_Message)) {
			log("in  unanswered " + msg.getClass().getSimpleName(), frame);
			return;
		}
		I_GCP_Message req = (I_GCP_Message) msg;
		GCP_Message res = null;
		if (msg instanceof GCP_Message_StateInfoReq && ((GCP_Message_StateInfoReq) msg).getSubNodeId() == lcId
				&& ((GCP_Message_StateInfoReq) msg).getDeviceId() == lcId) {
			res = new GCP_Message_StateInfoRes(lcId, req.getSrcId(), lcId, lcId, LC_TYPE, -1);
		} else if (msg instanceof GCP_Message_NumOfDeviceReq && ((GCP_Message_NumOfDeviceReq) msg).getSubNodeId() == lcId) {
			res = new GCP_Message_NumOfDeviceRes(lcId, req.getSrcId(), lcId, 0);
		} else if (msg instanceof GCP_Message_DeviceInfoReq && ((GCP_Message_DeviceInfoReq) msg).getSubNodeId() == lcId) {
			res = new GCP_Message_DeviceInfoRes(lcId, req.getSrcId(), lcId, lcId, LC_TYPE, (byte) 1);
		}
		log("in  " + req.getMessageType(), frame);
		if (res != null) {
			res.setSeqNum(req.getSeqNum());
			send(res.getMessageType().toString(), wrap(res.toBytes()));
		}
	}

	/** Puts the Zigbee header 0x10, destination id, 0x00 0x00 at index 2 and fixes LEN and CS. */
	private static byte[] wrap(byte[] frame) {
		byte[] packet = new byte[frame.length + 5];
		packet[0] = frame[0];
		packet[1] = (byte) (frame[1] + 5);
		packet[2] = 0x10;
		packet[3] = frame[6];
		packet[4] = frame[7];
		System.arraycopy(frame, 2, packet, 7, frame.length - 2);
		byte cs = 0;
		for (int i = 2; i < packet.length - 2; i++) {
			cs += packet[i];
		}
		packet[packet.length - 2] = cs;
		return packet;
	}

	private void send(String what, byte[] bytes) {
		log("out " + what, bytes);
		port.writeBytes(bytes, bytes.length);
	}

	private static void log(String what, byte[] bytes) {
		StringBuilder sb = new StringBuilder(what).append(':');
		for (byte b : bytes) {
			sb.append(' ').append(HexUtils.toHexString(b));
		}
		System.out.println(sb);
	}
}
