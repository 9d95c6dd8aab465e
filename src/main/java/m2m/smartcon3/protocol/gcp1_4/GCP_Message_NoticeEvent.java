/*
 * Builds and parses a sensor event notice whose tail is a count-prefixed list of control modes.
 * The building constructor writes the fields in payload order with a running offset and takes the
 * sequence byte from getSeqNumGenerator. The parsing constructor first checks the length against
 * the count byte, and only then reads sensorId and the modes.
 */
package m2m.smartcon3.protocol.gcp1_4;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_ControlMode;
import m2m.util.HexUtils;

/**
 * Sensor event notice. Payload: type, seq, nodeId(2), eventType(1), sensorId(2), count(1),
 * ctrlModes (count x 1).
 */
public class GCP_Message_NoticeEvent extends GCP_Message {
	private short sensorId;
	private E_GCP_ControlMode[] ctrlModes;

	public GCP_Message_NoticeEvent() {
		msgType = E_GCP_MessageType.NOTICE_EVENT;
	}

	public GCP_Message_NoticeEvent(short nodeId, int eventType, short sensorId, E_GCP_ControlMode[] ctrlModes) {
		this();
		this.sensorId = sensorId;
		this.ctrlModes = ctrlModes;

		// Payload
		byte[] data_bytes = new byte[8 + ctrlModes.length];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		data_bytes[len++] = getSeqNumGenerator();
		len = putShort(data_bytes, len, nodeId);
		data_bytes[len++] = (byte) eventType;
		len = putShort(data_bytes, len, sensorId);
		// The count is cast to a single byte, so it matches the list only while there are at most
		// 255 modes.
		data_bytes[len++] = (byte) ctrlModes.length;
		for (int i = 0; i < ctrlModes.length; i++) {
			data_bytes[len++] = ctrlModes[i].toByte();
		}
		getPacketBytes(data_bytes);
	}

	public GCP_Message_NoticeEvent(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		// The count at index 7 is masked to 0..255 and fixes the total size: a count of 3 needs
		// exactly 8 + 3 = 11 bytes. The first test keeps index 7 inside the array.
		if (payload_bytes.length < 8 || payload_bytes.length != 8 + (payload_bytes[7] & 0xFF)) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		sensorId = toShort(payload_bytes, 5);
		ctrlModes = new E_GCP_ControlMode[payload_bytes[7] & 0xFF];
		for (int i = 0; i < ctrlModes.length; i++) {
			ctrlModes[i] = E_GCP_ControlMode.getFromByte(payload_bytes[8 + i]);
		}
	}

	public short getSensorId() {
		return sensorId;
	}

	public E_GCP_ControlMode[] getCtrlModes() {
		return ctrlModes;
	}
}
