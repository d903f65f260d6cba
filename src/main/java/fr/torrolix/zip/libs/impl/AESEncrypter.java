/*
 * Declares AES encryption: init from password and key size, encrypt data, then read salt,
 * verification and authentication bytes.
 */
package fr.torrolix.zip.libs.impl;

import java.util.zip.ZipException;

public interface AESEncrypter {
	public void init(String password, int keySize) throws ZipException;

	public void encrypt(byte[] data, int length);

	public byte[] getSalt();

	public byte[] getPwVerification();

	public byte[] getFinalAuthentication();
}
