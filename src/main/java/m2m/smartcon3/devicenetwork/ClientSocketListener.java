/*
 * Lazily created singleton that owns one ServerSocket: startUp opens it and starts a thread
 * running run, which blocks in accept. Each accepted connection is handed to a new
 * DefaultXNetHandler, which starts its own reader thread, so this thread does nothing but accept.
 */
package m2m.smartcon3.devicenetwork;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import m2m.util.MyLog;

/**
 * Accepts the gateways' sockets and gives each one its own DefaultXNetHandler.
 */
public class ClientSocketListener implements Runnable {
	private static ClientSocketListener _instance = null;

	private ServerSocket serverSocket = null;

	public static synchronized ClientSocketListener getInstance() {
		if (_instance == null) {
			_instance = new ClientSocketListener();
		}
		return _instance;
	}

	private ClientSocketListener() {
	}

	/** Starts listening on port; a second call while listening does nothing. */
	public synchronized void startUp(int port) throws IOException {
		if (serverSocket != null) {
			return;
		}
		serverSocket = new ServerSocket(port);
		MyLog.lWithSysOut("Gateway port: " + port);
		new Thread(this, "ClientSocketListener").start();
	}

	@Override
	public void run() {
		// Loops until the server socket is closed, so an IOException from accept is logged and
		// listening continues.
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				MyLog.lWithSysOut("Gateway connected: " + socket.getRemoteSocketAddress());
				// The reference is not kept, because the handler's own running thread holds it. An
				// IOException from its constructor is caught and logged by the catch below.
				new DefaultXNetHandler(socket);
			} catch (IOException e) {
				MyLog.e("ClientSocketListener: " + e.getMessage());
			}
		}
	}
}
