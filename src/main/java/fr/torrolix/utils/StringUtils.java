package fr.torrolix.utils;

/**
 * String utilities.
 */
public class StringUtils {

	/**
	 * Writes each byte as two lowercase hexadecimal digits, e.g. {0x0f, (byte) 0xa0} gives "0fa0".
	 */
	public static final String convertToHexaString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b & 0xf0) >> 4, 16));
			sb.append(Character.forDigit(b & 0x0f, 16));
		}
		return sb.toString();
	}

}
