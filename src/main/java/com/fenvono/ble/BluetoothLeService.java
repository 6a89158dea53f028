/*
 * Wraps one GATT client connection and passes its events to optional listeners set through the
 * setters. connect opens the GATT with the stored context. When the link is up, OnConnectListener
 * is told and service discovery starts. A successful discovery goes to OnServiceDiscoverListener,
 * and reads and notifications go to OnDataAvailableListener. enableNotification turns notification
 * on both locally and by writing the client configuration descriptor, and BLEPrinting also calls
 * it with its own GATT.
 */
package com.fenvono.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.List;
import java.util.UUID;

/**
 * GATT client of a BLE printer. Its callbacks go to the listeners: a notification from the
 * printer arrives as OnDataAvailableListener.onCharacteristicWrite.
 */
public class BluetoothLeService {
	/**
	 * The standard 16-bit Client Characteristic Configuration descriptor 0x2902, expanded with the
	 * Bluetooth base UUID. A peer sends notifications only after this descriptor is written.
	 */
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public interface OnConnectListener {
		void onConnect(BluetoothGatt gatt);
	}

	public interface OnDisconnectListener {
		void onDisconnect(BluetoothGatt gatt);
	}

	public interface OnServiceDiscoverListener {
		void onServiceDiscover(BluetoothGatt gatt);
	}

	public interface OnDataAvailableListener {
		void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

		void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
	}

	private final Context mContext;
	private BluetoothGatt mBluetoothGatt;
	private OnConnectListener mOnConnectListener;
	private OnDisconnectListener mOnDisconnectListener;
	private OnServiceDiscoverListener mOnServiceDiscoverListener;
	private OnDataAvailableListener mOnDataAvailableListener;

	/**
	 * Each listener is checked for null, so events whose listener is not set are dropped.
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				if (mOnConnectListener != null) {
					mOnConnectListener.onConnect(gatt);
				}
				// Discovery starts after the connect listener runs, and it starts even when no
				// listener is set.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED && mOnDisconnectListener != null) {
				mOnDisconnectListener.onDisconnect(gatt);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery reaches no listener.
			if (status == BluetoothGatt.GATT_SUCCESS && mOnServiceDiscoverListener != null) {
				mOnServiceDiscoverListener.onServiceDiscover(gatt);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (mOnDataAvailableListener != null) {
				mOnDataAvailableListener.onCharacteristicRead(gatt, characteristic, status);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (mOnDataAvailableListener != null) {
				mOnDataAvailableListener.onCharacteristicWrite(gatt, characteristic);
			}
		}
	};

	public BluetoothLeService(Context context) {
		mContext = context;
	}

	public void setOnConnectListener(OnConnectListener l) {
		mOnConnectListener = l;
	}

	public void setOnDisconnectListener(OnDisconnectListener l) {
		mOnDisconnectListener = l;
	}

	public void setOnServiceDiscoverListener(OnServiceDiscoverListener l) {
		mOnServiceDiscoverListener = l;
	}

	public void setOnDataAvailableListener(OnDataAvailableListener l) {
		mOnDataAvailableListener = l;
	}

	public boolean connect(BluetoothDevice device) {
		// Returns false when connectGatt gives null. The connection itself completes later,
		// through mGattCallback.
		mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
		return mBluetoothGatt != null;
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		// Null before connect. The list can be empty until discovery has finished.
		return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
	}

	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		// Uses the GATT from the last connect, so connect must be called first.
		enableNotification(mBluetoothGatt, characteristic, enabled);
	}

	/** Turns notifications on or off, in the GATT and in the client configuration descriptor. */
	static void enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enabled) {
		// The local setting comes first. Then the descriptor is written so the peer starts
		// sending. A characteristic without the descriptor gets only the local setting.
		gatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(descriptor);
		}
	}

	public void disconnect() {
		if (mBluetoothGatt != null) {
			// Only disconnects: mBluetoothGatt is not closed and stays held, and the disconnect
			// listener runs when the state change arrives.
			mBluetoothGatt.disconnect();
		}
	}
}
