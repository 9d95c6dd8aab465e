/*
 * Builds and checks requests to register a sub node, with a type, under a node. The full
 * constructor stores subNodeId and nodeType and writes type, the byte from getSeqNumGenerator and
 * the three ids high byte first into an 8-byte payload for getPacketBytes. The packet constructor
 * checks length and type byte, then rebuilds subNodeId and nodeType from their byte pairs. nodeId
 * lives only in the payload and is read back by getNodeId from payload_byte.
 */
package m2m.smartcon3.protocol.ncp1_0;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Node registration request. Payload: type, seq, nodeId(2), subNodeId(2), nodeType(2); subNodeId
 * is the node being registered.
 */
public class NCP_Message_RegisterNodeReq extends NCP_Message {
	private short subNodeId;
	private short nodeType;

	public NCP_Message_RegisterNodeReq() {
		msgType = E_NCP_MessageType.REQ_REGISTER_NODE;
	}

	public NCP_Message_RegisterNodeReq(short nodeId, short subNodeId, short nodeType) {
		this();
		this.subNodeId = subNodeId;
		this.nodeType = nodeType;

		// Payload
		byte[] data_bytes = new byte[8];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		data_bytes[len++] = getSeqNumGenerator();
		data_bytes[len++] = (byte) (nodeId >> 8);
		data_bytes[len++] = (byte) nodeId;
		data_bytes[len++] = (byte) (subNodeId >> 8);
		data_bytes[len++] = (byte) subNodeId;
		data_bytes[len++] = (byte) (nodeType >> 8);
		data_bytes[len++] = (byte) nodeType;
		getPacketBytes(data_bytes);
	}

	public NCP_Message_RegisterNodeReq(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 8) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		// Each pair is joined high byte first; masking keeps a byte such as 0x80 from turning the
		// whole value negative before the shift.
		subNodeId = (short) (((payload_bytes[4] & 0xFF) << 8) | (payload_bytes[5] & 0xFF));
		nodeType = (short) (((payload_bytes[6] & 0xFF) << 8) | (payload_bytes[7] & 0xFF));
	}

	@Override
	public short getNodeId() {
		// nodeId is never kept in a field here; it is read back from offsets 2 and 3 of
		// payload_byte.
		return (short) (((payload_byte[2] & 0xFF) << 8) | (payload_byte[3] & 0xFF));
	}

	public short getSubNodeId() {
		return subNodeId;
	}

	public short getNodeType() {
		return nodeType;
	}
}
