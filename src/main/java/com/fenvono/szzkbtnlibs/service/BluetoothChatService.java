/*
 * Keeps one shared service per process that opens an RFCOMM socket to a printer by its MAC address
 * on a background thread, reports each step to the app's handler, and then stays on that thread
 * reading replies until the stream ends or fails. The connected socket is the shared state: write,
 * getDeviceName and stop read it under the object lock, and a null socket means there is no link.
 * stop closes the socket, which ends the blocking read; the reader then sees that its socket was
 * replaced and ends without reporting a lost link. After connecting, the printer's name and MAC
 * are also copied into the static fields of BTFactory and BluetoothFactory.
 */
package com.fenvono.szzkbtnlibs.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import com.fenvono.dp_nbtlibs.BTFactory;
import com.fenvono.dp_nbtlibs.BluetoothFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * The classic Bluetooth (SPP) link to the printer. States go to the handler as message 20001
 * with arg1 2 connecting, 3 connected, 34 connecting failed, 17 link lost, 0 stopped; each read
 * as message 20002 with a fresh 1024-byte buffer and the count in arg1.
 */
public class BluetoothChatService {
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static final int MESSAGE_STATE_CHANGE = 20001;
	public static final int MESSAGE_READ = 20002;
	public static final int MESSAGE_ENABLE_BT = 20006;
	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;
	public static final int STATE_LOST = 17;
	public static final int STATE_FAILED = 34;

	private static BluetoothChatService mService;
	private Handler mHandler;
	private BluetoothSocket mSocket;
	private String mDeviceName;

	/**
	 * Creates the single instance on the first call, and every call replaces its handler, so state
	 * and read messages go to the handler of the latest caller.
	 */
	public static synchronized BluetoothChatService getBTService(Context context, Handler handler) {
		if (mService == null) {
			mService = new BluetoothChatService();
		}
		mService.mHandler = handler;
		return mService;
	}

	public void connect(final String address, final boolean insecure, BluetoothChatService service, Context context,
			Handler handler) {
		mHandler = handler;
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// This only asks the app to turn Bluetooth on; the connect attempt below still goes ahead
		// either way.
		if (!adapter.isEnabled()) {
			handler.obtainMessage(MESSAGE_ENABLE_BT).sendToTarget();
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Any earlier link is closed first, which reports state 0 if one was open, so the
				// old reader thread finds its socket gone and exits quietly.
				stop();
				connect(adapter.getRemoteDevice(address), insecure);
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private void connect(BluetoothDevice device, boolean insecure) {
		setState(STATE_CONNECTING);
		BluetoothSocket socket;
		InputStream in;
		try {
			socket = insecure ? device.createInsecureRfcommSocketToServiceRecord(SPP_UUID)
					: device.createRfcommSocketToServiceRecord(SPP_UUID);
			// Blocks until the printer accepts or the attempt fails; on failure only state 34 is
			// sent, and mSocket is not set.
			socket.connect();
			in = socket.getInputStream();
		} catch (IOException e) {
			setState(STATE_FAILED);
			return;
		}
		synchronized (this) {
			mSocket = socket;
			mDeviceName = device.getName();
		}
		BluetoothFactory.mbtname = BTFactory.mbtname = device.getName();
		BluetoothFactory.mbtmac = BTFactory.mbtmac = device.getAddress();
		setState(STATE_CONNECTED);
		try {
			while (true) {
				// Each read gets a new array because the handler receives the array itself and may
				// read it after the next read has begun.
				byte[] buffer = new byte[1024];
				int count = in.read(buffer);
				if (count < 0) {
					break;
				}
				mHandler.obtainMessage(MESSAGE_READ, count, -1, buffer).sendToTarget();
			}
		} catch (IOException e) {
			// the link is gone
		}
		synchronized (this) {
			// If stop() or a newer connection replaced the socket, that side has already reported
			// its state, so only a socket that is still current is closed here and reported as
			// lost.
			if (mSocket != socket) {
				return; // ended by stop()
			}
			close();
		}
		setState(STATE_LOST);
	}

	/** The Bluetooth name of the connected printer, or null. */
	public synchronized String getDeviceName() {
		return mSocket == null ? null : mDeviceName;
	}

	/**
	 * Runs on the caller's thread; with no link the data is dropped without notice, and an I/O
	 * error is only printed.
	 */
	public void write(byte[] data) {
		BluetoothSocket socket;
		synchronized (this) {
			socket = mSocket;
		}
		if (socket == null) {
			return;
		}
		try {
			socket.getOutputStream().write(data);
			socket.getOutputStream().flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		synchronized (this) {
			if (mSocket == null) {
				return;
			}
			close();
		}
		setState(STATE_NONE);
	}

	private void close() {
		try {
			mSocket.getInputStream().close();
			mSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mSocket = null;
	}

	private void setState(int state) {
		mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}
}
