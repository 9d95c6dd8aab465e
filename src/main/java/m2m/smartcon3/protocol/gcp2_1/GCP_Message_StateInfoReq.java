/*
 * Carries a request for the state of one device on a sub node. The full constructor writes the
 * type byte, subNodeId and deviceId into a 5-byte payload for getPacketBytes. The packet
 * constructor checks length and type byte, then reads the two ids from offsets 1 and 3.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Asks a device for its state. Payload: type, subNodeId(2), deviceId(2).
 */
public class GCP_Message_StateInfoReq extends GCP_Message {
	private short subNodeId;
	private short deviceId;

	public GCP_Message_StateInfoReq() {
		msgType = E_GCP_MessageType.REQ_STATEINFO;
	}

	public GCP_Message_StateInfoReq(short srcId, short destId, short subNodeId, short deviceId) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.subNodeId = subNodeId;
		this.deviceId = deviceId;

		// Payload
		byte[] data_bytes = new byte[5];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, subNodeId);
		len = putShort(data_bytes, len, deviceId);
		getPacketBytes(data_bytes);
	}

	public GCP_Message_StateInfoReq(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 5) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		subNodeId = toShort(payload_bytes, 1);
		// deviceId follows subNodeId, occupying offsets 3 and 4.
		deviceId = toShort(payload_bytes, 3);
	}

	public short getSubNodeId() {
		return subNodeId;
	}

	public short getDeviceId() {
		return deviceId;
	}
}
