package com.jaldara.jsonserialize;

/**
 * Told of each save and removal of its class in JsonSerializeProcess; an empty tag name hears
 * them all, another only those of that tag ("tag#").
 */
public interface JsonDataObserver {

	String getTagName();

	void dataAdded(Object data);

	void dataRemoved(Object data);
}
