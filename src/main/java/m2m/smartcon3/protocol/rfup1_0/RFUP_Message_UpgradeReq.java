/*
 * Builds and parses the 7-byte firmware upgrade request that announces the file size and the
 * number of data blocks to come. The field constructor packs these with putInt and putShort. The
 * packet constructor checks the length and type, then reads them back with toInt at offset 1 and
 * toShort at offset 5.
 */
package m2m.smartcon3.protocol.rfup1_0;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Firmware upgrade request. Payload: type, fileSize(4), numOfPacket(2).
 */
public class RFUP_Message_UpgradeReq extends RFUP_Message {
	private int fileSize;
	private short numOfPacket;

	public RFUP_Message_UpgradeReq() {
		msgType = E_RFUP_MessageType.REQ_UPGRADE;
	}

	public RFUP_Message_UpgradeReq(short srcId, short destId, int fileSize, short numOfPacket) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.fileSize = fileSize;
		this.numOfPacket = numOfPacket;

		// Payload
		byte[] data_bytes = new byte[7];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putInt(data_bytes, len, fileSize);
		len = putShort(data_bytes, len, numOfPacket);
		getPacketBytes(data_bytes);
	}

	public RFUP_Message_UpgradeReq(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 7) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		fileSize = toInt(payload_bytes, 1);
		numOfPacket = toShort(payload_bytes, 5);
	}

	public int getFileSize() {
		return fileSize;
	}

	public short getNumOfPacket() {
		return numOfPacket;
	}
}
