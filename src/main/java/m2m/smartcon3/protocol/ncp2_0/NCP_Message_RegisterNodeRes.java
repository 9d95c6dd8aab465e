/*
 * Builds and parses the 4-byte NCP 2.0 node registration response: the type, the node id through
 * putShort, and a raw result byte. The packet constructor checks the length and type before
 * reading the node id at offset 1 and the result at offset 3.
 */
package m2m.smartcon3.protocol.ncp2_0;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Node registration response. Payload: type, nodeId(2), result(1, 0 = success).
 */
public class NCP_Message_RegisterNodeRes extends NCP_Message {
	private short nodeId;
	private byte result;

	public NCP_Message_RegisterNodeRes() {
		msgType = E_NCP_MessageType.RES_REGISTER_NODE;
	}

	public NCP_Message_RegisterNodeRes(short srcId, short destId, short nodeId, byte result) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.nodeId = nodeId;
		this.result = result;

		// Payload
		byte[] data_bytes = new byte[4];
		// 4 = type 1 + nodeId 2 + result 1; len is 3 after putShort, so the result lands at index
		// 3.
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, nodeId);
		data_bytes[len++] = result;
		getPacketBytes(data_bytes);
	}

	public NCP_Message_RegisterNodeRes(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 4) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		nodeId = toShort(payload_bytes, 1);
		// Stored as the raw byte with no range check.
		result = payload_bytes[3];
	}

	public short getNodeId() {
		return nodeId;
	}

	public byte getResult() {
		return result;
	}
}
