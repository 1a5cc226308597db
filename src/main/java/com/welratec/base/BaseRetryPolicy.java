package com.welratec.base;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.welratec.util.LogUtils;

/**
 * 连接超时设置
 */
public class BaseRetryPolicy implements RetryPolicy {

	/*** The current timeout in milliseconds. */
	private int mCurrentTimeoutMs;

	/** The backoff multiplier for the policy. */
	private final float mBackoffMultiplier;

	/** The default socket timeout in milliseconds */
	public static final int DEFAULT_TIMEOUT_MS = 250000;

	/** The default backoff multiplier */
	public static final float DEFAULT_BACKOFF_MULT = 1f;

	/**
	 * Constructs a new retry policy using the default timeouts.
	 */
	public BaseRetryPolicy() {
		this(DEFAULT_TIMEOUT_MS,DEFAULT_BACKOFF_MULT);
	}

	/**
	 * Constructs a new retry policy.
	 * 
	 * @param initialTimeoutMs
	 *            The initial timeout for the policy.
	 * @param backoffMultiplier
	 *            Backoff multiplier for the policy.
	 */
	public BaseRetryPolicy(int initialTimeoutMs, float backoffMultiplier) {
		super();
		LogUtils.i("BaseRetry");
		mCurrentTimeoutMs = initialTimeoutMs;
		mBackoffMultiplier = backoffMultiplier;
	}

	/**
	 * Returns the current timeout.
	 */
	 @Override
	public int getCurrentTimeout() {
		return mCurrentTimeoutMs;
	}

	/**
	 * Returns the current retry count, which is always 0 since requests are
	 * never retried.
	 */
	 @Override
	public int getCurrentRetryCount() {
		return 0;
	}

	/**
	 * Returns the backoff multiplier for the policy.
	 */
	public float getBackoffMultiplier() {
		return mBackoffMultiplier;
	}

	/**
	 * Does not retry; rethrows the error of the last attempt directly.
	 * 
	 * @param error
	 *            The error code of the last attempt.
	 */
	 @Override
	public void retry(VolleyError error) throws VolleyError {
		LogUtils.i("retries throw error directly");
		throw error;
	}

}
