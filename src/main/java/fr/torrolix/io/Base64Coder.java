package fr.torrolix.io;

import java.util.Base64;

/**
 * Base64 encoding and decoding (RFC 4648 alphabet, with padding) of byte arrays, used to carry
 * binary data as text.
 */
public class Base64Coder {

	/**
	 * Encodes the bytes on a single line, without line breaks.
	 */
	public static final char[] encode(byte[] in) {
		return Base64.getEncoder().encodeToString(in).toCharArray();
	}

	/**
	 * Decodes a Base64 string; line breaks in it are ignored.
	 * 
	 * @throws IllegalArgumentException when the string is not valid Base64
	 */
	public static final byte[] decode(String s) {
		return Base64.getMimeDecoder().decode(s);
	}

}
