/*
 * Checked exception that the message constructors throw when a payload's length or type byte does
 * not match.
 */
package m2m.smartcon3.exception;

/**
 * A received frame or payload that does not follow its protocol's layout.
 */
public class UnformattedPacketException extends Exception {

	public UnformattedPacketException(String msg) {
		super(msg);
	}
}
