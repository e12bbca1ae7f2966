/*
 * Runs each HttpConnector request on a shared pool of five threads and posts the callbacks to a
 * Handler's looper. By default the handler uses the constructing thread's looper. A result is
 * posted when delivery runs off the main looper, and an error when it runs off the handler's
 * looper. Otherwise the base method runs directly.
 */
package com.raltevio.union.ads.http;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadedHttpConnector extends HttpConnector {

	static ExecutorService executor = Executors.newFixedThreadPool(5);

	/**
	 * 在UI线程创建然后给子线程运行，手动post给creater所在的线程，也可以create的时候传入创建指定handler
	 */
	private Handler handler = null;

	public ThreadedHttpConnector() {
		/**
		 * 问题1 当前在0号线程里创建，而又非静态方法和构造方法被调用时，则Looper.myLooper()就是0号
		 */
		Looper looper = Looper.myLooper();
		// A thread without a looper, such as a pool thread, falls back to the main looper, so
		// callbacks still have a thread to run on.
		if (looper == null)
			looper = Looper.getMainLooper();
		/**
		 * 问题2 如果本构造方法在子线程中被调用， myLooper也是子线程
		 */

		handler = new Handler(looper);
	}

	/**
	 * A null handler makes both delivery methods run their callbacks on the pool thread.
	 */
	public ThreadedHttpConnector(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void doRequest(final String method, final String url,
			final Map<String, String> params, final ResponseListener listener) {
		executor.submit(new Runnable() {
			public void run() {
				ThreadedHttpConnector.super.doRequest(method, url, params,
						listener);
			}
		});
	}

	@Override
	protected void deliverResult(final String result,
			final ResponseListener listener) {
		if ((handler != null)
				&& (Looper.myLooper() != Looper.getMainLooper())) {
			handler.post(new Runnable() {
				public void run() {
					ThreadedHttpConnector.super.deliverResult(result, listener);
				}
			});
		} else {
			super.deliverResult(result, listener);
		}
	}

	@Override
	protected void deliverError(final ResponseListener listener) {
		if ((handler == null) || (Looper.myLooper() == handler.getLooper())) {
			super.deliverError(listener);
		} else {
			handler.post(new Runnable() {
				public void run() {
					ThreadedHttpConnector.super.deliverError(listener);
				}
			});
		}
	}
}
