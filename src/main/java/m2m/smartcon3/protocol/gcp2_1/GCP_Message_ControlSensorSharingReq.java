/*
 * Requests that sensor sharing be switched on or off, using a two-byte payload of message type and
 * enable flag. The building constructor writes true as 1 and false as 0 and passes the payload to
 * getPacketBytes. The parsing constructor throws UnformattedPacketException for any other length
 * or for a type byte that does not match.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Turns sensor sharing on or off. Payload: type, enable(1).
 * enable is 1 when on, 0 when off.
 */
public class GCP_Message_ControlSensorSharingReq extends GCP_Message {
	private boolean enable;

	public GCP_Message_ControlSensorSharingReq() {
		msgType = E_GCP_MessageType.REQ_CONTROL_SENSORSHARING;
	}

	public GCP_Message_ControlSensorSharingReq(short srcId, short destId, boolean enable) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.enable = enable;

		// Payload
		byte[] data_bytes = new byte[2];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		data_bytes[len++] = (byte) (enable ? 1 : 0);
		getPacketBytes(data_bytes);
	}

	public GCP_Message_ControlSensorSharingReq(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 2) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		// Decoding is looser than encoding: any nonzero value, not just 1, reads as enabled.
		enable = payload_bytes[1] != 0;
	}

	public boolean isEnable() {
		return enable;
	}
}
