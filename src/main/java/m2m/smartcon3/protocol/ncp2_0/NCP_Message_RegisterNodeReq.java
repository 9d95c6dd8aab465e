/*
 * Builds and parses the 5-byte NCP 2.0 node registration request. The field constructor sets the
 * header ids, writes the type, node id and node type with putShort, and passes the payload to
 * getPacketBytes. The packet constructor checks the length and type and reads both shorts back
 * with toShort.
 */
package m2m.smartcon3.protocol.ncp2_0;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Node registration request. Payload: type, nodeId(2), nodeType(2).
 */
public class NCP_Message_RegisterNodeReq extends NCP_Message {
	private short nodeId;
	private short nodeType;

	public NCP_Message_RegisterNodeReq() {
		msgType = E_NCP_MessageType.REQ_REGISTER_NODE;
	}

	public NCP_Message_RegisterNodeReq(short srcId, short destId, short nodeId, short nodeType) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.nodeId = nodeId;
		this.nodeType = nodeType;

		// Payload
		byte[] data_bytes = new byte[5];
		// 5 = type 1 + nodeId 2 + nodeType 2; putShort returns the next free offset, so len goes
		// 1, then 3, then 5.
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, nodeId);
		len = putShort(data_bytes, len, nodeType);
		getPacketBytes(data_bytes);
	}

	public NCP_Message_RegisterNodeReq(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 5) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		// Offsets 1 and 3 match where putShort placed the two values.
		nodeId = toShort(payload_bytes, 1);
		nodeType = toShort(payload_bytes, 3);
	}

	public short getNodeId() {
		return nodeId;
	}

	public short getNodeType() {
		return nodeType;
	}
}
