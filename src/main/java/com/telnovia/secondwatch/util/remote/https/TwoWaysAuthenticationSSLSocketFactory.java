/*
 * Builds a TLS socket factory whose key managers come from a PKCS12 store named client.p12 in the
 * app's files directory. Trust managers and randomness are passed as null, so the platform
 * defaults apply. If reading or loading the store fails for any reason, getKeyManagers returns
 * null and the handshake goes ahead without a client certificate.
 */
package com.telnovia.secondwatch.util.remote.https;

import com.telnovia.secondwatch.config.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * 双向认证的 SSLSocketFactory：客户端证书取自 ByteAndFile 写在应用私有目录里的 client.p12，
 * 证书读不出时只做单向认证
 */
public class TwoWaysAuthenticationSSLSocketFactory {

	private static final String CLIENT_KEYSTORE = "client.p12";

	public SSLSocketFactory getSSLSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(getKeyManagers(), null, null);
		return sslContext.getSocketFactory();
	}

	private KeyManager[] getKeyManagers() {
		InputStream input = null;
		try {
			input = new FileInputStream(new File(MyApplication.getAppContext().getFilesDir(), CLIENT_KEYSTORE));
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(input, new char[0]);
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keyStore, new char[0]);
			return factory.getKeyManagers();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
