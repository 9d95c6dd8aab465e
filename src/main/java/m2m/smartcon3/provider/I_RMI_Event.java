/*
 * Read-only view of a logged event, exposing just its name and date.
 */
package m2m.smartcon3.provider;

import java.util.Date;

public interface I_RMI_Event {

	public String getName();

	public Date getDate();

}
