package com.jaldara.lib.utils.core.security;

import java.security.MessageDigest;

public class SecurityUtils {

	public static String getMd5(String text) {
		return getMd5(text, "UTF-8");
	}

	/** The MD5 of the text's bytes in the charset, as 32 lower-case hex digits. */
	public static String getMd5(String text, String charset) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
			StringBuilder b = new StringBuilder();
			for (byte d : digest) {
				b.append(String.format("%02x", d & 0xff));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
