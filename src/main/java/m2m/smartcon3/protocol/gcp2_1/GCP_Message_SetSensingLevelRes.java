/*
 * Carries the result of setting a sensor's sensing level, echoing the sub node and sensor it
 * applied to. The full constructor packs type, subNodeId, sensorId and result into a 6-byte
 * payload for getPacketBytes. The packet constructor rejects a wrong length or type byte, then
 * reads the fields back at offsets 1, 3 and 5.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Result of setting a sensor's sensing level. Payload: type, subNodeId(2), sensorId(2), result(1).
 */
public class GCP_Message_SetSensingLevelRes extends GCP_Message {
	private short subNodeId;
	private short sensorId;
	private E_GCP_Result result;

	public GCP_Message_SetSensingLevelRes() {
		msgType = E_GCP_MessageType.RES_SET_SENSING_LEVEL;
	}

	public GCP_Message_SetSensingLevelRes(short srcId, short destId, short subNodeId, short sensorId, E_GCP_Result result) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.subNodeId = subNodeId;
		this.sensorId = sensorId;
		this.result = result;

		// Payload
		byte[] data_bytes = new byte[6];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, subNodeId);
		len = putShort(data_bytes, len, sensorId);
		// The result enum takes one byte, the last of the payload at offset 5.
		data_bytes[len++] = result.toByte();
		getPacketBytes(data_bytes);
	}

	public GCP_Message_SetSensingLevelRes(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 6) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		subNodeId = toShort(payload_bytes, 1);
		sensorId = toShort(payload_bytes, 3);
		// getFromByte turns the byte at offset 5 back into the result enum.
		result = E_GCP_Result.getFromByte(payload_bytes[5]);
	}

	public short getSubNodeId() {
		return subNodeId;
	}

	public short getSensorId() {
		return sensorId;
	}

	public E_GCP_Result getResult() {
		return result;
	}
}
