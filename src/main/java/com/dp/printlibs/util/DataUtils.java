/*
 * Byte array helpers that join many arrays into one or copy a range between two arrays.
 */
package com.dp.printlibs.util;

/**
 * 字节数组工具类
 */
public class DataUtils {

	/**
	 * Joins the arrays in order into one.
	 */
	public static byte[] byteArraysToBytes(byte[][] data) {
		// The sizes are summed first so the result is allocated once. A null part throws, and an
		// empty outer array gives an empty result.
		int length = 0;
		for (byte[] part : data) {
			length += part.length;
		}
		byte[] result = new byte[length];
		int pos = 0;
		for (byte[] part : data) {
			System.arraycopy(part, 0, result, pos, part.length);
			pos += part.length;
		}
		return result;
	}

	public static void copyBytes(byte[] src, int srcPos, byte[] dst, int dstPos, int length) {
		System.arraycopy(src, srcPos, dst, dstPos, length);
	}
}
