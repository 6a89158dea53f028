package com.fenvono.ble;

import android.bluetooth.BluetoothGattCharacteristic;

public class BLECommunicateConstant {
	/** Printer data characteristics, lower case as UUID.toString() gives them. */
	public static final String UUID_KEY_DATA = "0000ffe1-0000-1000-8000-00805f9b34fb";
	public static final String UUID_KEY_DATA1 = "49535343-1e4d-4bd9-ba61-23c647249616";

	/** The data characteristic found on the connected printer. */
	public static BluetoothGattCharacteristic gattCharacteristic_keydata;
}
