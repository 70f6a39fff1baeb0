package com.jaldara.lib.config;

import java.util.Map;

/**
 * A group of settings that a part of the program brings, with its own default values.
 */
public interface Config {

	Map<String, Object> getDefaults();
}
