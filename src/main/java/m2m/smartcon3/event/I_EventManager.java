/*
 * Contract for lifecycle and handler registration, with handlers keyed by a string;
 * DefaultEventManager uses event class names as keys.
 */
package m2m.smartcon3.event;

public interface I_EventManager {
	public void startUp();

	public void shutDown();

	public void registerEventHandler(String eventName, I_EventHandler myhandler);
	
	public I_EventHandler unregisterEventHandler(String eventName);
}
