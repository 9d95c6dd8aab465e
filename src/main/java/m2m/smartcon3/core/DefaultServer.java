package m2m.smartcon3.core;

import org.apache.log4j.Logger;

/**
 * The constructor is private and no factory is declared here, so only this class can create
 * instances.
 */
public class DefaultServer extends ServerImplBase {
	public static final Logger logger 					= Logger.getLogger("DefaultServer");
	
	private DefaultServer() {
	}
}
