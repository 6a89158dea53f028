/*
 * Converts between byte arrays and hex text: toHex and toHex2 render a byte range as uppercase
 * two-digit hex, with and without spaces, toHex1 copies a range of the bytes decoded as text, and
 * hexStr2Bytes parses hex text back into bytes.
 */
package com.dp.printlibs.util;

/**
 * 16进制转换工具类
 */

public class Trinstion {

	/**
	 * Covers indices index to n-1; a space follows every byte except the array's last, so {0x0A,
	 * 0xFF} gives "0A FF" and a range ending early keeps a trailing space.
	 */
	public final static String toHex(byte[] b, int index, int n) {
		StringBuffer buf = new StringBuffer(b.length * 2);
		for (int i = index; i < n; i++) {
			if ((b[i] & 0xFF) < 16)
				buf.append("0");
			buf.append(Long.toString(b[i] & 0xFF, 16));
			if (i < b.length - 1) {
				buf.append(" ");
			}
		}
		return buf.toString().toUpperCase();
	}

	public final static String toHex1(byte[] b, int index, int n) {
		StringBuffer buf = new StringBuffer(b.length * 2);
		// Decodes with the platform default charset, so the indices count chars and match byte
		// positions only where each byte becomes one char.
		String string = new String(b);
		for (int i = index; i < n; i++) {
			buf.append(string.charAt(i));
		}
		return buf.toString();
	}

	public final static String toHex2(byte[] b, int index, int n) {
		StringBuffer buf = new StringBuffer(b.length * 2);
		for (int i = index; i < n; i++) {
			if ((b[i] & 0xFF) < 16)
				buf.append("0");
			buf.append(Long.toString(b[i] & 0xFF, 16));
		}
		return buf.toString().toUpperCase();
	}

	/**
	 * 16进制字符串(可用空格分隔)转byte数组
	 */
	public static byte[] hexStr2Bytes(String hexStr) {
		// Spaces are removed first, so "0A FF" and "0AFF" both give two bytes; a lone trailing
		// digit is ignored.
		String re[] = hexStr.split(" ");
		String src = "";

		for (int i = 0; i < re.length; i++) {
			src = src + re[i];
		}

		int l = src.length() / 2;
		byte[] ret = new byte[l];
		for (int i = 0; i < l; i++) {
			ret[i] = uniteBytes(src.substring(i * 2, i * 2 + 1),
					src.substring(i * 2 + 1, i * 2 + 2));
		}
		return ret;
	}

	private static byte uniteBytes(String src0, String src1) {
		byte b0 = Byte.decode("0x" + src0).byteValue();
		// Example "A5": 0x0A shifted gives 0xA0, ORed with 0x05 gives 0xA5; a non-hex digit makes
		// Byte.decode throw NumberFormatException.
		b0 = (byte) (b0 << 4);
		byte b1 = Byte.decode("0x" + src1).byteValue();
		return (byte) (b0 | b1);
	}

}
