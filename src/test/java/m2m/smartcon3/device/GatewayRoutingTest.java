/*
 * Drives an in-memory MGW300 with LCs 0x0A10 and 0x0A20. A RecordingXNetHandler serves as its
 * link, messages go in through handleMessage, and what the gateway sends is read back with
 * link.last(). The first test shows how a DeviceInfoRes places what it names. An LC100 type under
 * the gateway's own id adds an LC, and the same device id under two LCs gives two separate
 * sensors. A state message then reaches only the sensor under the LC it names. The second test
 * follows a firmware upgrade: an UpgradeReq, then one SendDataReq per acknowledged packet, and
 * finally progress and result events drained from an event logger.
 */
package m2m.smartcon3.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import m2m.smartcon3.core.EventManager;
import m2m.smartcon3.event.I_Event;
import m2m.smartcon3.event.NoticeUpgradeFirmwareEvent;
import m2m.smartcon3.event.NoticeUpgradeFirmwareProgressEvent;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_DeviceInfoRes;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_StateInfoRes;
import m2m.smartcon3.protocol.rfup1_0.E_RFUP_Result;
import m2m.smartcon3.protocol.rfup1_0.RFUP_Message_SendDataReq;
import m2m.smartcon3.protocol.rfup1_0.RFUP_Message_SendDataRes;
import m2m.smartcon3.protocol.rfup1_0.RFUP_Message_UpgradeReq;
import m2m.smartcon3.protocol.rfup1_0.RFUP_Message_UpgradeRes;

/**
 * Messages reach the LC and device named in their payload; firmware goes out in packets.
 */
public class GatewayRoutingTest {
	/**
	 * JUnit creates a new test instance per test, so each test starts with an empty record.
	 */
	RecordingXNetHandler link = new RecordingXNetHandler();

	private MGW300 gatewayWithTwoLCs() {
		MGW300 mgw = new MGW300((short) 0x0A00);
		mgw.addLC(new LC100(mgw, (short) 0x0A10));
		mgw.addLC(new LC100(mgw, (short) 0x0A20));
		mgw.setXNetHandler(link);
		return mgw;
	}

	@Test
	public void deviceInfoCreatesTheDeviceUnderItsLcAndStateReachesOnlyThatDevice() throws Exception {
		MGW300 mgw = gatewayWithTwoLCs();
		// The parent is the gateway itself and the type is LC100, so this adds a third LC, 0x0A30,
		// rather than a device.
		mgw.handleMessage(new GCP_Message_DeviceInfoRes((short) 0, (short) 0, (short) 0x0A00, (short) 0x0A30, E_DeviceType.LC100.toShort(), (byte) 1));
		mgw.handleMessage(new GCP_Message_DeviceInfoRes((short) 0, (short) 0, (short) 0x0A10, (short) 0x0A11, E_DeviceType.MSN300.toShort(), (byte) 1));
		// Same device id 0x0A11 as the line before but under 0x0A20, which gives a second,
		// separate MSN300.
		mgw.handleMessage(new GCP_Message_DeviceInfoRes((short) 0, (short) 0, (short) 0x0A20, (short) 0x0A11, E_DeviceType.MSN300.toShort(), (byte) 1));

		assertTrue(mgw.getLC((short) 0x0A30) != null);
		MSN300 first = (MSN300) mgw.getLC((short) 0x0A10).getDevice((short) 0x0A11);
		MSN300 second = (MSN300) mgw.getLC((short) 0x0A20).getDevice((short) 0x0A11);
		assertEquals(mgw.getLC((short) 0x0A20), second.getParent());
		// The new LC stays empty, because a device is placed only under the LC its message names.
		assertNull(mgw.getLC((short) 0x0A30).getDevice((short) 0x0A11));

		// State for 0x0A11 under 0x0A20 only. The values 5 and 300 come back as that sensor's
		// sensing level and illumination.
		mgw.handleMessage(new GCP_Message_StateInfoRes((short) 0, (short) 0, (short) 0x0A20, (short) 0x0A11,
				E_DeviceType.MSN300.toShort(), 5, 300, 21, 0));
		assertEquals(5, second.getSensingLevel());
		assertEquals(300, second.getIllumination());
		// -1 is the level of a sensor that has had no state yet.
		assertEquals(-1, first.getSensingLevel());
	}

	@Test
	public void firmwareGoesOutInPacketsUntilTheResult() throws Exception {
		MGW300 mgw = gatewayWithTwoLCs();
		LC100 lc = mgw.getLC((short) 0x0A10);
		// A new logger id, taken before the upgrade starts, is read from after the transfer.
		int logger = EventManager.getInstance().getNewEventLoggerId();

		lc.sendFirmwareUpgradeReq(new byte[150]);
		RFUP_Message_UpgradeReq upgrade = (RFUP_Message_UpgradeReq) link.last();
		assertEquals(150, upgrade.getFileSize());
		// 150 bytes at 64 per packet split as 64 + 64 + 22, which makes 3 packets.
		assertEquals(3, upgrade.getNumOfPacket());

		// Accepting the upgrade makes the LC send packet 0, so link.last() is now a SendDataReq.
		mgw.handleMessage(new RFUP_Message_UpgradeRes((short) 0x0A10, (short) 0, E_RFUP_Result.SUCCESS));
		int[] sizes = { 64, 64, 22 };
		for (short i = 0; i < 3; i++) {
			RFUP_Message_SendDataReq data = (RFUP_Message_SendDataReq) link.last();
			assertEquals(i, data.getIndex());
			assertEquals(sizes[i], data.getData().length);
			// Acknowledges the packet just checked, which makes the next one the last sent. After
			// index 2 no packet remains.
			mgw.handleMessage(new RFUP_Message_SendDataRes((short) 0x0A10, (short) 0, i, E_RFUP_Result.SUCCESS));
		}

		List<I_Event> events = new ArrayList<I_Event>();
		// Drains the logger until getEvent returns null, keeping only the firmware events.
		for (I_Event e; (e = EventManager.getInstance().getEvent(logger)) != null;) {
			if (e instanceof NoticeUpgradeFirmwareProgressEvent || e instanceof NoticeUpgradeFirmwareEvent) {
				events.add(e);
			}
		}
		// Four events are expected: three progress events, the third showing index 3 of 3,
		// followed by the result.
		assertEquals(4, events.size());
		NoticeUpgradeFirmwareProgressEvent progress = (NoticeUpgradeFirmwareProgressEvent) events.get(2);
		assertEquals(3, progress.getCurrentIndex());
		assertEquals(3, progress.getTotalNumOfPacket());
		assertEquals(E_RFUP_Result.SUCCESS, ((NoticeUpgradeFirmwareEvent) events.get(3)).getResult());
	}
}
