/*
 * Declares AES decryption: init from password, key size, salt and verification bytes; decrypt;
 * final authentication.
 */
package fr.torrolix.zip.libs.impl;

import java.util.zip.ZipException;

public interface AESDecrypter {
	public void init(String password, int keySize, byte[] salt, byte[] pwVerification)
			throws ZipException;

	public void decrypt(byte[] data, int length);

	public byte[] getFinalAuthentication();
}
