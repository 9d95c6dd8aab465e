/*
 * Registers a no-op handler under an event class name on the singleton DefaultEventManager. The
 * first unregister returns that same handler and a second returns null, which also leaves the
 * shared table as it was before the test.
 */
package m2m.smartcon3.event;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The handler table of DefaultEventManager, which every DefaultEvent is posted to. */
public class DefaultEventManagerTest {

	@Test
	public void unregisteringAnEventNameGivesItsHandlerBack() {
		DefaultEventManager manager = DefaultEventManager.getInstance();
		I_EventHandler handler = ev -> { };
		manager.registerEventHandler("m2m.smartcon3.datalogger.DataLoggerEvent", handler);
		assertSame(handler, manager.unregisterEventHandler("m2m.smartcon3.datalogger.DataLoggerEvent"));
		assertNull(manager.unregisterEventHandler("m2m.smartcon3.datalogger.DataLoggerEvent"));
	}
}
