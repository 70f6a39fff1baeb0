package com.jaldara.jsonserialize;

/**
 * Progress of a load or clean in JsonSerializeProcess.
 */
public interface LoadListener<T> {

	void onLoadStart();

	void onLoadError();

	void onLoadEnd();

	void onLoadEmpty();
}
