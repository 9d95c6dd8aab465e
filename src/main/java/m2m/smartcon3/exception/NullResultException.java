/*
 * Checked exception whose text is kept in its own field; toString appends it after ": ", and
 * getMessage returns null.
 */
package m2m.smartcon3.exception;

public class NullResultException extends Exception {
	String msg = "";

	public NullResultException() {
		super();
	}
	
	public NullResultException(String msg) {
		super();
		 this.msg = msg;
	}
	
	public String toString() {
		return super.toString() + ": " + msg;
	}
}
