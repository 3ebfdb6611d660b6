package com.android.maqi.lib.utils;

/**
 * XOR key tables of the older encrypted formats (EPUB, CMMH, DQT), read by Move_A.decryptFile and
 * decryptDQTFile. Their key bytes are not part of this code, so the tables are all zero (XOR with
 * them leaves the bytes as they are); nothing calls those methods, the macf cache uses
 * Move_A.encrypt.
 */
public class ByteUtil {
	public static final byte[] CRYPT_FACTOR_EPUB = new byte[128];
	public static final byte[] CRYPT_FACTOR_CMMH = new byte[128];
	public static final byte[] CRYPT_FACTOR1 = new byte[128];
}
