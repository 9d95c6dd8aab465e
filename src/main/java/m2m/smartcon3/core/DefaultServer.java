/*
 * Entry point that initialises the server base, starts the gateway listener and registers the
 * sensor event handler. It then exports one RMI provider into a newly created registry under three
 * names.
 */
package m2m.smartcon3.core;

import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import m2m.smartcon3.event.SensorEvent;
import m2m.smartcon3.event.SensorEventHandler;
import m2m.smartcon3.provider.DefaultRMIProvider;

import org.apache.log4j.Logger;

public class DefaultServer extends ServerImplBase {
	public static final Logger logger 					= Logger.getLogger("DefaultServer");
	
	/**
	 * Private, so main is the only place a DefaultServer is created.
	 */
	private DefaultServer() {
	}

	/** The one RMI provider, bound under all three names. */
	private static DefaultRMIProvider rmiProvider;

	/**
	 * Starts the server: the gateway port is the system property smartcon3.gatewayPort (default
	 * 5000), the RMI registry port smartcon3.rmiPort (default 1099).
	 */
	public static void main(String[] args) throws Exception {
		int gatewayPort = Integer.getInteger("smartcon3.gatewayPort", 5000);
		int rmiPort = Integer.getInteger("smartcon3.rmiPort", 1099);

		DefaultServer server = new DefaultServer();
		server.init();
		server.startUp(gatewayPort);
		// The key is the event's fully qualified class name, which is exactly what
		// EventManager.dispatchEvent looks up.
		EventManager.getInstance().registerEventHandler(SensorEvent.class.getName(), new SensorEventHandler());

		rmiProvider = new DefaultRMIProvider();
		// Port 0 lets the RMI runtime pick any free port for the exported object.
		Remote stub = UnicastRemoteObject.exportObject(rmiProvider, 0);
		// Creates the registry inside this JVM; if the port is already bound, it throws instead of
		// reusing an existing registry.
		Registry registry = LocateRegistry.createRegistry(rmiPort);
		// rebind replaces any earlier binding under the same name instead of failing.
		registry.rebind("smartcon3_plcs", stub);
		registry.rebind("smartcon3_plcs2", stub);
		registry.rebind("smartcon3_plcs_rfu", stub);
		logger.info("Server started, gateway port " + gatewayPort + ", RMI port " + rmiPort);
	}
}
