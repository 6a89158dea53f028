/*
 * Lookup table of the 4-digit binary strings for 0 to 15, indexed by value.
 */
package com.dp.printlibs.ds;

public class Global {
	// <=======二进制与十进制的对应关系 查询数组=====>
	public static String[] binaryArray = { "0000", "0001", "0010", "0011", "0100", "0101", "0110", "0111",
			"1000", "1001", "1010", "1011", "1100", "1101", "1110", "1111" };
}
