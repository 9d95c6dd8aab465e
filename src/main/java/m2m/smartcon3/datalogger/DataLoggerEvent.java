package m2m.smartcon3.datalogger;

import m2m.smartcon3.event.DefaultEvent;

/**
 * Event class emitted by DataLogger implementations
 * 
 */
public class DataLoggerEvent extends DefaultEvent {
	/** create a DataLoggerEvent from a DefaultData object */
	public DataLoggerEvent(DefaultData data) {
		super(data.getDevice(), data.getName(), data.getParameter());
	}

	@Override
	public String toString() {
		try {
			return this.getName() + "," + this.getParameter();
		}
		catch (Exception e) {
			// If building the text throws, only the parameter's class name is returned instead.
			return this.getParameter().getClass().getName();
		}
	}
}
