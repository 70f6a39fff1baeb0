/*
 * Converts text to and from Base64 of its UTF-8 bytes on a single line (NO_WRAP); base642Str
 * reverses str2Base64.
 */
package com.jaldara.jsonserialize.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class JsonSerializeUtils {

	public static String str2Base64(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String base642Str(String base64) {
		return new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}
}
