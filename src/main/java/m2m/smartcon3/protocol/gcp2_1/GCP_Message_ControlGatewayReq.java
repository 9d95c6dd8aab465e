/*
 * Builds or parses a gateway setup request whose four length-prefixed strings make its size vary.
 * The builder encodes the strings, limits each to 20 bytes and sizes the payload before writing.
 * The parser walks the strings with a running offset, checking before each read that the rest
 * still fits, then reads time and logging from the last five bytes.
 */
package m2m.smartcon3.protocol.gcp2_1;

import java.nio.charset.StandardCharsets;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Sets up the gateway. Payload: type, host, user, password, mac, time(4), logging(1), where each
 * string is a length byte followed by at most 20 US-ASCII bytes and logging is 1 when on, 0 when
 * off.
 */
public class GCP_Message_ControlGatewayReq extends GCP_Message {
	private String host;
	private String user;
	private String password;
	private String mac;
	private int time;
	private boolean logging;

	public GCP_Message_ControlGatewayReq() {
		msgType = E_GCP_MessageType.REQ_CONTROL_GATEWAY;
	}

	/**
	 * Throws UnformattedPacketException when a string is longer than 20 bytes.
	 */
	public GCP_Message_ControlGatewayReq(short srcId, short destId, String host, String user, String password, String mac, int time, boolean logging) throws UnformattedPacketException {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.host = host;
		this.user = user;
		this.password = password;
		this.mac = mac;
		this.time = time;
		this.logging = logging;

		// The US-ASCII encoder replaces characters it cannot map, so each character becomes
		// exactly one byte.
		byte[][] str_bytes = new byte[][] {
				host.getBytes(StandardCharsets.US_ASCII),
				user.getBytes(StandardCharsets.US_ASCII),
				password.getBytes(StandardCharsets.US_ASCII),
				mac.getBytes(StandardCharsets.US_ASCII) };
		// The six fixed bytes are the type, four for time and one for logging. Host "gw" with
		// three empty strings gives 6 + 3 + 1 + 1 + 1 = 12 bytes.
		int payload_size = 6;
		for (int i = 0; i < str_bytes.length; i++) {
			if (str_bytes[i].length > 20) {
				throw new UnformattedPacketException("문자열 길이 초과, " + str_bytes[i].length);
			}
			payload_size += 1 + str_bytes[i].length;
		}

		// Payload
		byte[] data_bytes = new byte[payload_size];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		for (int i = 0; i < str_bytes.length; i++) {
			data_bytes[len++] = (byte) str_bytes[i].length;
			System.arraycopy(str_bytes[i], 0, data_bytes, len, str_bytes[i].length);
			len += str_bytes[i].length;
		}
		len = putInt(data_bytes, len, time);
		data_bytes[len++] = (byte) (logging ? 1 : 0);
		getPacketBytes(data_bytes);
	}

	public GCP_Message_ControlGatewayReq(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		// Ten bytes is the smallest valid payload: the type, four zero length bytes, time and
		// logging.
		if (payload_bytes.length < 10) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		String[] strings = new String[4];
		int len = 1;
		for (int i = 0; i < strings.length; i++) {
			// the length byte, its string and the 5 bytes of time and logging must still fit
			int strLength = payload_bytes[len++] & 0xFF;
			// (strings.length - 1 - i) reserves one length byte for each string still to come. For
			// a 10-byte payload whose first string is empty, 2 + 0 + 3 + 5 = 10 passes.
			if (len + strLength + (strings.length - 1 - i) + 5 > payload_bytes.length) {
				throw new UnformattedPacketException("패킷 길이 틀림");
			}
			strings[i] = new String(payload_bytes, len, strLength, StandardCharsets.US_ASCII);
			len += strLength;
		}
		// The strings and the five-byte trailer must use every byte, so any bytes left over after
		// logging are rejected.
		if (payload_bytes.length != len + 5) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		host = strings[0];
		user = strings[1];
		password = strings[2];
		mac = strings[3];
		time = toInt(payload_bytes, len);
		// Any non-zero byte counts as logging on, although the builder writes only 1 or 0.
		logging = payload_bytes[len + 4] != 0;
	}

	public String getHost() {
		return host;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public String getMac() {
		return mac;
	}

	public int getTime() {
		return time;
	}

	public boolean isLogging() {
		return logging;
	}
}
