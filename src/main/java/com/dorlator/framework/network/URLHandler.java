package com.dorlator.framework.network;

import java.nio.charset.StandardCharsets;

/**
 * Makes a built URL safe to send: characters a URL may not carry (spaces, non-ASCII, quotes,
 * braces, a '%' that starts no escape ...) are percent-encoded as UTF-8. A valid URL, including
 * its existing %XX escapes, comes back unchanged.
 */
public class URLHandler {

	private static final String ALLOWED = "-._~:/?#[]@!$&'()*+,;=";

	public static String getEncryptUrl(String url) {
		if (url == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(url.length());
		byte[] bytes = url.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xff;
			char c = (char) b;
			if (b < 0x80 && (Character.isLetterOrDigit(c) || ALLOWED.indexOf(c) >= 0
					|| (c == '%' && isHex(bytes, i + 1) && isHex(bytes, i + 2)))) {
				out.append(c);
			} else {
				out.append('%').append(Character.toUpperCase(Character.forDigit(b >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
			}
		}
		return out.toString();
	}

	private static boolean isHex(byte[] bytes, int i) {
		return i < bytes.length && Character.digit((char) (bytes[i] & 0xff), 16) >= 0;
	}
}
