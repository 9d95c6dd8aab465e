/*
 * Checked exception keeping its text in a separate field, shown by toString after ": ", so
 * getMessage returns null.
 */
package m2m.smartcon3.exception;

public class UnknownMessageException extends Exception {
	String msg = "";

	public UnknownMessageException() {
		super();
	}
	
	public UnknownMessageException(String msg) {
		super();
		 this.msg = msg;
	}
	
	public String toString() {
		return super.toString() + ": " + msg;
	}
}
