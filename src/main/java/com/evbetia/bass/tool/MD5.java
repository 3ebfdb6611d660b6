package com.evbetia.bass.tool;

import java.security.MessageDigest;

/**
 * MD5 of a string, used for passwords, account names and cache file names.
 */
public class MD5 {

	/**
	 * Returns the MD5 of the string's UTF-8 bytes as 32 lower-case hex digits, for example
	 * "abc" gives "900150983cd24fb0d6963f7d28e17f72".
	 */
	public static String getMD5ofStr(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
