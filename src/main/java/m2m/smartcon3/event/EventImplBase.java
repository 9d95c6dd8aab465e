/*
 * Holds the fields every event shares, while subclasses add their own data. The date is taken when
 * the object is built, not when the event is handled.
 */
package m2m.smartcon3.event;

import java.util.Date;

/**
 * Base of the events: a name, a parameter that may be null, and the time of creation.
 */
public abstract class EventImplBase implements I_Event {
	private String name;
	private Object parameter;
	private Date date = new Date();

	public EventImplBase(String name, Object param) {
		this.name = name;
		this.parameter = param;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Object getParameter() {
		return parameter;
	}

	@Override
	public Date getDate() {
		return date;
	}
}
