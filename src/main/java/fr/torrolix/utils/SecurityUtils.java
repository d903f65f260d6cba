package fr.torrolix.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
* 
* 
* Basic Security utilities class.
* 
 */

public class SecurityUtils {
	
	/**
	 * Appended to the second hash input in getUID, so changing it changes the second half of every
	 * UID.
	 */
	public final static String KEY_ADD = "KEY_ADD_PLACEHOLDER";
	
	/**
	 * 
	 * Convert a string input to MD5
	 * 
	 * @param input
	 *            String to hash
	 * 
	 * @return Hexadecimal string or null
	 * 
	 */

	public static final String getMD5(String input) {
		return calculateAlgorithm(input, "MD5");
	}

	/**
	 * 
	 * Convert a string input to SHA-1
	 * 
	 * @param input
	 *            String to hash
	 * 
	 * @return Hexadecimal string or null
	 * 
	 */

	public static final String getSHA1(String input) {
		return calculateAlgorithm(input, "SHA-1");
	}
	
	/**
	 * 
	 * Convert a string input to Base64 from an SHA-1
	 * 
	 * @param input
	 *            String to hash
	 * 
	 * @return Base64String or null
	 * 
	 */

	public static final String getSHA1Base64(String input) {

		String result = null;

		// The bytes come from the platform default charset, so non-ASCII input hashes according to
		// that charset.
		if (input != null && input.getBytes() != null) {

			byte[] byteskey = calculateAlgorithm(input.getBytes(), "SHA-1");

			if (byteskey != null) {
				// Flag 0 is Base64.DEFAULT, which ends the output with a newline. A 20-byte SHA-1
				// digest gives 28 characters plus that newline.
				result = Base64.encodeToString(byteskey, 0);
			}

		}

		return result;

	}

	/**
	 * 
	 * Hash a string input with a specific digest algorithm
	 * 
	 * @param input
	 *            String to hash
	 * 
	 * @return Hexadecimal string or null
	 * 
	 */

	private static String calculateAlgorithm(String input, String algorithm) {

		String result = null;

		if (input != null && input.getBytes() != null) {

			byte[] byteskey = calculateAlgorithm(input.getBytes(), algorithm);

			if (byteskey != null) {
				result = StringUtils.convertToHexaString(byteskey);
			}

		}

		return result;

	}

	/**
	 * 
	 * Hash a byte array input with a specific digest algorithm
	 * 
	 * @param input
	 *            Byte array to hash
	 * 
	 * @return Digest bytes or null
	 * 
	 */

	private static byte[] calculateAlgorithm(byte[] input, String algorithm) {

		// Any failure, including an unknown algorithm name, gives null, and the string wrappers
		// pass that on.
		byte[] output = null;

		try {

			// Create message-digest instance for the algorithm
			MessageDigest md = MessageDigest.getInstance(algorithm);

			// Return generated digest
			output = md.digest(input);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return output;

	}

	/**
	 * 
	 * Calculate UID based on Smartphone IMEI :
	 * a_{SHA1(IMEI)}_{SHA1(a_{SHA1(IMEI)}KEY_ADD)}
	 * 
	 * @param ctx
	 *            Context used to access the telephony service
	 * 
	 * @return Unique IDentifier or empty string
	 */

	public static String getUID(Context ctx) {

		String uid = "";

		TelephonyManager tm = ((TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE));

		// Without a device ID the UID stays an empty string.
		String emei = tm.getDeviceId();

		if (emei != null && emei.length() > 0) {

			String sha1_emei = getSHA1(emei);
			// The first half depends only on the device ID. The second half hashes the prefixed
			// first half together with KEY_ADD.
			String sha1_emei_key_add = getSHA1("a_" + sha1_emei + KEY_ADD);

			uid = "a_" + sha1_emei + "_" + sha1_emei_key_add;

		}

		return uid;

	}

}
