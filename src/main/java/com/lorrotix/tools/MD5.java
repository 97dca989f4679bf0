/*
 * Returns the MD5 of the string's UTF-8 bytes as 32 lowercase hex digits, or an empty string if
 * hashing fails.
 */
package com.lorrotix.tools;

import java.security.MessageDigest;

public class MD5 {

	/** 32 位小写十六进制 */
	public static String toMD5(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// & 0xff makes the byte -1 print as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
