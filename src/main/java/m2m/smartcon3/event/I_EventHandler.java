/*
 * Callback that DefaultEventManager calls on its pump thread for each matching event.
 */
package m2m.smartcon3.event;

public interface I_EventHandler {
	public void handleEvent(I_Event ev);
}
