/*
 * Provides a null-tolerant blank check and UTF-8 URL decoding; the decoding also turns '+' into a
 * space.
 */
package util;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class TextUtils {
	public static final boolean isBlank(String s) {
		// trim removes every character up to U+0020, so " \t" counts as blank.
		return s == null || s.trim().isEmpty();
	}

	/* 解码 URL 编码的响应头 */
	public static final String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}
}
