/*
 * Recognises an illumination sensor control request without decoding its fields. The constructor
 * only confirms that getPayload yields five bytes whose first byte is this message type, and
 * otherwise throws UnformattedPacketException.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Illumination sensor control, parse only. Payload: type, subNodeId(2), circuitId(1), ctrlMode(1).
 */
public class GCP_Message_ControlIlluSensorReq extends GCP_Message {

	public GCP_Message_ControlIlluSensorReq() {
		msgType = E_GCP_MessageType.REQ_CONTROL_ILLU_SENSOR;
	}

	/**
	 * this() must run first: the type check below compares against msgType, which only the
	 * no-argument constructor sets.
	 */
	public GCP_Message_ControlIlluSensorReq(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 5) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
	}
}
