/*
 * Holds the RMI address of the server for one site, read and written through a plain getter and
 * setter.
 */
package m2m.model.site;

/**
 * A site served by one smartcon3 server, reached at its RMI address (e.g.
 * rmi://localhost/smartcon3_plcs).
 */
public class Site {
	private String serverAddr;

	public String getServerAddr() {
		return serverAddr;
	}

	public void setServerAddr(String serverAddr) {
		this.serverAddr = serverAddr;
	}
}
