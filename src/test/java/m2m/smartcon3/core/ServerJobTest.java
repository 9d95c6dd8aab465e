package m2m.smartcon3.core;

import static m2m.smartcon3.core.ServerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import m2m.smartcon3.device.DefaultDeviceManager;
import m2m.smartcon3.device.E_DeviceType;
import m2m.smartcon3.device.I_Device;
import m2m.smartcon3.device.LC100;
import m2m.smartcon3.device.MDF100;
import m2m.smartcon3.device.MGW300;
import m2m.smartcon3.device.MSN300;
import m2m.smartcon3.module.SensorEventLogger;

/**
 * The server as DefaultServer.main starts it, with the stand-in gateway connected.
 */
public class ServerJobTest {

	@Test
	public void gatewayDevicesNoticesAndCommandsReachTheServer() throws Exception {
		Process standIn = ServerFixture.startStandIn("0x0001",
				"0x0010:MSN300=0x0101,MDT100=0x0102,MDF100=0x0103,MPR200=0x0104,SolarSensorGetter=0x0105");
		DefaultDeviceManager manager = (DefaultDeviceManager) DefaultDeviceManager.getInstance();
		MSN300 msn;
		MGW300 mgw;
		try {
			E_DeviceType[] types = { E_DeviceType.MSN300, E_DeviceType.MDT100, E_DeviceType.MDF100,
					E_DeviceType.MPR200, E_DeviceType.SolarSensorGetter };
			for (int i = 0; i < types.length; i++) {
				// Ids follow the order of types, so i = 2 gives 0x0103, the MDF100.
				short id = (short) (0x0101 + i);
				E_DeviceType type = types[i];
				// id and type are new locals on each pass, which gives the lambda effectively
				// final values.
				assertTrue(type.name(), waitFor(() -> manager.find(id, type) != null));
			}
			mgw = (MGW300) manager.find((short) 0x0001, E_DeviceType.MGW300);
			LC100 lc = mgw.getLC((short) 0x0010);
			assertNotNull(manager.find((short) 0x0010, E_DeviceType.LC100));
			msn = (MSN300) lc.getDevice((short) 0x0101);
			MSN300 sensor = msn;

			// Minutes since the epoch. The next minute is added in too, so a notice that lands
			// just after a minute boundary still counts.
			long minute = System.currentTimeMillis() / 60000;
			assertTrue("sensor notice counted", waitFor(() -> SensorEventLogger.getInstance().getEventCount(sensor, minute)
					+ SensorEventLogger.getInstance().getEventCount(sensor, minute + 1) > 0));

			MDF100 mdf = (MDF100) lc.getDevice((short) 0x0103);
			// Requests channel 2; the value arrives later in a response, hence the wait for a
			// positive value.
			mdf.sendPowermeterReq(2);
			assertTrue("power meter value", waitFor(() -> mdf.getPowermeterValue(2) > 0));

			msn.sendSetSensingLevelReq(9);
			assertTrue("sensing level set", waitFor(() -> sensor.getSensingLevel() == 9));
			assertEquals(I_Device.NETWORK_STATE.ONLINE, msn.getConnectionState());
		} finally {
			standIn.destroy();
		}
		MSN300 sensor = msn;
		assertTrue("offline after the socket closed", waitFor(() -> sensor.getConnectionState() == I_Device.NETWORK_STATE.OFFLINE
				&& mgw.getConnectionState() == I_Device.NETWORK_STATE.OFFLINE));
	}
}
