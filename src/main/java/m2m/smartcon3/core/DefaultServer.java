package m2m.smartcon3.core;

import m2m.smartcon3.event.SensorEvent;
import m2m.smartcon3.event.SensorEventHandler;

import org.apache.log4j.Logger;

/**
 * The constructor is private and no factory is declared here, so only this class can create
 * instances.
 */
public class DefaultServer extends ServerImplBase {
	public static final Logger logger 					= Logger.getLogger("DefaultServer");
	
	private DefaultServer() {
	}

	/**
	 * Starts the server: the gateway port is the system property smartcon3.gatewayPort (default
	 * 5000).
	 */
	public static void main(String[] args) {
		int gatewayPort = Integer.getInteger("smartcon3.gatewayPort", 5000);

		DefaultServer server = new DefaultServer();
		server.init();
		server.startUp(gatewayPort);
		EventManager.getInstance().registerEventHandler(SensorEvent.class.getName(), new SensorEventHandler());
		logger.info("Server started, gateway port " + gatewayPort);
	}
}
