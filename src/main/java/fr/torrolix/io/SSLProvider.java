package fr.torrolix.io;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

/**
 * HTTPS socket factory that trusts the certificates of the given key store, for servers whose
 * certificate is not signed by an authority the device knows. Given to HttpUtils or
 * ThreadSafeHttpClient, it replaces the default factory of the "https" scheme.
 */
public class SSLProvider extends SSLSocketFactory {

	public SSLProvider(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);
	}

}
