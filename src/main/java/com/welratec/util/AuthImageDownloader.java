/*
 * Changes the TLS trust used for https image downloads. createConnection lets the base class open
 * the connection and, when it is https, installs a socket factory that trusts only the
 * certificates read from three BKS files in assets. The factory is built on first https use and
 * cached in the instance for later calls.
 */
package com.welratec.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.KeyStore;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * 图片下载：https图片使用应用证书(assets中的dev.bks、product.bks、fz.bks)验证服务器
 */
public class AuthImageDownloader extends BaseImageDownloader {

	private static final String[] KEY_STORES = {"dev.bks", "product.bks", "fz.bks"};

	private SSLSocketFactory sslSocketFactory;

	public AuthImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
		HttpURLConnection connection = super.createConnection(url, extra);
		if (connection instanceof HttpsURLConnection) {
			((HttpsURLConnection) connection).setSSLSocketFactory(getSslSocketFactory());
		}
		return connection;
	}

	/**
	 * synchronized so that concurrent first calls build the factory once; if building fails, the
	 * field stays null and the next call tries again.
	 */
	private synchronized SSLSocketFactory getSslSocketFactory() throws IOException {
		if (sslSocketFactory == null) {
			try {
				KeyStore trusted = KeyStore.getInstance("BKS");
				// Loading with null creates an empty store, which then collects the entries from
				// every file.
				trusted.load(null, null);
				for (String name : KEY_STORES) {
					KeyStore store = KeyStore.getInstance("BKS");
					try (InputStream in = context.getAssets().open(name)) {
						store.load(in, null);
					}
					for (String alias : Collections.list(store.aliases())) {
						// The file-name prefix stops an alias that appears in two files from
						// overwriting the earlier entry, e.g. "dev.bksca" and "product.bksca".
						trusted.setCertificateEntry(name + alias, store.getCertificate(alias));
					}
				}
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(trusted);
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, tmf.getTrustManagers(), null);
				sslSocketFactory = sslContext.getSocketFactory();
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				// Keystore and TLS errors are wrapped so the method keeps the IOException
				// signature that createConnection declares.
				throw new IOException(e);
			}
		}
		return sslSocketFactory;
	}
}
