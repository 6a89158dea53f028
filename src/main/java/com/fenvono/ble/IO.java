/*
 * Does no I/O: IsOpened gives false, Read and Write give -1, and SkipAvailable does nothing; Lock
 * and Unlock wrap one ReentrantLock, so each Lock needs a matching Unlock.
 */
package com.fenvono.ble;

import java.util.concurrent.locks.ReentrantLock;

public class IO {
	private final ReentrantLock locker = new ReentrantLock();
	
	public IO(){
		
	}
	
	public boolean IsOpened(){
		return false;
		
	}
 
	public synchronized int Read(byte[] buffer , int offset , int count,int timeout) {
		 
		return -1;
	}
	

	public synchronized int Write(byte[] buffer , int offset , int count) {
		 
		return -1;
	}
	 

	
	public synchronized void SkipAvailable(){
		 
	}
	
	protected void Lock(){
		locker.lock();
	}
	
	protected void Unlock(){
		locker.unlock();
	}
}
