/*
 * Keeps one shared BLE connection in static state and turns its events into messages for
 * BTFactory.mcallbackHandler. Initble builds the BluetoothLeService and registers four listeners.
 * Each listener only posts a numbered message to mHandlerble, so flag changes and reply parsing
 * run on that handler's thread. After service discovery, notifications are switched on for the
 * data characteristic. Values arriving through the write callback are gathered until a line break,
 * decoded as GBK, and reported either as a battery percentage or as raw reply text. connectBEL and
 * the connect and disconnect messages keep the connected and connecting flags and report
 * connection state.
 */
package com.fenvono.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dp.printlibs.ds.ImageProcessing;
import com.dp.printlibs.util.Trinstion;
import com.fenvono.dp_nbtlibs.BTFactory;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class Bluetoothutil {
	private static final String TAG = "Bluetoothutil";
	/** Global variables */ 
	private static BluetoothLeService mBLEService;

	/**
	 * Set true by a successful connect call or message 3, and false by a failed call or message 4.
	 */
	public static boolean connected = false;
	/**
	 * Blocks new connectBEL calls; it stays true after a successful connect and is cleared only by
	 * a failed attempt or message 4, so a disconnect must be seen before another connect can
	 * start.
	 */
	static boolean connecting = false;
	private static BluetoothDevice mBluetoothDevice;
	private static BluetoothAdapter mBtAdapter;
	private boolean mScanning = false;
	private static ImageProcessing ips;
	
	
	 private static BluetoothLeService.OnServiceDiscoverListener mOnServiceDiscover = new BluetoothLeService.OnServiceDiscoverListener() {
	    
	        public void onServiceDiscover(BluetoothGatt gatt) {
	            enableDataNotification(mBLEService.getSupportedGattServices());
	        }
	    };
	    

	    private static BluetoothLeService.OnDataAvailableListener mOnDataAvailable = new BluetoothLeService.OnDataAvailableListener() {
	    
	    
	        public void onCharacteristicRead(BluetoothGatt gatt,
	                BluetoothGattCharacteristic characteristic, int status) {
	            // Read results are posted as message 2, which the handler ignores.
	            mHandlerble.obtainMessage(2, characteristic.getValue()).sendToTarget();
	        }

	   
	        public void onCharacteristicWrite(BluetoothGatt gatt,
	                BluetoothGattCharacteristic characteristic) {
	            // Values from the write callback are posted as message 1, the only path into the
	            // reply parsing below.
	            mHandlerble.obtainMessage(1, characteristic.getValue()).sendToTarget();
	        }
	    };
	    
	    private static BluetoothLeService.OnConnectListener mOnConnectListener = new BluetoothLeService.OnConnectListener() {
	        
	            public void onConnect(BluetoothGatt gatt) {
	            	mHandlerble.obtainMessage(3).sendToTarget();
	            }
	    };

	    private static BluetoothLeService.OnDisconnectListener mOnDisconnectListener = new BluetoothLeService.OnDisconnectListener() {
	        
	            public void onDisconnect(BluetoothGatt gatt) {
	            	mHandlerble.obtainMessage(4).sendToTarget();
	            }
	    };
	    
	       
	   
	    /**
	     * Enables notifications on every characteristic whose UUID text equals either data
	     * constant; UUID.toString gives lowercase hex, so the constants must be lowercase to
	     * match. When several match, the last one found is left in gattCharacteristic_keydata.
	     */
	    private static void enableDataNotification(List<BluetoothGattService> gattServices) {
	        if (gattServices == null) return;

	        for (BluetoothGattService gattService : gattServices) {
	            List<BluetoothGattCharacteristic> gattCharacteristics =
	                    gattService.getCharacteristics();

	            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

	                if(gattCharacteristic.getUuid().toString().equals(BLECommunicateConstant.UUID_KEY_DATA)){
	                    BLECommunicateConstant.gattCharacteristic_keydata = gattCharacteristic;
	                    mBLEService.setCharacteristicNotification(gattCharacteristic, true);
	                }
	                else if(gattCharacteristic.getUuid().toString().equals(BLECommunicateConstant.UUID_KEY_DATA1))
	                	{
	                	   BLECommunicateConstant.gattCharacteristic_keydata = gattCharacteristic;
	                	                  mBLEService.setCharacteristicNotification(gattCharacteristic, true);
	                	}

	            }
	           
	        }

	             }
	    /**
	     * Hex text of reply bytes gathered across messages until a line break pair shows up;
	     * shared static state, emptied once a reply is complete.
	     */
	    static String pendingHex = "";

	    /**
	     * The no-argument Handler binds to the Looper of the thread that first initialises this
	     * class, so that thread must have a Looper; listener callbacks are moved onto it.
	     */
	    private static Handler mHandlerble = new Handler() {
		    @Override
		    public void handleMessage(Message msg) {
		        super.handleMessage(msg);
		        switch (msg.what) {
		        case 1:
		            if (msg.obj != null) {
		                byte[] bytes = (byte[])msg.obj;
		              try {
		            	  pendingHex += Trinstion.toHex(bytes, 0, bytes.length);
		            	 
		            	  // A reply counts as complete once a CR or LF hex pair appears in either
		            	  // letter case; until then bytes only accumulate.
		            	  if(( pendingHex.indexOf("0d") >-1) ||(pendingHex.indexOf("0a") >-1) ||( pendingHex.indexOf("0D") >-1) ||(pendingHex.indexOf("0A") >-1)){
		            		  
		            		
		            		  byte[] b = Trinstion.hexStr2Bytes(pendingHex) ;
		            		  String   gc= new String(b ,"GBK");
			            		// Cleared before parsing, so a reply that fails below is dropped
			            		// rather than prefixed to the next one.
			            		pendingHex = "";
			            		
			            		// A reply containing "}" is a voltage wrapped in one leading and
			            		// one trailing character. For example, "{3.7}" becomes 3.7; one
			            		// that holds no number is dropped. Any other reply goes out as
			            		// message 33 under "BLEBACKDATA".
			            		if(gc.indexOf("}") > -1){
			            			  gc = gc.trim();
			            			  gc = gc.substring(1,gc.length()-1).trim();
			            			  float  i  =   Float.valueOf(gc);
			            			float vol = 0;
			            			String vol1 = "";
			            			// Readings of 4.1 or more are reported as full without
			            			// scaling.
			            			if(i>= 4.1){
			            				vol  =  100;
			            				vol1 = "100";
			            				  Message m = new Message() ;
			            	                m.what=BTFactory.VOLTAGE;
			            	                m.getData().putString("Voltage", vol1 +"%");
			            	                BTFactory.mcallbackHandler.sendMessage(m);
			            			}else{
			            			// Linear scale from 3.3 (0%) to 4.1 (100%): 3.7 gives
			            			// 1-0.4/0.8=0.5, so 50; 3.85 gives about 68.75, truncated to
			            			// "68"; 3.2 gives -12.5, clamped to 0.
			            			double kk = 1-(4.1f-i)/0.80d;
			            			vol = (float) kk * 100;
			            			 vol = vol<0?0:vol;
			            			 vol1 = (int) vol + "";
			            			 Message m = new Message() ;
				            			  m.what=BTFactory.VOLTAGE;
				            			  m.getData().putString("Voltage", (vol1 + "%" ));
			            			BTFactory.mcallbackHandler.sendMessage(m);
			            			}
			            			
			            			}else{
			            				 Message m = new Message() ;
			                             m.what=BTFactory.BLEBACKDATA;
			                             m.getData().putString("BLEBACKDATA", gc);
			                             BTFactory.mcallbackHandler.sendMessage(m);
			            			}

		            		  
		            	  }
		              } catch (UnsupportedEncodingException | NumberFormatException | IndexOutOfBoundsException e) {
		            	e.printStackTrace();
		            }
		            	  
		            }
		            break;
		        case 2:
		            break;
		        
		        // Connection state goes to the callback handler as CONNECTBLE_STATE, with "state" set to
		        // "1" (up) or "0" (down).
		        case 3:
		        // notify that the connection succeeded
		        connected = true;
		        // connectBEL may already have reported "1" for the same link, so callers can see
		        // state "1" twice.
		        Message m = new Message() ;
                   m.what=BTFactory.CONNECTBLE_STATE;
                  
                   m.getData().putString("state", "1");
                   if(BTFactory.mcallbackHandler!=null){
                 	  BTFactory.mcallbackHandler.sendMessage(m);
                   }  
		        break;
		        case 4:
		        // notify that the connection was lost
		        connected = false;
		        // Clearing connecting here is what lets connectBEL start a new attempt after a
		        // drop.
		        connecting = false;
		           Message m2 = new Message() ;
	                   m2.what=BTFactory.CONNECTBLE_STATE;
	                  
	                   m2.getData().putString("state", "0");
	                    if(BTFactory.mcallbackHandler!=null){
	                	  BTFactory.mcallbackHandler.sendMessage(m2);
	                    }  
		        break;
		        default:
		            break;
		        }
		    }

		};




	 /**
	  * Must run before connectBEL or closeBLE; each call builds a new service and rewires all four
	  * listeners to it. With no BluetoothManager it returns before setting mBtAdapter, leaving it
	  * as it was (null on a first call).
	  */
	 public static void  Initble(Context ct){
		 mBLEService = new BluetoothLeService(ct);
		 BLECommunicateUtils.setBLEService(mBLEService);
		 ips = new ImageProcessing();
			  mBLEService.setOnServiceDiscoverListener(mOnServiceDiscover);
			  mBLEService.setOnDataAvailableListener(mOnDataAvailable);
			  mBLEService.setOnDisconnectListener(mOnDisconnectListener);
			  
			  mBLEService.setOnConnectListener(mOnConnectListener);
			  final BluetoothManager bluetoothManager = (BluetoothManager) ct.getSystemService(Context.BLUETOOTH_SERVICE);
			    if (bluetoothManager == null) {
			     return;
			    }
			    mBtAdapter = bluetoothManager.getAdapter();
			    if (mBtAdapter == null) {
			     // Device does not support Bluetooth
			     Toast.makeText( ct, "\u60a8\u7684\u624b\u673a\u4e0d\u652f\u6301\u84dd\u7259\u529f\u80fd", Toast.LENGTH_LONG).show();
			    }
			    
			 
			   
	  }
	 
	 /**
	  * Only asks the service to disconnect; the flags and the "0" report follow if the service
	  * fires the disconnect listener.
	  */
	 public static void closeBLE(){
		if(mBLEService!=null){
			mBLEService.disconnect();
		}
		
	 }
	 
	
	 /**
	  * Calls made while an attempt is in progress are ignored. With isIMG set, the text is first
	  * passed through ips.jiexi. If it holds "&", "_" and a later "^", only the part between "&"
	  * and "^" is passed.
	  */
	 public static void connectBEL(String MAC , boolean isIMG){
			
		 if(connecting){
			 return;
		 }
		 if(isIMG){
		
			 // For example, "a&AB_CD^x" passes "AB_CD"; an "&" at index 0 fails the check, so the
			 // whole text goes through jiexi.
			 if(MAC.indexOf("&") > 0 && MAC.indexOf("_") >0 && MAC.indexOf("^") > MAC.indexOf("&")){
			
				 String  s = MAC.substring(MAC.indexOf("&")+1, MAC.indexOf("^"));
					MAC = ips.jiexi(s);
			 }else{
			 MAC = ips.jiexi(MAC);
			 }
		 }
		 
			  // An empty result or no adapter ends the call with no flag change and no report.
			  if("".equals(MAC) || mBtAdapter == null){
				  return;
			  }
					// getRemoteDevice throws IllegalArgumentException on a malformed address; that
					// is not caught here, and connecting is still false.
					mBluetoothDevice = mBtAdapter.getRemoteDevice(MAC);
			// Set before connect so a call arriving during the attempt returns early.
			connecting = true;
				    if(mBLEService.connect(mBluetoothDevice))
				    {
				    	connecting = true;
				    	// Success reports state "1" right away, before the connect listener fires.
				    	connected = true;

				  	Message m = new Message() ;
	                    m.what=BTFactory.CONNECTBLE_STATE;
	                    m.getData().putString("state", "1");
	                    if(BTFactory.mcallbackHandler!=null){
	                  	  BTFactory.mcallbackHandler.sendMessage(m);
	                    }  
				    }else{
				    	// A refused attempt clears both flags so the next call can retry, and
				    	// reports "0".
				    	connecting = false;
				    	connected = false;

					  	Message m2 = new Message() ;
		                   m2.what=BTFactory.CONNECTBLE_STATE;
		                  
		                   m2.getData().putString("state", "0");
		                    if(BTFactory.mcallbackHandler!=null){
		                  	  BTFactory.mcallbackHandler.sendMessage(m2);
		                    }  
				    }
				    
				    
				    
           }
	 

}
