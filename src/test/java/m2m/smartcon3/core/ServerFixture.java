package m2m.smartcon3.core;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the server once per test JVM, on a free gateway port, as DefaultServer.main does, and
 * runs stubs/GatewayStandIn.java against it.
 */
public class ServerFixture {
	/**
	 * Stays -1 until the server has started, and doubles as the start-once flag.
	 */
	private static int gatewayPort = -1;

	public static synchronized int startServer() throws Exception {
		if (gatewayPort < 0) {
			// The properties are set before DefaultServer.main runs. ClientJobTest reads
			// smartcon3.rmiPort back.
			System.setProperty("java.rmi.server.hostname", "127.0.0.1");
			gatewayPort = freePort();
			System.setProperty("smartcon3.gatewayPort", String.valueOf(gatewayPort));
			System.setProperty("smartcon3.rmiPort", String.valueOf(freePort()));
			DefaultServer.main(new String[0]);
		}
		return gatewayPort;
	}

	/**
	 * Port 0 asks the OS for any free port. The socket is closed on return, leaving only the
	 * number.
	 */
	public static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** Starts the stand-in gateway: gateway id, then one LC description per argument. */
	public static Process startStandIn(String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-Dstandin.noticeSeconds=1", "-cp", "target/classes", "stubs/GatewayStandIn.java",
				"127.0.0.1", String.valueOf(startServer())));
		command.addAll(Arrays.asList(args));
		return new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(new File("target/standin-" + args[0] + ".log")).start();
	}

	/** Waits up to 20 s for the condition. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// 200 tries 100 ms apart give the 20 s. A final check after the last sleep decides the
		// result.
		for (int i = 0; i < 200; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(100);
		}
		return condition.getAsBoolean();
	}
}
