/*
 * Static helpers for byte and string handling: a fixed XOR over a buffer, rolling XOR passes keyed
 * by ByteUtil tables, readers that turn bytes into numbers, substring and split helpers, Base64
 * decoding, the current time as an int array and a bounded random number. The only shared state is
 * the bEcho switch and one Random seeded when the class loads. The XOR methods change the given
 * array in place and return that same array.
 */
package com.android.maqi.lib.utils;

import com.android.maqi.lib.constant.ComicConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

public class Move_A {
	/**
	 * echo prints only while this is true.
	 */
	static boolean bEcho=true;
	public static final int KEYSOFT1=100,KEYSOFT2=101;
	
	public static void echo(String str){
		if(bEcho)
			System.out.println(str);
	}
	/** 对字节数组进行解密 */
	public static byte[] encrypt(byte[] buffer) {
		// XORs every byte with 0x0f in place, so running it twice restores the input (0x41 becomes
		// 0x4E and back), and it serves both directions.
		for(int i=0;i<buffer.length;i++){
			buffer[i]^=0xf;
		}
		return buffer;
	}
	
	public static String loadString(byte[] data, int pos, int len) {

		String result = null;

		try {
			// A len of 0 means "to the end": with data length 10 and pos 3, seven bytes are read.
			// Any failure, such as a range past the array, prints the trace and returns null.
			if (len == 0) {
				len = data.length - pos;
			}
			result = new String(data, pos, len, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static long byteToLong(byte[] data, int start, int end) {
		long value = 0L;
		// Reads little-endian from start to end inclusive; the shift is done in long arithmetic, so
		// each byte, up to the eighth, reaches its own place in the long.
		for (long j = start; j <= end; j++)
			value += ((long) (data[(int) j] & 0xff) << (int) (j - start) * 8);
		return value;
	}
	
	/**
	 * Reads the first eight bytes big-endian, so {0,0,0,0,0,0,1,2} gives 0x0102 = 258; an array
	 * shorter than eight throws.
	 */
	public static long bytes2Long(byte[] byteNum) {
		  long num = 0;
		  for (int ix = 0; ix < 8; ++ix) {
		   num <<= 8;
		   num |= (byteNum[ix] & 0xff);
		  }

		  return num;
		 }

	/**
	 * Without revs the count bytes are read big-endian, so {0x01,0x02} gives 258; with revs the
	 * last byte lands highest and the same bytes give 513. A count of 0 means to the end of the
	 * array, and on an exception the value built so far is returned.
	 */
	public static int getLength(byte[] temp, int start, int count,
			boolean revs) {
		int len = 0;
		int slen = 0;
		try {
			if (count == 0)
				count = temp.length - start;
			for (int i = 0; i < count; i++) {
				if (revs) {
					if (temp != null) {
						// With revs the bytes are mirrored; a count of two or less goes through
						// slen, and a slen of zero falls back to len.
						if (count > 2) {
							len |= (temp[start + count - 1 - i] & 0xff) << (count - 1 - i)
									* 8;
						} else {
							slen |= (temp[start + count - 1 - i] & 0xff) << (count - 1 - i)
									* 8;
						}
					}
				} else {
					len |= (temp[start + i] & 0xff) << (count - 1 - i)
							* 8;
				}
			}
			if (slen != 0)
				len = slen;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return len;

	}
	public static String getString(String src, String s1, String s2){		
		// Returns the text between the first s1 and the next s2 after it, so "a[b]c" with "[" and
		// "]" gives "b"; it returns null if either is missing.
		if( src.indexOf(s1) !=-1 && src.indexOf(s2, src.indexOf(s1)+s1.length()) !=-1){
			return src.substring(src.indexOf(s1)+s1.length(), src.indexOf(s2, src.indexOf(s1)+s1.length()));
		}
		return null;
	}
	public static String shortString(String src, String a, boolean after){		
		// Cuts at the first a, keeping a only when after is false, so "x=y" with "=" and true
		// gives "y"; without a, src comes back unchanged.
		if( src.indexOf(a) !=-1){
			if(after)
				src = src.substring(src.indexOf(a)+a.length());
			else
				src = src.substring(src.indexOf(a));
		}
		return src;
	}
	public static String replace(String allstr, String replstr1, String replstr2){
		// Replaces each occurrence once, searching on after the text just put in, so a replstr2
		// that contains replstr1 is not replaced again; an empty replstr1 with an empty replstr2
		// never ends.
		int from = 0;
		while(allstr.indexOf(replstr1, from)!=-1){
			from = allstr.indexOf(replstr1, from);
			allstr=allstr.substring(0, from)+replstr2+allstr.substring(from+replstr1.length());
			from += replstr2.length();
		}
		return allstr;
	}
	public static String[] split(String str, String t) {
		String strs[] = null;
		Vector infoLines = new Vector();
		// "a,,b" split on "," gives "a", "" and "b". Text after the last separator is always
		// added, even when empty, so the result always has at least one element.
		while (str.indexOf(t) != -1) {
			infoLines.addElement(str.substring(0, str.indexOf(t)));
			str = Move_A.shortString(str, t, true);
		}
		infoLines.addElement(str);
		if (infoLines.size() > 0) {
			strs = new String[infoLines.size()];
			for (int i = 0; i < infoLines.size(); i++) {
				strs[i] = (String) infoLines.elementAt(i);
			}
		}
		return strs;
	}
	
	/** 获得系统时间 */
	public static int[] getTime() {
		Calendar cld = Calendar.getInstance();
		int[] tm = new int[6];
		tm[0] = cld.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to give 1 to 12; the hour is on the 24-hour
		// clock.
		tm[1] = cld.get(Calendar.MONTH) + 1;
		tm[2] = cld.get(Calendar.DAY_OF_MONTH);
		tm[3] = cld.get(Calendar.HOUR_OF_DAY);
		tm[4] = cld.get(Calendar.MINUTE);
		tm[5] = cld.get(Calendar.SECOND);
		return tm;
	}
	private static Random random = new Random(System.currentTimeMillis());
	//返回随机数
	public static int  rand(int maxvalue){
		// Shifting left and then unsigned right clears the sign bit, so the remainder lies in 0 to
		// maxvalue - 1. A maxvalue of 0 throws ArithmeticException.
		return (random.nextInt()<<1 >>>1) % maxvalue; 
	}
	public static byte[] cryptFile(byte[] pByte) {
		
		// XOR undoes itself, so encrypting is the same pass as decrypting.
		return decryptFile(pByte);
	}
	
	public static byte[] decryptFile(byte[] pByte) {
		try {
			// Byte i is XORed with table entry j, and j wraps from 127 to 0, so byte 128 reuses
			// entry 0. ComicConfig.isEpub picks the table, and any exception makes the method
			// return null.
			for (int i = 0, j = 0; i < pByte.length; i++) {
				if (ComicConfig.isEpub) {
					pByte[i] = (byte) (pByte[i] ^ ByteUtil.CRYPT_FACTOR_EPUB[j]);
				}else {
					pByte[i] = (byte) (pByte[i] ^ ByteUtil.CRYPT_FACTOR_CMMH[j]);
				}
				j++;
				if (j > 127)
					j = 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
			pByte = null;
		}
		return pByte;
	}
	public static byte[] decryptDQTFile(byte[] pByte) 
	{
		try 
		{
			for (int i = 0, j = 0; i < pByte.length; i++) 
			{
				// Same rolling 128-entry XOR as decryptFile, but always with CRYPT_FACTOR1.
				pByte[i] = (byte) (pByte[i] ^ ByteUtil.CRYPT_FACTOR1[j]);
				j++;
				if (j > 127) j = 0;
			}
			
		} catch (Exception e) 
		{
			e.printStackTrace();
			pByte = null;
		}
		return pByte;
	}
	
	public static byte[] decode(String encoded){
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			decode(encoded, bos);
		} catch (IOException e) {
			// The IOException is replaced by a RuntimeException without a cause; a bad character
			// or a cut-off group also ends in an unchecked exception.
			throw new RuntimeException();
		}
		byte[] decodedBytes = bos.toByteArray();
		try {
			bos.close();
		} catch (IOException ex) {
			System.err.println("Error while decoding BASE64: " + 
					ex.toString());
		}
		return decodedBytes;
	}

	
	private static void decode(String s, OutputStream os)throws IOException {
		int i = 0;
		int len = s.length();
		while (true) {
			// Characters up to and including space are skipped only between groups of four. Inside
			// a group they reach decode(char) and throw.
			while (i < len && s.charAt(i) <= ' ')
				i++;
			if (i == len)
				break;
			// Four 6-bit values make 24 bits. "TWE=" gives 19, 22, 4 and 0, that is 0x4D6100, and
			// writes 0x4D and 0x61. It stops there because the fourth character is '='.
			int tri = (decode(s.charAt(i)) << 18)
					+ (decode(s.charAt(i + 1)) << 12)
					+ (decode(s.charAt(i + 2)) << 6)
					+ (decode(s.charAt(i + 3)));
			os.write((tri >> 16) & 255);
			if (s.charAt(i + 2) == '=')
				break;
			os.write((tri >> 8) & 255);
			if (s.charAt(i + 3) == '=')
				break;
			os.write(tri & 255);
			i += 4;
		}
	}

	private static int decode(char c) {
		if (c >= 'A' && c <= 'Z')
			return c - 65;
		else if (c >= 'a' && c <= 'z')
			return c - 97 + 26;
		else if (c >= '0' && c <= '9')
			return c - 48 + 26 + 26;
		else
			switch (c) {
			case '+':
				return 62;
			case '/':
				return 63;
			case '=':
				// Padding maps to 0 so it adds no bits to the group.
				return 0;
			default:
				throw new RuntimeException("unexpected code: " + c);
			}
	}
}
