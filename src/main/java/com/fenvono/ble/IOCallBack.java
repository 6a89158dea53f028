package com.fenvono.ble;

/**
 * Listener for a port being opened, closed, or failing to open.
 */
public interface IOCallBack {
	/**
	 * Called when the port is opened.
	 */
	public void OnOpen();
	/**
	 * Called when the port is closed.
	 */
	public void OnClose();
	/**
	 * Called when opening the port fails.
	 */
	public void OnOpenFailed();
}
