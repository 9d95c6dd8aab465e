/*
 * Carries the state of one device: its type, a signed sensing level and three 32-bit readings. The
 * short constructor delegates to the full one with -1 for all three readings. The full constructor
 * range-checks sensingLevel before touching any field, then packs a 20-byte payload for
 * getPacketBytes. The packet constructor checks length and type byte and reads each field from the
 * offset the encoder used. The level is kept signed on both sides, so -1 round-trips.
 */
package m2m.smartcon3.protocol.gcp2_1;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.util.HexUtils;

/**
 * State of a device. Payload: type, subNodeId(2), deviceId(2), deviceType(2), sensingLevel(1),
 * illumination(4), temperature(4), current(4). sensingLevel is a signed byte and -1 means unknown;
 * a value the device does not measure is -1.
 */
public class GCP_Message_StateInfoRes extends GCP_Message {
	private short subNodeId;
	private short deviceId;
	private short deviceType;
	/**
	 * Holds -128 to 127: the encoder refuses anything wider and the decoder sign-extends one byte.
	 */
	private int sensingLevel;
	private int illumination;
	private int temperature;
	private int current;

	public GCP_Message_StateInfoRes() {
		msgType = E_GCP_MessageType.RES_STATEINFO;
	}

	/**
	 * Builds a response without measured values: illumination, temperature and current are -1.
	 * Throws UnformattedPacketException when sensingLevel does not fit a signed byte.
	 */
	public GCP_Message_StateInfoRes(short srcId, short destId, short subNodeId, short deviceId, short deviceType, int sensingLevel) throws UnformattedPacketException {
		this(srcId, destId, subNodeId, deviceId, deviceType, sensingLevel, -1, -1, -1);
	}

	/**
	 * Throws UnformattedPacketException when sensingLevel does not fit a signed byte.
	 */
	public GCP_Message_StateInfoRes(short srcId, short destId, short subNodeId, short deviceId, short deviceType, int sensingLevel, int illumination, int temperature, int current) throws UnformattedPacketException {
		this();
		// The level is sent as one byte, so without this check 128 would go out as -128; failing
		// here leaves every field unset.
		if (sensingLevel < Byte.MIN_VALUE || sensingLevel > Byte.MAX_VALUE) {
			throw new UnformattedPacketException("sensingLevel 범위 틀림, " + sensingLevel);
		}
		this.srcId = srcId;
		this.destId = destId;
		this.subNodeId = subNodeId;
		this.deviceId = deviceId;
		this.deviceType = deviceType;
		this.sensingLevel = sensingLevel;
		this.illumination = illumination;
		this.temperature = temperature;
		this.current = current;

		// Payload
		byte[] data_bytes = new byte[20];
		int len = 0;
		data_bytes[len++] = msgType.toByte();
		len = putShort(data_bytes, len, subNodeId);
		len = putShort(data_bytes, len, deviceId);
		len = putShort(data_bytes, len, deviceType);
		data_bytes[len++] = (byte) sensingLevel;
		len = putInt(data_bytes, len, illumination);
		len = putInt(data_bytes, len, temperature);
		len = putInt(data_bytes, len, current);
		getPacketBytes(data_bytes);
	}

	public GCP_Message_StateInfoRes(byte[] packet, int size) throws UnformattedPacketException {
		this();

		byte[] payload_bytes = super.getPayload(packet);
		if (payload_bytes.length != 20) {
			throw new UnformattedPacketException("패킷 길이 틀림");
		}
		if (payload_bytes[0] != msgType.toByte()) {
			throw new UnformattedPacketException("메시지 타입 틀림, " + HexUtils.toHexString(payload_bytes[0]));
		}
		subNodeId = toShort(payload_bytes, 1);
		deviceId = toShort(payload_bytes, 3);
		deviceType = toShort(payload_bytes, 5);
		// No mask here, so the byte is sign-extended: 0xFF reads as -1 and 0x80 as -128, matching
		// what the encoder accepted.
		sensingLevel = payload_bytes[7];
		illumination = toInt(payload_bytes, 8);
		temperature = toInt(payload_bytes, 12);
		current = toInt(payload_bytes, 16);
	}

	public short getSubNodeId() {
		return subNodeId;
	}

	public short getDeviceId() {
		return deviceId;
	}

	public short getDeviceType() {
		return deviceType;
	}

	public int getSensingLevel() {
		return sensingLevel;
	}

	public int getIllumination() {
		return illumination;
	}

	public int getTemperature() {
		return temperature;
	}

	public int getCurrent() {
		return current;
	}
}
