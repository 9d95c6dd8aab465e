/*
 * Formats bytes and shorts as fixed-width upper-case hex, and parses hex text back to a number.
 * Masking before formatting makes negative values print unsigned.
 */
package m2m.util;

/**
 * Hex text helpers for bytes and 16-bit values, upper-case and zero-padded.
 */
public class HexUtils {

	/**
	 * @return two hex digits, e.g. 0x0A gives "0A"
	 */
	public static String toHexString(byte value) {
		// The mask gives an int from 0 to 255, so %02X always yields two digits; (byte) -1 gives
		// "FF".
		return String.format("%02X", value & 0xFF);
	}

	/**
	 * @return four hex digits, e.g. 0x2050 gives "2050"
	 */
	public static String toHexString(short value) {
		// (short) -1 is masked to 65535 and prints as "FFFF".
		return String.format("%04X", value & 0xFFFF);
	}

	/**
	 * @return the unsigned value of the hex text, e.g. "FFFF" gives 65535
	 */
	public static int toInt(String hex) {
		// Parsing as a long lets eight-digit values above Integer.MAX_VALUE through, and the cast
		// keeps the low 32 bits, so "FFFFFFFF" gives -1. Text that is not hex throws
		// NumberFormatException.
		return (int) Long.parseLong(hex, 16);
	}
}
