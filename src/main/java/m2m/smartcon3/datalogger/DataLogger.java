package m2m.smartcon3.datalogger;

import m2m.smartcon3.event.DefaultEvent;

/**
 * Data loggers write incoming data to a file, a network stream or just the
 * console. Data loggers consume events, and can post new events.
 * 
 */
public interface DataLogger {
	/**
	 * handle an incoming event
	 */
	public void handleEvent(DefaultEvent event);

	/**
	 * called when the data logger starts (normally at program launch). This
	 * gives the data logger the opportunity to instantiate threads and set up
	 * streams
	 */
	public void startUp();

	/**
	 * called when the data logger stops (normally at program termination)
	 */
	public void shutDown();
}
