/*
 * Keeps one static BluetoothLeService, set through setBLEService.
 */
package com.fenvono.ble;

public class BLECommunicateUtils {
	private static BluetoothLeService mBLEService;

	public static void setBLEService(BluetoothLeService service) {
		mBLEService = service;
	}
}
