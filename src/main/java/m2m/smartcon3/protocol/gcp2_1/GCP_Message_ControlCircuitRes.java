/*
 * Builds or parses the five-byte result of a circuit control, which echoes the circuitId next to
 * the result. The building constructor sets srcId and destId and writes the fields in order. The
 * parser checks length and type before reading each field at a fixed index.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Result of a circuit control. Payload: type, subNodeId(2), circuitId(1), result(1).
 */
public class GCP_Message_ControlCircuitRes extends GCP_Message {
	private short subNodeId;
	private int circuitId;
	private E_GCP_Result result;

	public GCP_Message_ControlCircuitRes() {
		msgType = E_GCP_MessageType.RES_CONTROL_CIRCUIT;
	}

	public GCP_Message_ControlCircuitRes(short srcId, short destId, short subNodeId, int circuitId, E_GCP_Result result) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.subNodeId = subNodeId;
		this.circuitId = circuitId;
		this.result = result;

		// Payload
		byte[] data_bytes = new byte[5];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, subNodeId);
		// Only the low byte of circuitId is written, so values above 255 wrap; for example, 260 is
		// sent as 4.
		data_bytes[len++] = (byte) circuitId;
		data_bytes[len++] = result.toByte();
		getPacketBytes(data_bytes);
	}

	public GCP_Message_ControlCircuitRes(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 5) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		subNodeId = toShort(payload_bytes, 1);
		// The mask turns the signed byte back into 0..255, and the result byte follows at the last
		// index, 4.
		circuitId = payload_bytes[3] & 0xFF;
		result = E_GCP_Result.getFromByte(payload_bytes[4]);
	}

	public short getSubNodeId() {
		return subNodeId;
	}

	public int getCircuitId() {
		return circuitId;
	}

	public E_GCP_Result getResult() {
		return result;
	}
}
