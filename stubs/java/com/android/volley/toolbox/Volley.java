package com.android.volley.toolbox;

/*
 * Stand-in for the app's own build of Volley's factory class, which no published Volley has: the two factory methods
 * that util/VolleyUtil calls, building the served library's RequestQueue. createHttpsRequestQueue trusts the
 * certificates held in the given BKS key stores (the app's assets dev.bks, product.bks, fz.bks).
 */

import android.content.Context;

import com.android.volley.RequestQueue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Collections;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class Volley {

    private static final String DEFAULT_CACHE_DIR = "volley";

    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, new HurlStack());
    }

    /** A queue whose HTTPS connections trust only the certificates in the key stores (when stack is null). */
    public static RequestQueue createHttpsRequestQueue(Context context, BaseHttpStack stack, InputStream... keyStores) {
        return newRequestQueue(context, stack != null ? stack : new HurlStack(null, trusting(keyStores)));
    }

    private static RequestQueue newRequestQueue(Context context, BaseHttpStack stack) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(stack));
        queue.start();
        return queue;
    }

    private static SSLSocketFactory trusting(InputStream... keyStores) {
        try {
            KeyStore trusted = KeyStore.getInstance("BKS");
            trusted.load(null, null);
            for (InputStream in : keyStores) {
                KeyStore store = KeyStore.getInstance("BKS");
                store.load(in, null);
                in.close();
                for (String alias : Collections.list(store.aliases()))
                    trusted.setCertificateEntry(trusted.size() + alias, store.getCertificate(alias));
            }
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trust.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("cannot read the trusted certificates", e);
        }
    }
}
