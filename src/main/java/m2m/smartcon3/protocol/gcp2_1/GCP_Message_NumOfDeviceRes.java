/*
 * Encodes and decodes the 4-byte reply carrying a device count for subNodeId: type, subNodeId and
 * a one-byte count. The field constructor packs these and passes them to getPacketBytes. The
 * packet constructor checks the exact length and the type byte, then reads the count unsigned from
 * offset 3.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * Number of devices of an LC (or the gateway). Payload: type, subNodeId(2), numOfDevice(1).
 */
public class GCP_Message_NumOfDeviceRes extends GCP_Message {
	private short subNodeId;
	private int numOfDevice;

	public GCP_Message_NumOfDeviceRes() {
		msgType = E_GCP_MessageType.RES_NUMOFDEVICE;
	}

	public GCP_Message_NumOfDeviceRes(short srcId, short destId, short subNodeId, int numOfDevice) {
		this();
		this.srcId = srcId;
		this.destId = destId;
		this.subNodeId = subNodeId;
		this.numOfDevice = numOfDevice;

		// Payload
		byte[] data_bytes = new byte[4];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, subNodeId);
		// Only the low 8 bits of numOfDevice are sent. Counts 0..255 round-trip, and 256 would
		// parse back as 0.
		data_bytes[len++] = (byte) numOfDevice;
		getPacketBytes(data_bytes);
	}

	public GCP_Message_NumOfDeviceRes(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 4) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		subNodeId = toShort(payload_bytes, 1);
		// Masking with 0xFF keeps a count such as 200 positive instead of turning it into -56.
		numOfDevice = payload_bytes[3] & 0xFF;
	}

	public short getSubNodeId() {
		return subNodeId;
	}

	public int getNumOfDevice() {
		return numOfDevice;
	}
}
