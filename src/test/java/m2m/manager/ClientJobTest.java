package m2m.manager;

import static m2m.smartcon3.core.ServerFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import m2m.model.device.Device;
import m2m.model.device.Dimmer;
import m2m.model.device.Gateway;
import m2m.model.device.LC;
import m2m.model.device.Power;
import m2m.model.device.PowerMeter;
import m2m.model.device.Sensor;
import m2m.model.device.SolarSensor;
import m2m.model.site.Site;
import m2m.rmi.AdapterRMIProviderForWeb;
import m2m.smartcon3.core.ServerFixture;
import m2m.smartcon3.device.DefaultDeviceManager;
import m2m.smartcon3.device.E_DeviceType;
import m2m.smartcon3.device.LC100;
import m2m.smartcon3.device.MDF100;
import m2m.smartcon3.device.MSN300;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_ControlMode;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_ScheduleType;
import m2m.smartcon3.protocol.rfup1_0.E_RFUP_Result;
import m2m.smartcon3.provider.I_RMIProviderForRemoteFirmwareUpgrade;
import m2m.smartcon3.provider.I_RMIProviderForWeb2;
import m2m.smartcon3.provider.RMI_MPR200;
import m2m.smartcon3.provider.RMI_NoticeUpgradeFirmwareEvent;

/**
 * The client library against the server and the stand-in gateway 0x0021, as a host UI joins
 * them: SiteManager.start, then DeviceManager calls.
 */
public class ClientJobTest {
	static Process standIn;
	static Registry registry;
	static Site site = new Site();

	@BeforeClass
	public static void start() throws Exception {
		// The first argument is the gateway id; the second describes LC 0x0210 and its devices as
		// type=id pairs. The second MDT100, 0x2106, is the one the removal test deletes, while the
		// reboot test uses 0x2102.
		standIn = ServerFixture.startStandIn("0x0021",
				"0x0210:MSN300=0x2101,MDT100=0x2102,MDF100=0x2103,MPR200=0x2104,SolarSensorGetter=0x2105,MDT100=0x2106");
		DefaultDeviceManager manager = (DefaultDeviceManager) DefaultDeviceManager.getInstance();
		// The server must know 0x2105 before the client mirrors the site. If 20 s pass first, the
		// whole class setup fails.
		assertTrue(waitFor(() -> manager.find((short) 0x2105, E_DeviceType.SolarSensorGetter) != null));
		// Reads the property that ServerFixture.startServer set during startStandIn, so this line
		// must follow that call. If the property were missing, unboxing would throw
		// NullPointerException.
		int rmiPort = Integer.getInteger("smartcon3.rmiPort");
		registry = LocateRegistry.getRegistry("127.0.0.1", rmiPort);
		site.setServerAddr("rmi://127.0.0.1:" + rmiPort + "/smartcon3_plcs");
		SiteManager.getInstance().start(site);
	}

	@AfterClass
	public static void stop() {
		SiteManager.getInstance().end();
		standIn.destroy();
	}

	/**
	 * Returns null when the gateway is absent. Callers dereference the result directly, so a
	 * missing gateway shows up as a NullPointerException.
	 */
	static Gateway gateway() {
		for (Gateway gateway : SiteManager.getInstance().getGatewayList()) {
			if (gateway.getDeviceId() == 0x0021) {
				return gateway;
			}
		}
		return null;
	}

	/**
	 * Searches only the first LC of gateway 0x0021, and looks again on each call. That is why the
	 * waitFor lambdas call device() afresh rather than keep an earlier reference.
	 */
	static Device device(int id) {
		for (Device device : gateway().getLcList().get(0).getDeviceList()) {
			if (device.getDeviceId() == id) {
				return device;
			}
		}
		return null;
	}

	/**
	 * The server-side LC100 in this JVM, used to check that a client call took effect on the
	 * server.
	 */
	static LC100 liveLc() {
		return (LC100) ((DefaultDeviceManager) DefaultDeviceManager.getInstance()).find((short) 0x0210, E_DeviceType.LC100);
	}

	@Test
	public void siteManagerMirrorsTheGatewayAndReceivesItsEvents() throws Exception {
		LC lc = gateway().getLcList().get(0);
		assertEquals(0x0210, lc.getDeviceId());
		assertTrue(device(0x2101) instanceof Sensor);
		assertTrue(device(0x2102) instanceof Dimmer);
		assertTrue(device(0x2103) instanceof PowerMeter);
		assertTrue(device(0x2104) instanceof Power);
		assertTrue(device(0x2105) instanceof SolarSensor);
		assertTrue("sensor event", waitFor(() -> ((Sensor) device(0x2101)).getEventTime() != null));
	}

	@Test
	public void deviceManagerCallsReachTheDevices() throws Exception {
		DeviceManager dm = DeviceManager.getInstance();
		Gateway gw = gateway();
		LC lc = gw.getLcList().get(0);
		Sensor msn = (Sensor) device(0x2101);
		PowerMeter mdf = (PowerMeter) device(0x2103);
		MSN300 liveMsn = (MSN300) liveLc().getDevice((short) 0x2101);
		MDF100 liveMdf = (MDF100) liveLc().getDevice((short) 0x2103);

		assertTrue(dm.sendControlNoticeModeReq_Synchronized(gw.getRmi(), true));
		assertTrue(dm.sendResetDebugLogReq(gw.getRmi()));

		assertTrue(dm.sendControlCircuit_Synchronized(lc.getRmi(), 3, E_GCP_ControlMode.ON));
		// The circuit mode is read back from the server's LC, not from the client model.
		assertTrue(waitFor(() -> liveLc().getCircuitMode(3) == E_GCP_ControlMode.ON));
		// The call answers false rather than throwing for this circuit number.
		assertFalse("circuit out of range", dm.sendControlCircuit_Synchronized(lc.getRmi(), 16, E_GCP_ControlMode.ON));
		assertTrue(dm.sendResetScheduleReq_Synchronized(lc.getRmi(), E_GCP_ScheduleType.TODAY, 0xFF));

		assertTrue(dm.sendSetSensingLevelReq_Synchronized(msn.getRmi(), 7));
		assertTrue(waitFor(() -> liveMsn.getSensingLevel() == 7));
		// The non-synchronized variant returns a number, which is expected to be non-negative; the
		// level change is then awaited separately.
		assertTrue(dm.sendSetSensingLevelReq(msn.getRmi(), 8) >= 0);
		assertTrue(waitFor(() -> liveMsn.getSensingLevel() == 8));

		assertTrue(dm.sendUpdatePowermeter(mdf.getRmi(), 1, 555));
		assertTrue(waitFor(() -> liveMdf.getPowermeterValue(1) == 555));

		assertTrue(dm.sendRebootReq(((Dimmer) device(0x2102)).getRmi()));
		assertTrue(dm.sendRebootReq(((Power) device(0x2104)).getRmi()));
		assertTrue(waitFor(() -> standInLog().contains("reboot of MDT100 0x2102") && standInLog().contains("reboot of MPR200 0x2104")));
	}

	/**
	 * Reads the log that ServerFixture.startStandIn writes for "0x0021". Any read failure gives
	 * "", so waitFor keeps polling instead of throwing.
	 */
	static String standInLog() {
		try {
			return new String(Files.readAllBytes(Paths.get("target/standin-0x0021.log")), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Test
	public void sensorEventsAreCountedPerMinute() throws Exception {
		Sensor msn = (Sensor) device(0x2101);
		Date now = new Date();
		assertTrue(waitFor(() -> ((Sensor) device(0x2101)).getEventTime() != null));
		// Per-minute counts over the last two minutes, with both ends counted. For example, 3:30
		// to 5:30 covers minutes 3, 4 and 5, which is the three buckets asserted.
		List<Long> counts = DeviceManager.getInstance().getSensorEventCount(msn.getRmi(), new Date(now.getTime() - 120000), now);
		assertEquals(3, counts.size());
		assertTrue(counts.get(1) + counts.get(2) > 0);
		// The count for the current minute is read after the list, so it can only be equal or
		// larger.
		assertTrue(DeviceManager.getInstance().getSensorEventCount(msn.getRmi(), now) >= counts.get(2));
	}

	@Test
	public void firmwareUpgradeRunsToItsResultEvent() throws Exception {
		I_RMIProviderForRemoteFirmwareUpgrade rfu = (I_RMIProviderForRemoteFirmwareUpgrade) registry.lookup("smartcon3_plcs_rfu");
		Sensor msn = (Sensor) device(0x2101);
		// 150 bytes split at 64 bytes per packet give 3 packets, as the total asserted below
		// shows.
		rfu.upgradeFirmwareReq(msn.getRmi(), new byte[150]);
		assertTrue(waitFor(() -> ((Sensor) device(0x2101)).getFwEvent() != null));
		RMI_NoticeUpgradeFirmwareEvent result = ((Sensor) device(0x2101)).getFwEvent();
		assertEquals(E_RFUP_Result.SUCCESS, result.getResult());
		assertEquals(3, ((Sensor) device(0x2101)).getFwProgressEvent().getTotalNumOfPacket());
	}

	@Test
	public void removeDeviceDropsItFromTheServer() throws Exception {
		Dimmer mdt = (Dimmer) device(0x2106);
		// Removal is checked on the server's LC and through the v2 provider's view. A second
		// removal of the same device returns false.
		assertTrue(DeviceManager.getInstance().removeDevice(mdt.getRmi()));
		assertNull(liveLc().getDevice((short) 0x2106));
		I_RMIProviderForWeb2 v2 = (I_RMIProviderForWeb2) registry.lookup("smartcon3_plcs2");
		assertNull(v2.getDeviceManager().getGatewayById((short) 0x0021).getLC((short) 0x0210).getDeviceById((short) 0x2106));
		assertFalse(DeviceManager.getInstance().removeDevice(mdt.getRmi()));
	}

	/** Logs twice; run where log_fieldSetting is a file, so the log folder cannot be made. */
	public static class LogWithoutFolder {
		/**
		 * Runs in a child JVM. An uncaught exception from MyLog would end main with a non-zero
		 * exit code.
		 */
		public static void main(String[] args) {
			MyLog.i("first");
			MyLog.i("second");
		}
	}

	@Test
	public void logCallsGoOnWhenTheLogFolderCannotBeMade() throws Exception {
		// A plain file named log_fieldSetting sits in the child's working directory, where a
		// folder of that name would go.
		File dir = Files.createTempDirectory("mylog").toFile();
		new File(dir, "log_fieldSetting").createNewFile();
		// The child needs both the main and the test classes so it can load LogWithoutFolder and
		// MyLog.
		String cp = new File("target/classes").getAbsolutePath() + File.pathSeparator + new File("target/test-classes").getAbsolutePath();
		Process log = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp, LogWithoutFolder.class.getName())
				.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
		// Exit code 0 means both log calls returned normally.
		assertEquals(0, log.waitFor());
	}

	@Test
	public void theV1AdapterRefusesWhatV1LacksAndSiteManagerFallsBackToIt() throws Exception {
		// The adapter is built on null, so the two calls below throw UnsupportedOperationException
		// without touching any provider.
		AdapterRMIProviderForWeb v1 = new AdapterRMIProviderForWeb(null);
		try {
			v1.sendRebootReq((RMI_MPR200) null);
			fail();
		} catch (UnsupportedOperationException e) {
		}
		try {
			v1.sendApplyingScheduleReq_Synchronized(null, E_GCP_ScheduleType.TODAY);
			fail();
		} catch (UnsupportedOperationException e) {
		}

		int v1Port = ServerFixture.freePort();
		// This second registry binds only the "smartcon3_plcs" name. SiteManager started on it
		// therefore has no v2 provider to use.
		Registry v1Registry = LocateRegistry.createRegistry(v1Port);
		v1Registry.rebind("smartcon3_plcs", registry.lookup("smartcon3_plcs"));
		Site v1Site = new Site();
		v1Site.setServerAddr("rmi://127.0.0.1:" + v1Port + "/smartcon3_plcs");
		SiteManager.getInstance().end();
		try {
			SiteManager.getInstance().start(v1Site);
			assertNotNull(gateway());
			Power mpr = (Power) device(0x2104);
			// Through the v1 path, rebooting the MPR200 throws UnsupportedOperationException,
			// which is the expected outcome caught below.
			DeviceManager.getInstance().sendRebootReq(mpr.getRmi());
			fail("the v2 provider would have sent it");
		} catch (UnsupportedOperationException e) {
		} finally {
			// Always restarts on the original site, so tests that run afterwards find gateway
			// 0x0021 again.
			SiteManager.getInstance().end();
			SiteManager.getInstance().start(site);
		}
	}
}
