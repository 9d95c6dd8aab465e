/*
 * Builds or parses the two-byte payload that reports the outcome of a gateway control: a type
 * byte, then one result byte. The sending constructor writes the payload and hands it to
 * getPacketBytes. The receiving constructor takes the payload from getPayload and throws
 * UnformattedPacketException unless it is exactly two bytes with this message type first.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Result of a gateway control. Payload: type, result(1).
 */
public class GCP_Message_ControlGatewayRes extends GCP_Message {
	/**
	 * Result encoded into, or decoded from, the second payload byte through E_GCP_Result.
	 */
	private E_GCP_Result result;

	public GCP_Message_ControlGatewayRes() {
		msgType = E_GCP_MessageType.RES_CONTROL_GATEWAY;
	}

	public GCP_Message_ControlGatewayRes(short srcId, short destId, E_GCP_Result result) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.result = result;

		// Payload
		byte[] data_bytes = new byte[2];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		data_bytes[len++] = result.toByte();
		getPacketBytes(data_bytes);
	}

	public GCP_Message_ControlGatewayRes(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 2) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		result = E_GCP_Result.getFromByte(payload_bytes[1]);
	}

	public E_GCP_Result getResult() {
		return result;
	}
}
