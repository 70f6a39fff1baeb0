package com.jaldara.lib.network;

import java.util.List;

/**
 * The steps of a request that answers with rows: onCompleting and onComplete come one after the
 * other on the thread that ran the request.
 */
public interface SimpleHttpListener<T> {

	void onPrepare();

	void onError(int resultCode, Throwable ex, Object data);

	void onCompleting(int resultCode, List<T> rows);

	void onComplete(int resultCode, List<T> rows);

	void onCancel();
}
