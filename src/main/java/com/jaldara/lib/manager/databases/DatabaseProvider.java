package com.jaldara.lib.manager.databases;

import android.content.Context;

import java.util.List;

/**
 * Where the download manager keeps its records: type 0 downloads, type 1 finished ones.
 */
public interface DatabaseProvider<T> {

	void open(Context context, String name);

	List<T> load(int type);

	void save(T item, int type);

	void delete(T item);
}
