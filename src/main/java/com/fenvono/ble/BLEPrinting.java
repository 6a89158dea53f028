/*
 * Opens a BLE link to one printer and passes its notifications to a BLE_BackData receiver. lookFor
 * stores the address, and connect is given scanned devices and hands a match to
 * BTFactory.stopScanAndConnect. Open then connects GATT, waits up to five seconds for service
 * discovery, and turns on notification for the first data characteristic found. mOpened is guarded
 * by the object lock and records success. closed() clears it and returns its old value, so Close
 * and a remote disconnect together report OnClose only once.
 */
package com.fenvono.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.fenvono.dp_nbtlibs.BTFactory;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * BLE port of BTFactory: the printer remembered by lookFor is opened when an LE scan sees it, and
 * what it notifies goes to BLE_BackData.
 */
public class BLEPrinting extends IO {
	/** How long Open waits for the link and its services. */
	private static final int OPEN_TIMEOUT_SECONDS = 5;

	public interface BLE_BackData {
		void getdata(byte[] data);
	}

	private IOCallBack mCallBack;
	private BLE_BackData mBackData;
	private String mMac;
	private BluetoothGatt mGatt;
	/**
	 * Open creates a new latch for each attempt, and the GATT callback counts it down when
	 * discovery ends.
	 */
	private CountDownLatch mServicesFound;
	private boolean mOpened = false;

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED && closed() && mCallBack != null) {
				mCallBack.OnClose();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// The latch is counted down whatever the status, so Open goes on and then finds the
			// characteristic or fails.
			mServicesFound.countDown();
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (mBackData != null) {
				mBackData.getdata(characteristic.getValue());
			}
		}
	};

	public void SetCallBack(IOCallBack callBack) {
		mCallBack = callBack;
	}

	public void setBackData(BLE_BackData backData) {
		mBackData = backData;
	}

	/** Remembers the printer that the scan looks for. */
	public void lookFor(String mac, boolean isbonded) {
		mMac = mac;
	}

	/** Called for each device that the LE scan sees. */
	public void connect(BluetoothDevice device) {
		// Case is ignored, so a stored address in lower case still matches.
		if (device.getAddress().equalsIgnoreCase(mMac)) {
			BTFactory.stopScanAndConnect(device.getAddress());
		}
	}

	public void Open(String mac) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		// The latch exists before connectGatt, so a discovery that finishes quickly cannot be
		// missed.
		mServicesFound = new CountDownLatch(1);
		mGatt = device.connectGatt(null, false, mGattCallback);
		BluetoothGattCharacteristic data = null;
		try {
			// A null GATT or a timeout leaves data null, which leads to the failure branch.
			if (mGatt != null && mServicesFound.await(OPEN_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
				data = findDataCharacteristic(mGatt);
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag and falls through to the failure branch.
			Thread.currentThread().interrupt();
		}
		if (data == null) {
			if (mGatt != null) {
				mGatt.close();
			}
			mCallBack.OnOpenFailed();
			return;
		}
		// Notification is turned on before the port is marked open, so data can arrive as soon as
		// OnOpen runs.
		BluetoothLeService.enableNotification(mGatt, data, true);
		synchronized (this) {
			mOpened = true;
		}
		mCallBack.OnOpen();
	}

	private static BluetoothGattCharacteristic findDataCharacteristic(BluetoothGatt gatt) {
		for (BluetoothGattService service : gatt.getServices()) {
			for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
				String uuid = c.getUuid().toString();
				// UUIDs are compared as exact lower-case strings, and the first match across all
				// services wins.
				if (uuid.equals(BLECommunicateConstant.UUID_KEY_DATA) || uuid.equals(BLECommunicateConstant.UUID_KEY_DATA1)) {
					return c;
				}
			}
		}
		return null;
	}

	/** Marks the port closed; true where it was open. */
	private synchronized boolean closed() {
		boolean was = mOpened;
		mOpened = false;
		return was;
	}

	public void Close() {
		// Only the call that changes mOpened from true to false tears down the link.
		if (closed()) {
			mGatt.disconnect();
			mGatt.close();
			mCallBack.OnClose();
		}
	}

	@Override
	public synchronized boolean IsOpened() {
		return mOpened;
	}
}
