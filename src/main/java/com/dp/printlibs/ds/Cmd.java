package com.dp.printlibs.ds;

/**
 * 指令常量
 */
public class Cmd {

	public static class ESCCmd {
		/** GS w n: QR module size, n at index 2. */
		public static byte[] GS_w_n = new byte[] { 0x1D, 0x77, 0x00 };
		/** GS k with m = 0x61 (QR code); indexes 3 to 6 hold level, type and the data length. */
		public static byte[] GS_k_m_v_r_nL_nH = new byte[] { 0x1D, 0x6B, 0x61, 0x00, 0x00, 0x00, 0x00 };
	}

	public static class PCmd {
		/** The 19 symbols of the code alphabet, "0".."9", "A".."F", "S", "M", "Y", as ASCII bytes. */
		public static byte[] hexStr = "0123456789ABCDEFSMY".getBytes();
	}

	public static class Constant {
		public static String binaryArray(int i) {
			return Global.binaryArray[i];
		}
	}
}
