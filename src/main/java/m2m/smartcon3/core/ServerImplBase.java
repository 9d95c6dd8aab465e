/*
 * Holds a server's device manager, event manager and gateway socket listener, and tracks a
 * lifecycle state of 0 or 1. init fills each component not yet set with its default singleton, so
 * registerDeviceManager and registerEventManager take effect only if called before init. startUp
 * then starts the event manager and the listener and moves state from 0 to 1, and shutDown acts
 * only when state is 1.
 */
package m2m.smartcon3.core;

import m2m.smartcon3.device.DefaultDeviceManager;
import m2m.smartcon3.device.I_DeviceManager;
import m2m.smartcon3.devicenetwork.ClientSocketListener;
import m2m.smartcon3.devicenetwork.DefaultXNetHandler;
import m2m.smartcon3.event.DefaultEventManager;
import m2m.smartcon3.event.I_EventManager;

import java.io.IOException;

import org.apache.log4j.Logger;

public abstract class ServerImplBase implements I_Server {
	public static final Logger logger = Logger.getLogger("ServerImplBase");
	I_DeviceManager deviceManager;
	I_EventManager eventManager;
	ClientSocketListener xnetServer;
	DefaultXNetHandler xnetProcessor;

	/**
	 * Lifecycle state: 0 before startUp and after shutDown, 1 after startUp.
	 */
	int state = 0;

	public final I_DeviceManager getDeviceManager() { return deviceManager; }
	public final void registerDeviceManager(I_DeviceManager manager) { this.deviceManager = manager; }

	public final I_EventManager getEventManager() { return eventManager; }
	public final void registerEventManager(I_EventManager manager) { this.eventManager = manager; }
	
	public final DefaultXNetHandler getNetHandler() {return xnetProcessor;}	

	public void init() {
		if ( xnetServer == null )
			xnetServer = ClientSocketListener.getInstance();
				
		if ( getDeviceManager() == null )
			deviceManager = DefaultDeviceManager.getInstance();
		if ( getEventManager() == null )
			eventManager = DefaultEventManager.getInstance();
	}

	public final int getState() {return state;}	
	
	/**
	 * Does nothing unless state is 0, so repeated calls are ignored.
	 */
	public final void startUp(int port) {
		if ( state != 0 )
			return;
		
		// Uses the event manager without a null check, so init or registerEventManager must come
		// first.
		getEventManager().startUp();
		try {
			xnetServer.startUp(port);
		} catch (IOException e) {
			logger.error("Gateway port " + port + ": " + e.getMessage());
		}
		state = 1;
	}

	public void shutDown() {		
		if (state != 1) 
			return;
		logger.debug("shutDown..");

		logger.debug("shutDown..2");
		// EventManager Destroy
		getEventManager().shutDown();

		// Clearing both references means a later init would fetch the default singletons again.
		deviceManager = null;
		eventManager = null;

		state = 0;
		logger.debug("shutDown end");
	}
}
