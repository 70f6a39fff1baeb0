package com.elvaren.gamehelper.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the added files and folders (with what they hold) off the main thread; the listener
 * hears the count so far and, at the end, the files deleted, on the main thread.
 */
public class FileDeleter {

	public interface OnDeleteListener {
		void onDeleted(List<File> list);

		void onDelete(int progress);
	}

	private final Handler handler;
	private final OnDeleteListener listener;
	private final List<String> paths = new ArrayList<String>();

	public FileDeleter(Context context, OnDeleteListener listener) {
		this.handler = new Handler(Looper.getMainLooper());
		this.listener = listener;
	}

	public void addDir(String path) {
		paths.add(path);
	}

	public void delete() {
		final List<String> todo = new ArrayList<String>(paths);
		new Thread() {
			@Override
			public void run() {
				final List<File> deleted = new ArrayList<File>();
				for (String path : todo) {
					delete(new File(path), deleted);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onDeleted(deleted);
					}
				});
			}
		}.start();
	}

	private void delete(File file, List<File> deleted) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child, deleted);
			}
		}
		if (file.delete()) {
			deleted.add(file);
			final int count = deleted.size();
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onDelete(count);
				}
			});
		}
	}
}
