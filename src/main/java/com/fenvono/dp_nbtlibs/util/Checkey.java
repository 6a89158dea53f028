package com.fenvono.dp_nbtlibs.util;

import com.dp.printlibs.util.BTnamejiami;
import com.fenvono.szzkbtnlibs.service.BluetoothChatService;

/**
 * 打印机密匙校验: printing reaches the printer only after the printer's key verifies.
 * The key that the printer answers is BTnamejiami.jiami of its Bluetooth name.
 */
public class Checkey {
	/** After this many prints the key is asked for again. */
	public static int randomprintcount;
	/** -1 not yet checked, 0 key verified, n > 0 the number of failed checks. */
	public static int CheckKeyErrorCount = -1;
	/** True while the next reply is awaited as the key. */
	public static boolean ischeckkey = false;
	private static int printcount = 0;

	public static void getkey(BluetoothChatService service) {
		ischeckkey = true;
		service.write(new byte[] { 0x1F, 0x2D, 0x4B, 0x00 });
	}

	/**
	 * @param key the hex text of the key bytes
	 */
	public static void YanZhenKey(String key, BluetoothChatService service) {
		key = key.replace(" ", "");
		if (key.length() > 0 && BTnamejiami.jiemi(key).equals(service.getDeviceName())) {
			CheckKeyErrorCount = 0;
			return;
		}
		CheckKeyErrorCount = Math.max(CheckKeyErrorCount, 0) + 1;
		if (CheckKeyErrorCount < 3) {
			getkey(service);
		}
	}

	public static void Printbyte(byte[] data, BluetoothChatService service) {
		if (CheckKeyErrorCount != 0) {
			return;
		}
		service.write(data);
		printcount++;
		if (printcount >= randomprintcount) {
			printcount = 0;
			getkey(service);
		}
	}

	public static void Lablebyte(byte[] data, BluetoothChatService service) {
		Printbyte(data, service);
	}
}
