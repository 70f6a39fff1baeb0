/*
 * Stores each record as one row keyed by package name, holding its type and the game item as JSON.
 * A package therefore has at most one record, and saving it with a new type moves it between
 * lists. open must run before the other methods, which use the database it opens.
 */
package com.jaldara.lib.manager.databases.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.manager.databases.DatabaseProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The records in an SQLite database, one row a package, the game item stored as JSON.
 */
public class DatabaseProviderImpl implements DatabaseProvider<GameItem> {

	private SQLiteDatabase db;

	@Override
	public void open(Context context, String name) {
		// Each name gets its own file, name_downloads.db, at schema version 1.
		db = new SQLiteOpenHelper(context.getApplicationContext(), name + "_downloads.db", null, 1) {

			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE downloads (packagename TEXT PRIMARY KEY, type INTEGER NOT NULL, item TEXT NOT NULL, added INTEGER NOT NULL)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	@Override
	public List<GameItem> load(int type) {
		List<GameItem> items = new ArrayList<GameItem>();
		Cursor c = db.query("downloads", new String[] { "item" }, "type = ?", new String[] { String.valueOf(type) },
				null, null, "added");
		try {
			while (c.moveToNext()) {
				items.add(JSON.parseObject(c.getString(0), GameItem.class));
			}
		} finally {
			c.close();
		}
		return items;
	}

	@Override
	public void save(GameItem item, int type) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("item", JSON.toJSONString(item));
		// Update first; only a package with no row yet is inserted. Its added time is thus set
		// once, and saving it again keeps its place in load's order.
		if (db.update("downloads", values, "packagename = ?", new String[] { item.getPackagename() }) == 0) {
			values.put("packagename", item.getPackagename());
			values.put("added", System.currentTimeMillis());
			db.insert("downloads", null, values);
		}
	}

	@Override
	public void delete(GameItem item) {
		db.delete("downloads", "packagename = ?", new String[] { item.getPackagename() });
	}
}
