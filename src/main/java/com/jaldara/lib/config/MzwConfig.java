/*
 * A single shared store. Values saved before init stay only in memory. init then writes to the
 * preferences file those pending keys that the file lacks, and loads the whole file over memory,
 * so for a key the file already has, the file's value wins. getValue looks in saved values first,
 * then in Config defaults, then in ConfigConstants, and otherwise returns null.
 */
package com.jaldara.lib.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings store: saved values live in the preferences file named at init (and in memory
 * until then); a key with no saved value has the default of the Config that added it, else that
 * of ConfigConstants.
 */
public class MzwConfig {

	private static MzwConfig instance;

	private final Map<String, Object> values = new HashMap<String, Object>();
	private final Map<String, Object> defaults = new HashMap<String, Object>();
	private SharedPreferences prefs;

	public static synchronized MzwConfig getInstance() {
		if (instance == null) {
			instance = new MzwConfig();
		}
		return instance;
	}

	public synchronized void init(Context context, String name) {
		SharedPreferences p = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
		Map<String, ?> stored = p.getAll();
		SharedPreferences.Editor editor = p.edit();
		for (Map.Entry<String, Object> e : values.entrySet()) {
			if (!stored.containsKey(e.getKey())) {
				put(editor, e.getKey(), e.getValue());
			}
		}
		editor.apply();
		// From here on, values holds every stored key, so defaults are never consulted for those
		// keys.
		values.putAll(stored);
		prefs = p;
	}

	public synchronized void saveValue(String key, Object value) {
		values.put(key, value);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			put(editor, key, value);
			editor.apply();
		}
	}

	/**
	 * A key saved as null returns null here; the file has the key removed, so in a new process the
	 * default applies again.
	 */
	public synchronized Object getValue(String key) {
		if (values.containsKey(key)) {
			return values.get(key);
		}
		if (defaults.containsKey(key)) {
			return defaults.get(key);
		}
		for (ConfigConstants c : ConfigConstants.values()) {
			if (c.getKey().equals(key)) {
				return c.getDefault();
			}
		}
		return null;
	}

	public synchronized void addConfig(Config config) {
		// A later Config overwrites an earlier one's default for the same key.
		defaults.putAll(config.getDefaults());
	}

	private static void put(SharedPreferences.Editor editor, String key, Object value) {
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value == null) {
			editor.remove(key);
		} else {
			// Other types, e.g. Float, are stored as their string form and come back as String
			// after the next init.
			editor.putString(key, value.toString());
		}
	}
}
