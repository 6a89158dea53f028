/*
 * Scrambles a string into hex text and back. jiami reverses the characters, writes each character
 * code as hex, then replaces every two-digit pair with its bitwise complement. jiemi complements
 * the pairs again, decodes the bytes as UTF-8, reverses the text and trims it. Only the two
 * constant lookup tables are shared.
 */
package com.dp.printlibs.ds;

public class BTName {
	/**
	 * Lookups index this by a position in binaryArray, so only its first sixteen entries are ever
	 * reached.
	 */
	private static String[] hexChars = { "0", "1", "2", "3", "4", "5", "6", "7",
			"8", "9", "A", "B", "C", "D", "E", "F", "S", "M", "Y" };
	// <=======二进制与十进制的对应关系 查询数组=====>
	private static String[] binaryArray = { "0000", "0001", "0010", "0011",
			"0100", "0101", "0110", "0111", "1000", "1001", "1010", "1011",
			"1100", "1101", "1110", "1111" };

	/**
	 * Complementing a byte twice restores it, so the same pair encoding used by jiami recovers the
	 * original character codes here.
	 */
	public static String jiemi(String str) {
		String temp = encodeHexPairs(str);
		temp = hexToString(temp);
		String[] strArray, strArray2;
		strArray = new String[temp.length()];
		strArray2 = new String[temp.length()];
		for (int i = 0; i < temp.length(); i++) {
			strArray[i] = temp.substring(i, i + 1);
		}
		for (int i = 0; i < strArray.length; i++) {
			strArray2[i] = strArray[(strArray.length - 1) - i];
		}
		String result = "";
		for (int j = 0; j < strArray2.length; j++) {
			result = result + strArray2[j];
		}
		// Trimming removes characters at or below space from both ends of the reversed text.
		return result.trim();
	}

	public static String jiami(String str) {
		String[] strArray, strArray2;
		strArray = new String[str.length()];
		strArray2 = new String[str.length()];
		for (int i = 0; i < str.length(); i++) {
			strArray[i] = str.substring(i, i + 1);
		}
		for (int i = 0; i < strArray.length; i++) {
			strArray2[i] = strArray[(strArray.length - 1) - i];
		}
		String result = "";
		for (int j = 0; j < strArray2.length; j++) {
			result = result + strArray2[j];
		}
		// toHexString does not pad its output, so the round trip holds only for characters 0x10 to
		// 0x7F, which each give two digits; for example, 'A' gives 41.
		String hex = stringToHex(result);
		return encodeHexPairs(hex);
	}
	
	/**
	 * An odd final hex digit is never read.
	 */
	private static String encodeHexPairs(String hexData){
		String[] pairs = new String[hexData.length() / 2];
		String result = "";
		for (int i = 0; i < (hexData.length() / 2); i++) {
			int temp = i * 2;
			pairs[i] = hexData.substring(temp, temp + 2);
			result += encodeByte(pairs[i]);
		}
		return result;
	}
	
	private static String stringToHex(String str) {
		String result = "";
		if (str.equals("")) {
			return "";
		}
		for (int i = 0; i < str.length(); i++) {
			result += Integer.toHexString(str.charAt(i));
		}
		return result;
	}

	private static String encodeByte(String b){
		int base=16;
		int numb = Integer.parseInt(b, base);
		String oldBinary = Integer.toBinaryString(numb);
		// 不足8位时首部补1，其余各位取反

		String fullBinary = "";
		String[] oldBinaryGroup = oldBinary.split("");
		// Padding with 1s and inverting the remaining bits yields 0xFF minus the byte: 41 is
		// 1000001, which becomes 10111110 and is returned as BE.
		for (int i = 0; i < 8 - oldBinary.length(); i++) {
			fullBinary = fullBinary + "1";
		}
		for (int i = oldBinaryGroup.length - oldBinary.length(); i < oldBinaryGroup.length; i++) {

			if (oldBinaryGroup[i].equals("1")) {

				fullBinary = fullBinary + "0";
			} else {
				fullBinary = fullBinary + "1";
			}

		}
		String leftHex = "";
		String rightHex = "";

		// 高四位转16进制
		for (int i = 0; i < binaryArray.length; i++) {
			// The index of the matching four-bit pattern picks the hex digit.
			if (binaryArray[i].equals(fullBinary.substring(0, 4))) {
				leftHex = hexChars[i];

			}
		}
		// 低四位转16进制
		for (int i = 0; i < binaryArray.length; i++) {
			if (binaryArray[i].equals(fullBinary.substring(4, 8))) {
				rightHex = hexChars[i];
			}
		}
		return leftHex + rightHex;
	}
	
	/*
     * 将十六进制转换为UTF-8字符串
     *      
     * @param hexString the hex string
     * @return the decoded string, or null for empty input
     */
	private static String hexToString(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}

		hexString = hexString.replace(" ", "");
		int byteLength = hexString.length() / 2;
		byte[] result = new byte[byteLength];
		for (int i = 0; i < byteLength; i++) {
			int beginIndex = i * 2;
			int endIndex = 2 + beginIndex;
			try {
				// A pair that fails to parse leaves its byte as zero.
				result[i] = (byte) (Integer.parseInt(
						hexString.substring(beginIndex, endIndex), 16) & 0xff);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String cmd = hexString;
		try {
			// If decoding throws, the hex string itself is returned.
			cmd = new String(result, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cmd;
		
	}
}
