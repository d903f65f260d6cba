/*
 * Holds shared AES settings: 32-byte (256-bit) keys, 1000 iterations, and protected salt,
 * verification, key, authentication and nonce fields.
 */
package fr.torrolix.zip.libs.impl;

public class AESCryptoBase {

  public static final int KEY_SIZE_BYTE = 32;

  public static final int KEY_SIZE_BIT = KEY_SIZE_BYTE * 8;

  public static final int ITERATION_COUNT = 1000;

  protected int blockSize;

  protected byte[] saltBytes;

  protected byte[] pwVerificationBytes;

  protected byte[] cryptoKeyBytes;

  protected byte[] authenticationCodeBytes;

  protected int nonce;
}
