package com.u8.sdk.utils;

import java.security.MessageDigest;

public class EncryptUtils {

	/**
	 * MD5 of the UTF-8 bytes of the text, as 32 lowercase hex digits.
	 */
	public static String md5(String txt) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(txt.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
