/*
 * Runs the TestNode singleton against a serial peer. socat links two pseudo-terminals, and a stub
 * program started with the Java source launcher answers on the far end. The test polls until the
 * node has scanned, retuned and created its LC, checks the values, then terminates the node and
 * waits for its channel thread to end. The whole class is skipped when socat is not on PATH.
 */
package m2m.smartcon3.tools.device;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fazecast.jSerialComm.SerialPort;

/**
 * TestNode on /dev/com5, a socat pseudo-terminal whose far end is stubs/RadioModuleStandIn.java
 * (PAN 0x1234, device 0x0077, LC 0x0010): it learns the module's ids, finds the PAN in its scan,
 * retunes to channel 0x1234 % 16 + 11 = 15 and creates the LC.
 */
public class TestNodeSerialTest {
	/**
	 * Held statically so stop() can destroy whichever processes start() managed to launch.
	 */
	private static Process socat, standIn;
	/**
	 * Set only after TestNode.main returns, so stop() calls terminate only when a TestNode
	 * instance exists.
	 */
	private static boolean started = false;

	@BeforeClass
	public static void start() throws Exception {
		boolean hasSocat = false;
		// Checks every PATH entry for an executable file named socat.
		for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
			hasSocat |= new File(dir, "socat").canExecute();
		}
		Assume.assumeTrue("no socat on PATH", hasSocat);
		// Removes links left by an earlier run before socat creates them again.
		Files.deleteIfExists(Paths.get("/dev/com5"));
		Files.deleteIfExists(Paths.get("/tmp/zrm"));
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=/dev/com5", "pty,raw,echo=0,link=/tmp/zrm")
				.redirectErrorStream(true).redirectOutput(new File("target/socat.log")).start();
		// Assume, not assert: if the links do not appear within 5 s, the class is skipped rather
		// than failed.
		Assume.assumeTrue("/dev/com5 not made", waitFor(5, () -> new File("/dev/com5").exists() && new File("/tmp/zrm").exists()));

		// target/dependency is filled only at package time, so jSerialComm comes from where the test found it.
		String cp = "target/classes" + File.pathSeparator
				+ new File(SerialPort.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		File log = new File("target/RadioModuleStandIn.log");
		// The stub is run as a single source file by the current JVM's java, with the main classes
		// and the jSerialComm location on its class path.
		standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp, "stubs/RadioModuleStandIn.java", "/tmp/zrm")
				.redirectErrorStream(true).redirectOutput(log).start();
		// The stub's log must begin with "open " before TestNode starts, so the node never opens a
		// port with no peer behind it.
		assertTrue("stand-in did not open /tmp/zrm", waitFor(30, () -> log.exists()
				&& new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).startsWith("open ")));

		// TestNode.main starts the node against /dev/com5. started is set only afterwards, so a
		// throw here leaves stop() without a node to terminate.
		TestNode.main(new String[0]);
		started = true;
	}

	@AfterClass
	public static void stop() {
		if (started) {
			TestNode.getInstance().terminate();
		}
		if (standIn != null) {
			standIn.destroy();
		}
		if (socat != null) {
			socat.destroy();
		}
	}

	@Test
	public void learnsModuleScansPanAndCreatesLc() throws Exception {
		final TestNode node = TestNode.getInstance();
		// The wait's result is ignored. If time runs out, the assertions below report which value
		// was not reached.
		waitFor(70, () -> node.panIdScanResultList.contains((short) 0x1234) && !node.isPanIdThreadRunning
				&& node.getChannel() == 15 && node.getLc() != null);
		assertEquals(0x1234, node.getPanId());
		assertEquals(0x0077, node.getId());
		assertEquals(15, node.getChannel());
		assertTrue(node.panIdScanResultList.contains((short) 0x1234));
		assertNotNull(node.getLc());
		assertEquals(0x0010, node.getLc().getId());

		node.terminate();
		// After terminate, no thread named "Channel Setting Thread" may remain after 10 s.
		assertTrue("channel thread ends", waitFor(10, () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().equals("Channel Setting Thread"))));
	}

	private static boolean waitFor(int seconds, Callable<Boolean> condition) throws Exception {
		// The condition is checked before the deadline, so a condition already true returns at
		// once. false is returned only when the condition is still false after the deadline,
		// checking every 200 ms.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(200);
		}
		return true;
	}
}
