/*
 * Hands out process-wide Volley request queues, each created once on first use from the
 * application context.
 */
package com.welratec.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.IOException;

public class VolleyUtil {

	private static volatile RequestQueue httpQueue;
	private static volatile RequestQueue httpsQueue;

	public static RequestQueue getQueue(Context context) {

		// Always returns the HTTPS queue; the plain HTTP queue is reached only through
		// getHttpRequestQueue.
		return getHttpsRequestQueue(context);
	}

	public static RequestQueue getHttpRequestQueue(Context context) {
		// Double-checked locking: the volatile field lets this unsynchronised check see a fully
		// built queue, and the second check inside the lock stops two threads from each creating
		// one.
		if (httpQueue == null) {
			synchronized (VolleyUtil.class) {
				if (httpQueue == null)
					httpQueue = Volley.newRequestQueue(context
							.getApplicationContext());
			}
		}
		return httpQueue;
	}

	public static RequestQueue getHttpsRequestQueue(Context context) {

		if (httpsQueue == null) {

			synchronized (VolleyUtil.class) {

				if (httpsQueue == null) {

					try {

						// Built from three streams opened from the app's assets. On IOException
						// the field stays null, this call returns null, and the next call tries
						// again.
						httpsQueue = Volley.createHttpsRequestQueue(
								context.getApplicationContext(),
								null,
								context.getAssets().open(
										"dev.bks"),
								context.getAssets().open(
										"product.bks"),
								context.getAssets().open(
										"fz.bks"));

					} catch (IOException ex) {

						ex.printStackTrace();

					}

				}

			}

		}

		return httpsQueue;
	}

}
