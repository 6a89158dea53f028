package com.dp.printlibs.util;

public class BTnamejiami {

	/**
	 * Only indices 0–15 are ever read, because lookups match against the sixteen entries of
	 * binaryArray, so output digits are uppercase 0–F.
	 */
	private static String[] symbols = { "0", "1", "2", "3", "4", "5", "6", "7",
			"8", "9", "A", "B", "C", "D", "E", "F", "S", "M", "Y" };
	/**
	 * Four-bit patterns in ascending order, so an entry's index is the nibble value used to pick a
	 * digit from symbols.
	 */
	private static String[] binaryArray = { "0000", "0001", "0010", "0011",
			"0100", "0101", "0110", "0111", "1000", "1001", "1010", "1011",
			"1100", "1101", "1110", "1111" };

	/**
	 * Example: "BDBE" complements to "4241", decodes to "BA" and reverses to "AB".
	 */
	public static String jiemi(String name) {
		// 01: 取反16进制值
		String fan = invertHexPairs(name);

		// 02：16进制转回原先的name
		String newName = hexCharCodeToStr(fan);

		// 03：截取字符串
		String[] jie = new String[newName.length()];

		for (int j = 0; j < newName.length(); j++) {
			jie[j] = newName.substring(j, j + 1);
		}

		// 04:翻转数组，相当于从后往前取出各个字符
		String[] zhuan = new String[jie.length];
		// Reverses the order, undoing the reversal jiami applied before encoding.
		for (int k = 0; k < zhuan.length; k++) {
			zhuan[k] = jie[jie.length - 1 - k];
		}

		// 05：数组还原，即蓝牙名
		String all = "";
		for (int l = 0; l < zhuan.length; l++) {
			all = all + zhuan[l];
		}
		return all.trim();
	}

	/**
	 * Example: "AB" reverses to "BA", encodes to "4241" and complements to "BDBE".
	 */
	public static String jiami(String BTname) {

		// 01:截取字符串
		String[] jie = new String[BTname.length()];
		for (int j = 0; j < BTname.length(); j++) {
			jie[j] = BTname.substring(j, j + 1);
		}

		// 02:翻转数组
		String[] zhuan = new String[jie.length];
		for (int k = 0; k < zhuan.length; k++) {
			zhuan[k] = jie[jie.length - 1 - k];
		}

		// 03:数组还原，得到后的name
		String all = "";
		for (int l = 0; l < zhuan.length; l++) {
			all = all + zhuan[l];
		}
		// 04：字符串转16进制
		String hex = strToHexCharCode(all);
		// 05：取反16进制值
		return invertHexPairs(hex);
	}

	/**
	 * 取反16进制数值
	 */
	private static String invertHexPairs(String hex) {
		// Works on two-digit pairs; an odd trailing digit is dropped by the integer division.
		String[] tmp = new String[hex.length() / 2];
		String fan = "";
		for (int i = 0; i < hex.length() / 2; i++) {
			tmp[i] = hex.substring(i * 2, i * 2 + 2);
			fan = fan + invertBinaryToHex(tmp[i]);

		}
		return fan;
	}

	/**
	 * 字符串 - 转换成16进制
	 */
	private static String strToHexCharCode(String s) {
		String str = "";
		if (s.equals("")) {
			return "";
		}
		for (int i = 0; i < s.length(); i++) {
			// toHexString pads nothing, so a char below 0x10 yields one digit and one above 0xFF
			// yields three or four, which shifts the pair boundaries invertHexPairs reads.
			str = str + Integer.toHexString(s.charAt(i));
		}
		return str;
	}

	/**
	 * 16进制转 - 转换成字符串
	 */
	private static String hexCharCodeToStr(String hexCharCode) {
		// Null or empty input returns null rather than a string.
		if (null == hexCharCode || "".equals(hexCharCode))
			return null;

		hexCharCode = hexCharCode.replace(" ", "");
		byte[] baKeyword = new byte[hexCharCode.length() / 2];
		for (int i = 0; i < baKeyword.length; i++) {
			try {
				// A pair that fails to parse leaves that byte at 0 after the stack trace is
				// printed.
				baKeyword[i] = (byte) (0xff & Integer.parseInt(
						hexCharCode.substring(i * 2, i * 2 + 2), 16));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// If decoding throws, the space-stripped hex string is returned instead.
			hexCharCode = new String(baKeyword, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hexCharCode;
	}

	/**
	 * 一个字节的数，高四位和低四位分别按位取反，得到新的16进制值
	 * 
	 * @param hex
	 *            16进制数，例如 81
	 */
	private static String invertBinaryToHex(String hex) {

		// 01：16进制转换成2进制
		int i = Integer.parseInt(hex, 16);
		// toBinaryString omits leading zeros; 0x41 gives "1000001", seven bits.
		String b = Integer.toBinaryString(i);
		String binary = "";

		// 02：分割2进制
		String[] arr = b.split("");

		// 03：补位
		String fan = "";
		// Each missing leading zero inverts to 1, so 0x41 starts fan with one "1" and 0x00 with
		// seven.
		for (int j = 0; j < 8 - b.length(); j++) {
			fan = fan + "1";
		}

		// 04：取反操作
		if (arr.length == b.length()) {
			// arr matches b when split yields no leading empty element; otherwise the else loop
			// starts at 1 to skip it.
			for (int j = 0; j < b.length(); j++) {
				if (arr[j].equals("1")) {
					fan = fan + "0";
				} else {
					fan = fan + "1";
				}
			}
		} else {
			for (int j = 1; j < arr.length; j++) {
				if (arr[j].equals("1")) {
					fan = fan + "0";
				} else {
					fan = fan + "1";
				}
			}
		}

		// 05:2进制转16进制(分割高 and 低位)
		// hight：高位
		for (int j = 0; j < binaryArray.length; j++) {
			// The eight-bit fan is read as two nibbles: 0x41 gives "10111110", so "B" then "E",
			// making "BE", equal to 0xFF minus the value.
			if (binaryArray[j].equals(fan.substring(0, 4))) {
				binary = symbols[j];
			}
		}
		// low：低位
		for (int j = 0; j < binaryArray.length; j++) {
			if (binaryArray[j].equals(fan.substring(4, 8))) {
				binary = binary + symbols[j];
			}
		}
		return binary;
	}

}
