/*
 * Read-only view of an event: its name, a parameter object and a Date.
 */
package m2m.smartcon3.event;

import java.util.Date;

public interface I_Event {
	String getName();
	Object getParameter();
	Date getDate();
}
