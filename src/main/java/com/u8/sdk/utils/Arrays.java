package com.u8.sdk.utils;

public class Arrays {

	/**
	 * True when the array holds an element equal to the value.
	 */
	public static boolean contain(String[] arr, String value) {
		return java.util.Arrays.asList(arr).contains(value);
	}
}
