/*
 * Drives OldMSN300 and OldMDT100 directly, under an LC100 0x0B10 that has no gateway, with a
 * RecordingXNetHandler as their link. The sensor answers a GCP 1.4 SetSensingLevelReq with a
 * response of the same sequence number and level. When its own request is answered, the level it
 * asked for is kept over the level in the answer. It starts OFFLINE and becomes ONLINE on the
 * first message it handles. The dimmer answers a GCP 2.1 DeviceInfoReq with its id, type and set
 * firmware version.
 */
package m2m.smartcon3.device;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import m2m.smartcon3.protocol.gcp1_4.GCP_Message_NoticeEvent;
import m2m.smartcon3.protocol.gcp1_4.GCP_Message_SetSensingLevelReq;
import m2m.smartcon3.protocol.gcp1_4.GCP_Message_SetSensingLevelRes;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_DeviceInfoReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_DeviceInfoRes;

/**
 * The GCP 1.4 sensor and the old dimmer, which nothing discovers, through their own calls.
 */
public class OldDevicesTest {
	RecordingXNetHandler link = new RecordingXNetHandler();
	/**
	 * The LC's parent is null; every message here goes through each device's own link.
	 */
	LC100 lc = new LC100(null, (short) 0x0B10);

	@Test
	public void oldSensorAnswersALevelRequestAndTakesTheLevelOfItsOwnRequest() {
		OldMSN300 msn = new OldMSN300(lc, (short) 0x0B11);
		msn.setXNetHandler(link);

		GCP_Message_SetSensingLevelReq req = new GCP_Message_SetSensingLevelReq((short) 0x0B10, (short) 0x0B11, 6);
		msn.handleMessage(req);
		assertEquals(6, msn.getSensingLevel());
		GCP_Message_SetSensingLevelRes res = (GCP_Message_SetSensingLevelRes) link.last();
		assertEquals(req.getSeqNum(), res.getSeqNum());
		assertEquals(6, res.getLevel());

		// The returned sequence number goes on a response carrying level 4, so the response
		// matches this request.
		int seqNum = msn.sendSetSensingLevelReq(9);
		GCP_Message_SetSensingLevelRes answer = new GCP_Message_SetSensingLevelRes((short) 0x0B10, (short) 0x0B11, 4);
		// setSeqNum takes a byte here, so the int is narrowed.
		answer.setSeqNum((byte) seqNum);
		msn.handleMessage(answer);
		assertEquals("a matched request's level wins", 9, msn.getSensingLevel());
	}

	@Test
	public void oldSensorIsOnlineOnceHeardAndNoticesNameTheGivenNode() {
		OldMSN300 msn = new OldMSN300(lc, (short) 0x0B11);
		msn.setXNetHandler(link);
		assertEquals(I_Device.NETWORK_STATE.OFFLINE, msn.getConnectionState());
		msn.handleMessage(new GCP_Message_SetSensingLevelReq((short) 0x0B10, (short) 0x0B11, 6));
		assertEquals(I_Device.NETWORK_STATE.ONLINE, msn.getConnectionState());

		msn.sendNoticeEvent((short) 0x0B10, (short) 0x0B11);
		// The node id written is the first argument given, 0x0B10, not the sensor's own id.
		assertEquals(0x0B10, ((GCP_Message_NoticeEvent) link.last()).getNodeId());
	}

	@Test
	public void oldDimmerDescribesItself() {
		OldMDT100 mdt = new OldMDT100(lc, (short) 0x0B12);
		mdt.setXNetHandler(link);
		// This value comes back as the device version in the DeviceInfoRes.
		mdt.setFirmwareVersion(3);
		GCP_Message_DeviceInfoReq req = new GCP_Message_DeviceInfoReq((short) 0, (short) 0x0B12, (short) 0x0B10, 0);
		mdt.handleMessage(req);
		GCP_Message_DeviceInfoRes res = (GCP_Message_DeviceInfoRes) link.last();
		assertEquals(req.getSeqNum(), res.getSeqNum());
		assertEquals(0x0B12, res.getDeviceId());
		assertEquals(E_DeviceType.MDT100.toShort(), res.getDeviceType());
		assertEquals(3, res.getDeviceVersion());
	}
}
