/*
 * Builds GCP 2.1 messages, encodes them and parses the bytes back with GCPParser, checking the
 * class, the header ids and sequence number, every declared getter, and that re-encoding gives the
 * same bytes. The fault tests start from one shared ScheduleInfoRes frame, which can be wrapped in
 * a five-byte Zigbee header. Each test changes one byte and expects GCPParser or
 * GCPParserForZigbee to throw: UnformattedPacketException for framing errors and
 * UnknownMessageException for identifiers it does not recognise.
 */
package m2m.smartcon3.protocol.gcp2_1;

import static m2m.smartcon3.protocol.gcp2_1.E_GCP_ControlMode.*;
import static m2m.smartcon3.protocol.gcp2_1.E_GCP_Result.*;
import static m2m.smartcon3.protocol.gcp2_1.E_GCP_ScheduleType.*;
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.exception.UnknownMessageException;
import m2m.smartcon3.tools.protocol.gcp2_1.GCPParserForZigbee;

import org.junit.Test;

/**
 * Build, parse and compare every GCP 2.1 message that has a building constructor, then check the
 * framing faults of GCPParser and of the tools GCPParserForZigbee.
 */
public class Gcp21CodecTest {
	/**
	 * Each constant has distinct high and low bytes, so a field written in the wrong byte order or
	 * width fails a comparison. J is negative as a short, so sign extension is checked too.
	 */
	private static final short S = 0x1234, D = 0x0102, N = 0x0A05, I = 0x0B06, J = (short) 0xC007;
	/**
	 * Four distinct bytes, so a 32-bit field stored with swapped or dropped bytes reads back as a
	 * different value.
	 */
	private static final int T = 0x5F3E2D1C;

	/** Parses msg.toBytes() with GCPParser, checks class, header and re-encoding, returns it. */
	private static I_GCP_Message parse(GCP_Message msg) throws Exception {
		byte[] b = msg.toBytes();
		// The whole array is passed as the packet size, so any trailing byte the parser does not
		// consume is part of what it must accept.
		I_GCP_Message p = new GCPParser().getMessageFromPacket(b, b.length);
		assertSame(msg.getClass(), p.getClass());
		assertEquals(S, p.getSrcId());
		assertEquals(D, p.getDestId());
		assertEquals(msg.getSeqNum(), p.getSeqNum());
		// Comparing the re-encoded bytes means every field the parser reads must be written back
		// in the same place and width.
		assertArrayEquals(b, p.toBytes());
		return p;
	}

	/** Every public getter the message class declares must give the built value back. */
	private static void roundTrip(GCP_Message... msgs) throws Exception {
		for (GCP_Message msg : msgs) {
			I_GCP_Message p = parse(msg);
			// getDeclaredMethods returns only methods declared on the concrete message class, not
			// inherited ones, so the header getters are covered by the checks in parse instead.
			for (Method m : msg.getClass().getDeclaredMethods()) {
				if (Modifier.isPublic(m.getModifiers()) && m.getParameterCount() == 0) {
					// Wrapping each result in a one-element Object[] lets Arrays.deepEquals
					// compare array results such as short[] or byte[] by content, and compare null
					// results without a NullPointerException.
					assertTrue(msg.getClass().getSimpleName() + "." + m.getName(),
							Arrays.deepEquals(new Object[] { m.invoke(msg) }, new Object[] { m.invoke(p) }));
				}
			}
		}
	}

	@Test
	public void deviceStateControlAndNotice() throws Exception {
		// Values such as -1, -40 and 70000 must come back from the getters unchanged, so the
		// codec's handling of sign and width for each field is exercised along with the ordinary
		// values.
		roundTrip(new GCP_Message_NumOfDeviceReq(S, D, N), new GCP_Message_NumOfDeviceRes(S, D, N, 200),
				new GCP_Message_DeviceInfoReq(S, D, N, 201), new GCP_Message_DeviceInfoRes(S, D, N, I, J, (byte) 7),
				new GCP_Message_StateInfoReq(S, D, N, I),
				new GCP_Message_StateInfoRes(S, D, N, I, J, -1, T, -40, 70000),
				new GCP_Message_ControlCircuitReq(S, D, N, 202, DIMMING_5),
				new GCP_Message_ControlCircuitRes(S, D, N, 203, FAIL_CIRCUIT_ID),
				new GCP_Message_ControlSensorReq(S, D, N, 204, T, ILLU_DIMMING_3, SENSOR),
				new GCP_Message_ControlSensorRes(S, D, N, 205, FAIL_CTRLMODE),
				new GCP_Message_ControlSensorSharingReq(S, D, true), new GCP_Message_ControlSensorSharingRes(S, D, UPDATE),
				new GCP_Message_ControlGatewayReq(S, D, "10.1.2.3", "admin", "secret", "00:11:22:33:44:55", T, true),
				new GCP_Message_ControlGatewayRes(S, D, FAIL), new GCP_Message_ControlNoticeModeReq(S, D, true),
				new GCP_Message_ControlNoticeModeRes(S, D, FAIL_ALREADYMAPPED), new GCP_Message_RebootReq(S, D, N, I),
				new GCP_Message_PowermeterReq(S, D, N, I, 206), new GCP_Message_PowermeterRes(S, D, N, I, 207, T),
				new GCP_Message_UpdatePowermeterReq(S, D, N, I, 208, T),
				new GCP_Message_NoticeEvent(S, D, N, J, I),
				new GCP_Message_NoticeSensorValue(S, D, N, I, new short[] { 1, J, -3 }),
				new GCP_Message_SetSensingLevelReq(S, D, N, I, 209),
				new GCP_Message_SetSensingLevelRes(S, D, N, I, FAIL_OnOffDimmingLevel));
	}

	@Test
	public void mappingScheduleAndDebugLog() throws Exception {
		// These are the mapping, schedule and debug-log messages. The list and array arguments are
		// compared element by element through deepEquals, so their length and order must survive
		// encoding.
		roundTrip(new GCP_Message_SensorMappingSizeReq(S, D, N), new GCP_Message_SensorMappingSizeRes(S, D, N, 210),
				new GCP_Message_DimmerMappingSizeReq(S, D, N), new GCP_Message_DimmerMappingSizeRes(S, D, N, 211),
				new GCP_Message_ScheduleSizeReq(S, D, N, TODAY), new GCP_Message_ScheduleSizeRes(S, D, N, TOMORROW, 212),
				new GCP_Message_SensorMappingInfoReq(S, D, N, 213),
				new GCP_Message_SensorMappingInfoRes(S, D, N, 214, I, 215, T, DIMMING_10, OFF),
				new GCP_Message_DimmerMappingInfoReq(S, D, N, 216),
				new GCP_Message_DimmerMappingInfoRes(S, D, N, 217, J, 218, 219),
				new GCP_Message_ScheduleInfoReq(S, D, N, TOMORROW, 220),
				new GCP_Message_ScheduleInfoRes(S, D, N, TODAY, 221, 222, T, ON),
				new GCP_Message_MappingSensorReq(S, D, N, J, I, 223, T, ON, DIMMING_2),
				new GCP_Message_MappingSensorRes(S, D, N, FAIL),
				new GCP_Message_MappingSensorListReq(S, D, N, J, new short[] { I, J, 3 }, 224, T, SCHEDULE, DIMMING_1),
				new GCP_Message_MappingSensorListRes(S, D, N, UPDATE),
				new GCP_Message_MappingDimmerReq(S, D, N, J, 225, 226), new GCP_Message_MappingDimmerRes(S, D, N, FAIL),
				new GCP_Message_MappingDimmerListReq(S, D, N, new short[] { I, J }, new int[] { 227, 4 }, 228),
				new GCP_Message_MappingDimmerListRes(S, D, N, FAIL_ALREADYMAPPED),
				new GCP_Message_ResetMappingSensorReq(S, D, N, 0xFF), new GCP_Message_ResetMappingSensorRes(S, D, N, UPDATE),
				new GCP_Message_ResetMappingDimmerReq(S, D, N, 229), new GCP_Message_ResetMappingDimmerRes(S, D, N, FAIL),
				new GCP_Message_AddScheduleReq(S, D, N, TOMORROW, 230, T, ILLU_DIMMING_10),
				new GCP_Message_AddScheduleRes(S, D, N, FAIL_CIRCUIT_ID),
				new GCP_Message_AddScheduleListReq(S, D, N, TODAY, 231, new int[] { T, 5 }, new E_GCP_ControlMode[] { OFF, DIMMING_7 }),
				new GCP_Message_AddScheduleListRes(S, D, N, UPDATE),
				new GCP_Message_ResetScheduleReq(S, D, N, TOMORROW, 232), new GCP_Message_ResetScheduleRes(S, D, N, FAIL),
				new GCP_Message_ApplyingScheduleReq(S, D, N, TODAY), new GCP_Message_ApplyingScheduleRes(S, D, N, UPDATE),
				new GCP_Message_DebugLogReq(S, D), new GCP_Message_DebugLogRes(S, D, new byte[] { 'o', 'k', -1 }),
				new GCP_Message_ResetDebugLogReq(S, D), new GCP_Message_DebugLogLCReq(S, D, N),
				new GCP_Message_DebugLogLCRes(S, D, N, new byte[] { 'l', 'c' }), new GCP_Message_ResetDebugLogLCReq(S, D, N));
	}

	/**
	 * Encoded once and shared. Every user clones it before changing bytes, so one fault test
	 * cannot corrupt the frame another one uses.
	 */
	private static final byte[] FRAME = new GCP_Message_ScheduleInfoRes(S, D, N, TODAY, 221, 222, T, ON).toBytes();

	/** A valid frame; a Zigbee one has 0x10,0,0,0,0 inserted at index 2, LEN raised by 5 and CS by 0x10. */
	private static byte[] frame(boolean zigbee) {
		byte[] b = FRAME.clone();
		if (!zigbee) {
			return b;
		}
		// Example: for a 23-byte frame, z is 28 bytes. Indexes 0–1 (start and LEN) are copied, 2–6
		// become the header, and the old bytes from index 2 onward land at index 7.
		byte[] z = new byte[b.length + 5];
		System.arraycopy(b, 0, z, 0, 2);
		// LEN must also count the five header bytes, because the Zigbee parser checks it against
		// the longer frame.
		z[1] += 5;
		z[2] = 0x10;
		System.arraycopy(b, 2, z, 7, b.length - 2);
		// The checksum covers the inserted header as well. Its bytes add 0x10 to the sum, wrapping
		// at 8 bits, so a checksum of 0xF8 becomes 0x08.
		z[z.length - 2] += 0x10;
		return z;
	}

	/** Sets LEN and checksum of a GCP 2.1 frame to match its bytes. */
	private static byte[] fix(byte[] b) {
		// LEN excludes the start byte, LEN itself, the checksum and the end byte. A 24-byte frame
		// therefore gets LEN 20.
		b[1] = (byte) (b.length - 4);
		b[b.length - 2] = 0;
		// The checksum is the 8-bit wrapping sum of every byte from PID up to the checksum. This
		// range includes the Zigbee header when one is present.
		for (int i = 2; i < b.length - 2; i++) {
			b[b.length - 2] += b[i];
		}
		return b;
	}

	private static I_GCP_Message parse(boolean zigbee, byte[] b) throws Exception {
		return zigbee ? new GCPParserForZigbee().getMessageFromPacket(b, b.length)
				: new GCPParser().getMessageFromPacket(b, b.length);
	}

	/** Sets b[index] = value (b a valid frame) and expects the parser to throw ex. */
	private static void fault(boolean zigbee, int index, int value, boolean fix, Class<? extends Exception> ex) {
		byte[] b = frame(zigbee);
		// A negative index counts from the end: -1 is the end byte and -2 the checksum.
		b[index < 0 ? b.length + index : index] = (byte) value;
		// With fix true, LEN and checksum are recomputed so that only the changed byte is wrong.
		// That option is off for the framing tests, because recomputing would undo a LEN or
		// checksum fault.
		byte[] f = fix ? fix(b) : b;
		assertThrows(ex, () -> parse(zigbee, f));
	}

	@Test
	public void zigbeeRoundTrip() throws Exception {
		// The Zigbee parser strips the header, and the message re-encodes as a plain GCP frame, so
		// its bytes must equal FRAME rather than the wrapped input.
		GCP_Message_ScheduleInfoRes p = (GCP_Message_ScheduleInfoRes) parse(true, frame(true));
		assertArrayEquals(FRAME, p.toBytes());
		assertEquals(N, p.getSubNodeId());
		assertEquals(TODAY, p.getScheduleType());
		assertEquals(221, p.getIndex());
		assertEquals(222, p.getCircuitId());
		assertEquals(T, p.getTime());
		assertEquals(ON, p.getCtrlMode());
	}

	@Test
	public void startByte() {
		// 0xFB is one above the 0xFA start byte used in every frame built here.
		fault(false, 0, 0xFB, false, UnformattedPacketException.class);
		fault(true, 0, 0xFB, false, UnformattedPacketException.class);
	}

	@Test
	public void endByte() {
		// 0xAE is one below the 0xAF end byte.
		fault(false, -1, 0xAE, false, UnformattedPacketException.class);
		fault(true, -1, 0xAE, false, UnformattedPacketException.class);
	}

	@Test
	public void lengthByte() {
		// LEN 30 no longer matches the real frame length, and the checksum is left alone because
		// it does not cover LEN.
		fault(false, 1, 30, false, UnformattedPacketException.class);
		fault(true, 1, 30, false, UnformattedPacketException.class);
	}

	@Test
	public void checksum() {
		fault(false, -2, 0, false, UnformattedPacketException.class);
		fault(true, -2, 0, false, UnformattedPacketException.class);
	}

	@Test
	public void tooShort() {
		// Only seven bytes, and LEN 3 covers PID, sub PID and a single byte. The empty buffer with
		// size 0 must also give UnformattedPacketException, not an index exception.
		byte[] b = { (byte) 0xFA, 3, (byte) 0x80, 0x21, 0, 0, (byte) 0xAF };
		assertThrows(UnformattedPacketException.class, () -> parse(false, b));
		assertThrows(UnformattedPacketException.class, () -> new GCPParser().getMessageFromPacket(new byte[0], 0));
		// Fifteen bytes with the 0x10 marker, start and end byte, and zeros everywhere else, so
		// LEN, checksum and content are all wrong. The frame must be rejected as unformatted.
		byte[] z = new byte[15];
		z[0] = (byte) 0xFA;
		z[2] = 0x10;
		z[14] = (byte) 0xAF;
		assertThrows(UnformattedPacketException.class, () -> parse(true, z));
	}

	@Test
	public void zigbeeHeader() {
		// With LEN and checksum made right, a marker of 0x11 instead of 0x10 is an unknown message
		// rather than a framing error.
		fault(true, 2, 0x11, true, UnknownMessageException.class);
	}

	@Test
	public void pid() {
		// Behind the Zigbee header every field sits five bytes later: PID moves from offset 2 to
		// 7, sub PID from 3 to 8, and the message type from 10 to 15.
		fault(false, 2, 0x81, true, UnknownMessageException.class);
		fault(true, 7, 0x81, true, UnknownMessageException.class);
	}

	@Test
	public void subPid() {
		fault(false, 3, 0x20, true, UnknownMessageException.class);
		fault(true, 8, 0x20, true, UnknownMessageException.class);
	}

	@Test
	public void unknownType() {
		// Offset 10 is the message-type byte in a plain frame. 0x01 does not name a message this
		// parser builds.
		fault(false, 10, 0x01, true, UnknownMessageException.class);
		fault(true, 15, 0x01, true, UnknownMessageException.class);
	}

	@Test
	public void payloadLength() {
		// One payload byte more than ScheduleInfoRes takes; LEN and checksum still match.
		byte[] b = Arrays.copyOf(frame(false), 24);
		// The old end byte becomes the extra payload byte, and index 23 becomes the new end byte.
		// fix then makes LEN and checksum agree, so only the payload length is wrong for
		// ScheduleInfoRes.
		b[23] = (byte) 0xAF;
		assertThrows(UnformattedPacketException.class, () -> parse(false, fix(b)));
	}
}
