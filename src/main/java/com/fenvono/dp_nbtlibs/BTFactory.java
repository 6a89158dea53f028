/*
 * Wraps a printer reached over classic Bluetooth or BLE behind one shared instance. Callers get it
 * from getBluetoothFactory with their own Handler, then send raw setting bytes through Sendbyte or
 * print data through Checkey2, which writes to the shared BluetoothChatService. Connection changes
 * and replies on the classic link arrive on the internal MHandler, which parses them and forwards
 * results to the caller's Handler under public what codes such as CONNECT_STATE, VOLTAGE and
 * CHECKPAGE_RESULT. The BLE path starts an LE scan through that same handler and hands scan
 * results to the shared BLEPrinting while scanning is set. BLE open and close come back through
 * the IOCallBack methods, and BLE replies are reassembled in setBleCallback. Nearly all state is
 * static, so Disconnect clears the service and the instance, and the next getBluetoothFactory
 * builds both again.
 */
package com.fenvono.dp_nbtlibs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dp.printlibs.ds.LabelPrint;
import com.dp.printlibs.ds.NormalPrint;
import com.dp.printlibs.util.Toast_message;
import com.dp.printlibs.util.Trinstion;
import com.fenvono.ble.BLEPrinting;
import com.fenvono.ble.Bluetoothutil;
import com.fenvono.ble.IOCallBack;
import com.fenvono.dp_nbtlibs.util.Checkey2;
import com.fenvono.szzkbtnlibs.service.BluetoothChatService;

import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BTFactory implements IOCallBack,BluetoothAdapter.LeScanCallback {
	
	private static String TAG = "BTFactory";

	/**
	 * Replaced on every getBluetoothFactory call, so the context used for toasts and new chat
	 * services is always the one from the latest caller.
	 */
	private static Context mcontext;
	/**
	 * The internal MHandler given to BluetoothChatService; it is created in the constructor before
	 * the service, because the service needs it at creation.
	 */
	private static Handler mHandler;

	private static BluetoothAdapter mBluetoothAdapter;
    
    /**
     * Member object for the chat services
     */
    private static BluetoothChatService mChatService = null;
    /**
     * The single instance; it stays set until Disconnect clears it, after which
     * getBluetoothFactory constructs a fresh one.
     */
    private static BTFactory btFactory;
    
    /**
     * Public and static, so other code can assign these directly; getBTMAC and getBTName only read
     * them back.
     */
    public static String mbtmac = "00";
    public static String mbtname = "11";

    /**
     * Created when the class loads and shared by all instances, so a rebuilt BTFactory registers
     * itself again as the callback of the same BLEPrinting object.
     */
    public static BLEPrinting ble = new BLEPrinting();
    /**
     * Target of every result message. Only the last Handler passed to getBluetoothFactory receives
     * results; earlier callers stop getting them.
     */
    public static Handler mcallbackHandler;
    
    /**
     * Single-thread executor, so BLE open requests from stopScanAndConnect run one at a time and
     * off the caller's thread.
     */
    public static ExecutorService ex = Executors.newSingleThreadExecutor();//定义一个全局线程
    
    /**
     * Returns the shared instance, creating it only when none exists, but always replaces the
     * context and callback Handler first. Each call also sets Checkey2.randomprintcount to a new
     * value from 1 to 220, because nextInt(220) yields 0..219 before the +1.
     */
    public static BTFactory getBluetoothFactory(Context context,Handler mHandler){
    	mcontext=context;
    	mcallbackHandler=mHandler;
    	if(btFactory==null){
    		btFactory=new BTFactory(context);
    	}
    	Checkey2.randomprintcount = new Random().nextInt(220) + 1;
    	return btFactory;
    }
    
    /**
     * Order matters: MHandler must exist before getBTService receives it, and the BLE callbacks
     * are installed before Bluetoothutil.Initble runs.
     */
    private BTFactory(Context context){
    	
    	mHandler=new MHandler();
    	
    	ble.SetCallBack(this);
    	
    	setBleCallback();
    	
    	Bluetoothutil.Initble(context);
    	
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Initialize the BluetoothChatService to perform bluetooth connections
        mChatService = BluetoothChatService.getBTService(mcontext, mHandler);
        
    }
    
    /**
     * Frames the name as a three-byte command, a one-byte length, then the name bytes in the
     * platform default charset. The length keeps only the low eight bits: a 300-byte name is
     * announced as 44.
     */
    public void setbtname(String btname){
    	
    	byte[] name = btname.getBytes();

    	byte[] len = int2byte1(name.length);

    	Sendbyte(byteArraysToBytes(new byte[][] {{0x1f, 0x2d, 0x4e}, len, name}));
    }
    
    /**
     * Sends the value as two bytes, low byte first; for example 300 goes out as 0x2C then 0x01.
     */
    public void setDensity(int density){
    	byte[] de = int2byte(density);

    	Sendbyte(byteArraysToBytes(new byte[][] {{0x1f, 0x2d, 0x44}, de}));
    	
    }
    
  	/**
  	 * Same framing as setDensity: three command bytes followed by the value as two little-endian
  	 * bytes.
  	 */
  	public void setHeatTime(int heattime){
      	byte[] hh = int2byte(heattime);

      	Sendbyte(byteArraysToBytes(new byte[][] {{0x1f, 0x2d, 0x48}, hh}));
  	}
    
    /**
     * The reply starts with 1F 2D 42; MHandler turns it into a VOLTAGE percentage and a VOLTAGE2
     * raw reading.
     */
    public void getVoltage(){
  		byte[] voltage = new byte[] { 
  				0x1f, 0x2d ,0x42, 0x00 };
  		
  	    Sendbyte(voltage);
    }
    
    /**
     * Concatenates the arrays in order into one new array of their summed length; for example
     * {{1,2},{},{3}} becomes {1,2,3}. Empty inner arrays add nothing.
     */
    public static byte[] byteArraysToBytes(byte[][] data) {
        int length = 0;
        for (int i = 0; i < data.length; i++)
        {
            length += data[i].length;
        }
        byte[] send = new byte[length];
        int k = 0;
        for (int i = 0; i < data.length; i++)
            for (int j = 0; j < data[i].length; j++)
            {
                send[k++] = data[i][j];
            }
        return send;
    }
    
    /**
     * Same layout as setbtname but with a different third command byte; the length byte is
     * likewise truncated to eight bits.
     */
    public void setDeviceName(String name){
    	byte[] na = name.getBytes();
    	byte[] len = int2byte1(na.length);
  		
  	    Sendbyte(byteArraysToBytes(new byte[][] {{0x1f, 0x2d, 0x4d}, len, na}));
    }
  	
  	public String getBTMAC(){
  		return mbtmac;
  	}
  	
  	public String getBTName(){
  		return mbtname;
  	}
  	
  	//打印测试页
    public void PrintTestPage(){
		 // Unlike the other senders, this one checks is_connectbt and sends nothing while it is
		 // false.
		 if(is_connectbt()){
    		 byte[] cmd_test = new byte[] {0x1d, 0x28, 0x41, 0x02, 0x00, 0x00, 0x02};
            Sendbyte(cmd_test);
        }
    }

    public boolean is_connectbt(){
    	return is_connectbt;
    }
    
    /**
     * Uses a local adapter rather than the static field. enable() only starts turning Bluetooth
     * on; the toast appears only when that request itself is refused.
     */
    public void startBluetooth(){
    	
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(mBluetoothAdapter!=null){
        	if(!mBluetoothAdapter.isEnabled()){
        		if(!mBluetoothAdapter.enable()){
        			Toast_message.ToastString(mcontext, "蓝牙打开失败");
        		}
        	}
        }else{
        	// Device does not support Bluetooth
			Toast_message.ToastString(mcontext, "不支持蓝牙功能");
        }
        
    }
    
    //检查纸张
    private static boolean ischeckpage = false;
    /**
     * Time of the last paper-status request, used to ignore repeat calls within 100 ms.
     */
    long ctime = 0;
    /**
     * Sets ischeckpage so that the next MESSAGE_READ in MHandler also posts a CHECKPAGE_RESULT and
     * updates isquezhi, then clears the flag.
     */
    public void Check_Paper(){
    	if(System.currentTimeMillis()-ctime>100){
    		ctime = System.currentTimeMillis();
            ischeckpage = true;
            
            byte[] cmd = new byte[] {0x10, 0x04, 0x04};
    		Sendbyte(cmd);
    		
    	}
    }
    
    public void PaperCut(){
		byte[] cmd_cutpaper = new byte[] {0x1d, 0x56, 0x01};
		Sendbyte(cmd_cutpaper);
    }

    public void PaperAllCut(){
				byte[] cmd_papercut = new byte[] {0x1d, 0x56, 0x00};
				Sendbyte(cmd_papercut);
    }

    /**
     * Does nothing while is_searchBT is true. Otherwise it connects through the chat service,
     * creating it again when Disconnect has cleared it.
     */
    public static void connectbt(String mac,boolean isbonded){
    	if(is_searchBT){
    		return ;
    	}
		if(mChatService!=null){
			mChatService.connect(mac,isbonded,mChatService,mcontext,mHandler);
		}else{
			mChatService=BluetoothChatService.getBTService(mcontext, mHandler);
			mChatService.connect(mac,isbonded,mChatService,mcontext,mHandler);
		}
		
    }
    
    /**
     * Hands the BLE connection straight to Bluetoothutil; results are not routed through MHandler
     * here.
     */
    public static void connectBEL(String mac,boolean isbonded){
    	Bluetoothutil.connectBEL(mac,isbonded);
    }

	/**
	 * Runs on the thread whose Looper was current when the constructor ran, and turns service
	 * messages into scan control, connection state and parsed replies for mcallbackHandler.
	 */
	class MHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what){
				//搜索BT
			case BluetoothChatService.MESSAGE_ENABLE_BT:
				// Sent by connectble with true and by stopScanAndConnect with false.
				boolean issearch = msg.getData().getBoolean("issearch");
				
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			    
				if(mBluetoothAdapter!=null){
					if (!mBluetoothAdapter.isEnabled()) {
						mBluetoothAdapter.enable();//打开蓝牙
					}
				}else{
					// No adapter means no scanning, so the scan flag is left untouched.
					break;
				}
				
				if (!issearch) {

					scanning = false;
					// onLeScan checks scanning, so clearing it here stops any further device from
					// reaching ble.connect.
					mBluetoothAdapter.stopLeScan(BTFactory.this);
				} else {

					scanning = true;
					mBluetoothAdapter.startLeScan(BTFactory.this);
				}
				break;
				
				//连接BT
			case BluetoothChatService.MESSAGE_STATE_CHANGE:
				// Each state is forwarded as CONNECT_STATE with a "state" string: "1" connected,
				// "2" failed, "3" lost, "0" none.
				switch (msg.arg1) {
				case BluetoothChatService.STATE_CONNECTED:
					//已连接
					is_connectbt=true;
					isconnecting=false;
					
					Message msg2=new Message();
					msg2.what=CONNECT_STATE;
					msg2.getData().putString("state", "1");
					if(mcallbackHandler!=null){
						mcallbackHandler.sendMessage(msg2);	
					}
					
					//检查密匙
					Checkey2.CheckKeyErrorCount=-1;
					// After each connection the error count is reset and a key request is sent;
					// the reply is handled in the Checkey2.ischeckkey block of MESSAGE_READ.
					Checkey2.getkey(mChatService);
					
					break;

				case BluetoothChatService.STATE_CONNECTING:
					//正在连接
					
					isconnecting=true;
					is_connectbt=false;
					
					break;
					
				case BluetoothChatService.STATE_FAILED:
					is_connectbt=false;
					
					Message msg3=new Message();
					msg3.what=CONNECT_STATE;
					msg3.getData().putString("state", "2");
					if(mcallbackHandler!=null){
						mcallbackHandler.sendMessage(msg3);	
					}
					break;
					
				case BluetoothChatService.STATE_LOST:
					is_connectbt=false;
					
					Message msg4=new Message();
					msg4.what=CONNECT_STATE;
					msg4.getData().putString("state", "3");
					if(mcallbackHandler!=null){
						mcallbackHandler.sendMessage(msg4);	
					}
					break;
				case BluetoothChatService.STATE_NONE:
					
					Message msg5=new Message();
					msg5.what=CONNECT_STATE;
					msg5.getData().putString("state", "0");
					if(mcallbackHandler!=null){
						mcallbackHandler.sendMessage(msg5);	
					}
					
					is_connectbt=false;
					isconnecting=false;
					break;
				}
				
				break;
			case BluetoothChatService.MESSAGE_READ:
				//接收读取BT数据
				byte[] readBuf = (byte[]) msg.obj;
				
				String str="";
				try {
					// The GBK text is used for the brace-wrapped reading and the isquezhi check;
					// the hex forms are used for everything else.
					str=new String(readBuf,"GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
                // The comparisons below expect uppercase hex pairs separated by spaces, as in "1F
                // 2D 42".
                String bacdata = Trinstion.toHex(readBuf,0, readBuf.length);
                
                // Only the first three bytes decide the reply type. If either 12 or 72 appears
                // there, the reply is treated as a paper-status result instead.
                String bb = Trinstion.toHex(readBuf,0,3).trim();

                if (bb.indexOf("12") < 0&&bb.indexOf("72") < 0) {
                    // Reply to getVoltage. The same bytes yield both a percentage (VOLTAGE) and a
                    // raw voltage (VOLTAGE2).
                    if (bb.indexOf("1F 2D 42") > -1) {
                    	
                    	Message msg4=new Message();
						msg4.what=VOLTAGE2;
                    	
						Message msg2=new Message();
						msg2.what=VOLTAGE;
                    	String voltage = Voltage(bacdata.split(" "));
                    	
                    	String voltage2 = Voltage2(bacdata.split(" "));
                    	msg2.getData().putString("Voltage", voltage);
                    	msg4.getData().putString("Voltage", voltage2);
                    	
                    	if(mcallbackHandler!=null){
                    		mcallbackHandler.sendMessage(msg2);
                    		mcallbackHandler.sendMessage(msg4);
                    	}
                    } else if(bb.indexOf("1F 2D 4F") > -1){
                    	Message msg2=new Message();
						msg2.what=PRINTSTATE;
						msg2.getData().putBoolean("printstate", true);
                    	
                    	if(mcallbackHandler!=null){
                    		mcallbackHandler.sendMessage(msg2);
                    	}
                    }else if(bb.indexOf("1F 2D 45") > -1){
                    	Message msg2=new Message();
						msg2.what=PRINTSTATE;
						msg2.getData().putBoolean("printstate", false);
                    	
                    	if(mcallbackHandler!=null){
                    		mcallbackHandler.sendMessage(msg2);
                    	}
                    } else if(bacdata.indexOf("13") > -1){
                    	Message msg2=new Message();
						msg2.what=FLOWCONTROL;
						msg2.getData().putBoolean("flowcontrol", false);
                    	
                    	if(mcallbackHandler!=null){
                    		mcallbackHandler.sendMessage(msg2);
                    	}
                    } else if(bacdata.indexOf("11") > -1){
                    	Message msg2=new Message();
						msg2.what=FLOWCONTROL;
						msg2.getData().putBoolean("flowcontrol", true);
                    	
                    	if(mcallbackHandler!=null){
                    		mcallbackHandler.sendMessage(msg2);
                    	}
                    }else if((str.indexOf("{")>-1)&&(str.indexOf("}")>-1)){
                    	// For example "{7.9}" yields "7.9". A reading whose first character after
                    	// "{" is "0" is dropped without any message.
                    	String sss = str.substring(str.indexOf("{")+1,str.indexOf("}"));
                    	if(str.substring(str.indexOf("{")+1, str.indexOf("{")+2).equals("0")){
                    		
                    	}else{
                    		Message msg2=new Message();
    						msg2.what=VOLTAGE;
    						msg2.getData().putString("Voltage", sss);
                        	
                        	if(mcallbackHandler!=null){
                        		mcallbackHandler.sendMessage(msg2);
                        		
                        	}
                    	}
                    	
                    }else{
                    	// Any other reply is forwarded as hex text under BLEBACKDATA.
                    	Message msg2=new Message();
						msg2.what=BLEBACKDATA;
						msg2.getData().putString("BLEBACKDATA", bacdata);
						mcallbackHandler.sendMessage(msg2);
                    }
                }else{
                	Message msg3=new Message();
					msg3.what=CHECKPAGE_RESULT;
					// The state is "1" when 12 appears in the first three bytes; otherwise 72 was
					// there and the state is "0".
					if(bb.trim().indexOf("12")>=0){
						msg3.getData().putString("state", "1");
					}else{
						msg3.getData().putString("state", "0");
					}
                	if(mcallbackHandler!=null){
                		mcallbackHandler.sendMessage(msg3);
                	}
                }
                //查询状态
                if(ischeckpage){
                	Message msg3=new Message();
					msg3.what=CHECKPAGE_RESULT;
					if(bb.trim().indexOf("12")>=0){
						msg3.getData().putString("state", "1");
					}else{
						msg3.getData().putString("state", "0");
					}
                	if(mcallbackHandler!=null){
                		mcallbackHandler.sendMessage(msg3);
                	}
                    // This test runs on the decoded text, not on the hex form.
                    if ((str.indexOf("12") < 0)&&(str.indexOf("1E") < 0)&&
                    		(str.indexOf("50") < 0)&&(str.indexOf("72") < 0)) {
                        isquezhi = true;
                    } else {
                        isquezhi = false;
                    }
                    ischeckpage = false;
                }
                
                //校验密匙
                if(Checkey2.ischeckkey){
                	Checkey2.ischeckkey = false;
                	// Only the part of the hex text before the first 0D is passed on for key
                	// verification.
                	String paper = bacdata.substring(0,bacdata.indexOf("0D"));
                	Checkey2.YanZhenKey(paper,mChatService);
                }
                
				break;
			}
		}
	}
	
	
	/**
	 * Shared state written by MHandler: is_connectbt follows the classic link state and gates
	 * PrintTestPage.
	 */
	private static boolean isconnecting;
	public static boolean is_connectbt;
	private static boolean scanning = false;
	/**
	 * What codes posted to mcallbackHandler; receivers switch on these values.
	 */
	public static final int CONNECT_STATE=9;
	public static final int CHECKPAGE_RESULT=25;
	public static final int VOLTAGE=32;
	public static final int VOLTAGE2=291;
	public static final int BLEBACKDATA=33;
	public static final int FLOWCONTROL=35;
	public static final int PRINTSTATE=34;
	public static final int CONNECTBLE_STATE=41;
	
	/**
	 * Set after a paper check, true when none of the listed values appears in the decoded reply.
	 */
	private static boolean isquezhi;
	
	private static boolean is_searchBT;
	
	//停止扫描并连接BLE
	public static void stopScanAndConnect(final String cmac){
		// Posts the stop request to MHandler but also clears scanning at once, so scan results
		// that arrive before the handler runs are ignored.
		Message msg2=new Message();
		msg2.what=BluetoothChatService.MESSAGE_ENABLE_BT;
		msg2.getData().putBoolean("issearch", false);
		mHandler.sendMessage(msg2);
		scanning = false;
		// An empty address only stops the scan; otherwise ble.Open runs on the shared
		// single-thread executor.
		if(!cmac.equals("")){
			ex.submit(new Runnable() {
				
				@Override
				public void run() {
					ble.Open(cmac);
				}
			});
		}
		
	}
	
	
	//ble
	public static void connectble(String mac,boolean isbonded){

		// An already open BLE link is kept; no new search is started.
		if(ble.IsOpened()){
			return;
		}
		// Passes the target to BLEPrinting before the scan starts, because onLeScan forwards every
		// scanned device to ble.connect.
		ble.lookFor(mac,isbonded);
		
		Message msg2=new Message();
		msg2.what=BluetoothChatService.MESSAGE_ENABLE_BT;
		msg2.getData().putBoolean("issearch", true);
		mHandler.sendMessage(msg2);
		
	}
	
	//ble callback
	private void setBleCallback(){
		// BLE replies can arrive in pieces, so chunks are collected as hex in pendingHex until a
		// 0D or 0A byte shows up in either letter case.
		ble.setBackData(new BLEPrinting.BLE_BackData() {
			@Override
			public void getdata(byte[] data) {
				try {
					
					pendingHex+=Trinstion.toHex(data,0, data.length);
					
					if((pendingHex.indexOf("0d")>-1)||(pendingHex.indexOf("0a")>-1)||
							(pendingHex.indexOf("0D")>-1)||(pendingHex.indexOf("0A")>-1)){
						byte[] bts = Trinstion.hexStr2Bytes(pendingHex);
						
						String str = new String(bts,"GBK");
						// The buffer is emptied before parsing, so a frame that fails to parse
						// below is dropped instead of blocking the next one.
						pendingHex = "";

						if(str.indexOf("}")>-1){
							// Strips the first and last character of the trimmed text; for example
							// "{3.7}" followed by CR LF becomes "3.7".
							String sstt = str.trim().substring(1,str.trim().length()-1);
							float fff = Float.parseFloat(sstt);
							if(fff>=4.1){
								Message msg2=new Message();
								msg2.what=VOLTAGE;
								msg2.getData().putString("Voltage", "100%");
								mcallbackHandler.sendMessage(msg2);
							}else{
								// Maps 3.3..4.1 linearly onto 0..100 and clamps below 0. For
								// example 3.7 gives (1-0.4/0.8)*100 = 50%, and 3.2 gives -12.5,
								// shown as 0%.
								float ff = (float) (1.0-(4.1f-fff)/0.8)*100f;
								Message msg2=new Message();
								msg2.what=VOLTAGE;
								msg2.getData().putString("Voltage", (int) Math.max(ff, 0)+"%");
								mcallbackHandler.sendMessage(msg2);
							}
						}else{
							Message msg2=new Message();
		                    msg2.what=BLEBACKDATA;
		                    msg2.getData().putString("BLEBACKDATA", str);
		                    mcallbackHandler.sendMessage(msg2);
						}
						
					}
					
				} catch (UnsupportedEncodingException | NumberFormatException | IndexOutOfBoundsException e1) {
					e1.printStackTrace();
				}
				
			}
		});
	}
	
	/**
	 * Raw commands go only to the classic chat service and are dropped when it is null; print data
	 * instead passes through Checkey2.
	 */
	public void Sendbyte(byte[] data){
		if(mChatService!=null){
			mChatService.write(data);
		}
	}
	
	/**
	 * Holds the BLE reply bytes as hex until a line end arrives; setBleCallback empties it after
	 * each complete frame.
	 */
	String pendingHex="";

	@Override
	public void OnOpen() {
		//连接
		Message msg2=new Message();
		// State "1" means the BLE link opened; OnOpenFailed and OnClose both send "0", so
		// receivers cannot tell them apart.
		msg2.what=CONNECTBLE_STATE;
		msg2.getData().putString("state", "1");
		if(mcallbackHandler!=null){
			mcallbackHandler.sendMessage(msg2);	
		}
	}
	
	@Override
	public void OnOpenFailed() {
		//连接失败
		
		Message msg2=new Message();
		msg2.what=CONNECTBLE_STATE;
		msg2.getData().putString("state", "0");
		if(mcallbackHandler!=null){
			mcallbackHandler.sendMessage(msg2);	
		}
	}

	@Override
	public void OnClose() {
		Message msg2=new Message();
		msg2.what=CONNECTBLE_STATE;
		msg2.getData().putString("state", "0");
		if(mcallbackHandler!=null){
			mcallbackHandler.sendMessage(msg2);	
		}
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		
		// Only while scanning is set is each reported device handed to ble.connect.
		if (scanning ) {
			ble.connect(device);
		}
		
	}

	
	/**
	 * Clearing btFactory means the next getBluetoothFactory builds a new instance, a new MHandler
	 * and a new chat service. The BLE side is closed whether or not a chat service existed.
	 */
	public void Disconnect(){
		if(mChatService!=null){
			mChatService.stop();
			
			mChatService=null;
			btFactory=null;
		}
		
		Bluetoothutil.closeBLE();
		if(ble!=null){
			ble.Close();
		}
		
	
	}
	
	/**
	 * 打印纯文本，可选参数包括：对齐方式、是否转义、是否折行
	 * @param text 需要打印的字符串
	 * @param align 对齐方式：0居左，1居中，2居右
	 * @param isTrans 0不转义，1倍宽，2倍高，3倍宽倍高，4四倍宽四倍高
	 * @param isWrap 0不折行，1折行
	 */
	public void PrintText(String text,int align,int isTrans,int isWrap){
		// NormalPrint builds the bytes; PrintByte sends them through Checkey2 instead of writing
		// them directly.
		PrintByte(NormalPrint.printtext(text, align, isTrans, isWrap));
	}
	
	private void PrintByte(byte[] data){
		Checkey2.Printbyte(data, mChatService);
	}
	
	/**
	 * 设置对齐方式
	 * @param align_type 对齐类型
	 */
	public void Align_Type(final String align_type) { 
		// "2" selects 1B 61 02. "3", null and any other value all end up with third byte 0,
		// because the default array is never given one.
		byte[] data = new byte[3];
		data[0] = 0x1B;
		data[1] = 0x61;
		byte[] bytes1 = {0x1B, 0x61, 0x02}, Byte2 = {0x1B, 0x61, 0x00};
			   if(align_type != null){
				   if (align_type.equals("3")) {
					   data = Byte2; 
				   } else if (align_type.equals("2")) {  
					   data = bytes1;
				   }   
			   } 
			   PrintByte(data);  
	   }
	
	/**
	 * 设置对齐方式
	 * @param align_type 对齐类型
	 */
	 public static byte[] Align(final String align_type) { 
			// Same selection as Align_Type, but it returns the bytes instead of printing them.
			byte[] data = new byte[3];
		data[0] = 0x1B;
		data[1] = 0x61;
		byte[] bytes1 = {0x1B, 0x61, 0x02}, Byte2 = {0x1B, 0x61, 0x00};
			   if(align_type != null){
				   if (align_type.equals("3")) {
					   data = Byte2; 
				   } else if (align_type.equals("2")) {  
					   data = bytes1;
				   }   
			   } 
			   return data;  
	   }
	

	
	/**
	 * 打印条形码
	 */
	public void PrintBarcode(String barcode, int barWidth, int Symbol_Length,
			int Barcode_Position, int HRI_Position, int BarCode_Type) {
		PrintByte(NormalPrint.printBarcode(barcode, barWidth, Symbol_Length, Barcode_Position, HRI_Position, BarCode_Type));
	}

	/**
	 * 打印二维码
	 * @param qrCode 字符
	 * @param alinn 对齐方式
	 * @param Error_Tolerance 纠错等级
	 */
	public void PrintQR(String qrCode, int alinn, int Error_Tolerance) {
		PrintByte(NormalPrint.printQR(qrCode, alinn, Error_Tolerance));
	}

	public void PrintQR(String qrCode, int qrsize) {
		// The third argument is fixed at 2.
		PrintByte(NormalPrint.printQR(qrCode, qrsize,2));
	}
	 
	/**
	 * 打印图片，可选参数包括：图片透明度、图片对齐方式、红色范围、是否打印
	 * @param bitmap 图片：可变长字符串
	 * @param red 红色范围：0~255
	 * @param contrast 对比度值：注，该值越大，图形二值化后，打印内容越少
	 * @param pic_alinn 对齐方式：0居左，1居中，2居右
	 */

	public void PrintImage(Bitmap bitmap,int red,int contrast,int pic_alinn){
		PrintByte(NormalPrint.PrintPic(bitmap, red, contrast, pic_alinn));
	}

	/**
	 * 打印指定灰度比例的图片
	 * @param bit 图片
	 * @param threshold 灰度阀值
	 */
	public void PrintImage(Bitmap bit,int threshold){
		PrintByte(NormalPrint.PrintBWPic(bit, threshold, 0));
	}
	/**
	 * 图片2
	 * @param bitmap 图片
	 * @param red 红色范围：0~255
	 * @param PrinteNumber 图片页数
	 */	
	 public void PrintPicture(Bitmap bitmap,int red,int PrinteNumber){
		PrintByte(NormalPrint.PrintPicture(bitmap, red, 0,PrinteNumber));
		}
	 
	 /**
	  * 打印View(需转bitmap)
	  * @param view  View控件
	  */
	 public void PrintViewImage(View view ,int pixelsHight,int pixelsWith) {
		PrintByte(NormalPrint.PrintTextBitmap(view, pixelsHight, pixelsWith));
	 }
	 /**
	  * 打印字符串(需转bitmap)
	  * @param text  字符串
	  */
	 public void PrintTextImage(String text,int pixelsHight,int pixelsWith,int textSize) {
		 PrintByte(NormalPrint.PrintTextBitmap(text, pixelsHight, pixelsWith, textSize));
	 }
	
	/**
	 * 打印（两、四列）(用于小票的商品名称、数量、单价、金额等的连接情况)
	 * @param name1 内容一
	 * @param proportion1 占幅
	 * @param name2 内容二 
	 * @param proportion2 占幅
	 * @param name3 内容三
	 * @param proportion3 占幅
	 * @param name4 内容四
	 * @param proportion4 占幅
	 */	
	 public void Printcolumncontent(String name1,int proportion1,String name2,int proportion2,String name3,int proportion3,String name4,int proportion4){
		PrintByte(NormalPrint.columncontent(name1, proportion1, name2, proportion2, name3, proportion3, name4, proportion4));
	}
	 
	 /**
	  * 打印（两、四列）(用于小票的商品名称、数量、单价、金额等的连接情况)
	  * @param name1 内容一
	  * @param proportion1 占幅
	  * @param name2 内容二 
	  * @param proportion2 占幅
	  * @param name3 内容三
	  * @param proportion3 占幅
	  * @param name4 内容四
	  * @param proportion4 占幅
	  * @param i 空格数量  （用于控制空格数量故每行字节适当调整，可调行间距。）
	  */	
	 public void Printcolumncontent(String name1,int proportion1,String name2,int proportion2,String name3,int proportion3,String name4,int proportion4,int i){
		PrintByte(NormalPrint.columncontent(name1, proportion1, name2, proportion2, name3, proportion3, name4, proportion4 ,i));
	}

	/**
	* PageBegin标签纸起始指令
	* @param PageWidth 纸张打印宽度单位（Mm）
	* @param PageHeight 纸张打印高度单位（Mm）
	*/
	public void LabelBegin(int PageWidth,int PageHeight){

		// The page always starts at origin 0,0, and the last argument is 0.
		PrintLableByte(LabelPrint.PageBegin(0,0,PageWidth,PageHeight,0));
	}

	/**
	 * 绘制二维标签（默认）
	 * @param StartX 二维码横坐标（Mm）
	 * @param StartY 二维码纵坐标（Mm）
	 * @param CellWidth 二维码模块宽度
	 * @param PageContent 二维码结果字符
	 */
	public void LabelQRCode(int StartX, int StartY, int CellWidth, String PageContent){

		// Fixes 4 in the argument slot where the other overload passes erro.
		PrintLableByte(LabelPrint.DrawLabelQRCode(StartX, StartY,4, CellWidth,0, PageContent));
	}

	/**
	 *
	 * @param StartX 二维码横坐标（Mm）
	 * @param StartY 二维码纵坐标（Mm）
	 * @param erro 二维码等级（纠错能力）
	 * @param CellWidth  二维码模块宽度
	 * @param PageContent  二维码结果字符
	 */
	public void LabelQRCode(int StartX, int StartY,int erro, int CellWidth,String PageContent){

		PrintLableByte(LabelPrint.DrawLabelQRCode(StartX, StartY,erro,CellWidth, 0, PageContent));
	}

	/**
	 *  绘制文字标签（默认1字体）
	 * @param FontSize  指定字体放大（0-6）
	 * @param StartX   起始横坐标
	 * @param StartY	起始纵坐标
	 *
	 * @param RotateAngle 旋转角度（分为0，90，180，270，旋转角度为0时逆时针旋转）
	 * @param PageContent  文字内容
	 */
	public void LableText(int FontSize , int StartX,int StartY,int RotateAngle ,String PageContent ){
		PrintLableByte(LabelPrint.DrawPlainText(FontSize,StartX,StartY,RotateAngle, PageContent));
	}

	/**
	 * 绘制文字标签
	 * @param FontSize  指定字体放大（0-6）1为正常24号字，最大为96号字（等同于七倍放大）
	 * @param StartX   起始横坐标
	 * @param StartY	起始纵坐标
	 * @param FontBoldType   字体类型分别为0宋体，1粗体，2Arial，3电子字体
	 * @param RotateAngle 旋转角度（分为0，90，180，270，旋转角度为0时逆时针旋转）
	 * @param PageContent  文字内容
	 */

	public void LableText(int FontSize , int FontBoldType,int StartX,int StartY,int RotateAngle ,String PageContent ){
		PrintLableByte(LabelPrint.DrawPlainText(FontSize, FontBoldType, StartX, StartY, RotateAngle, PageContent));
	}

	/**
	 * 绘制标签图片
	 * @param PositionX  指定图片起始横坐标
	 * @param PositionY 指定图片起始纵坐标
	 * @param ImageWidth  指定图片宽度
	 * @param bmp  输入bitmap
	 */

	public void LableImage(int PositionX , int PositionY,int ImageWidth ,Bitmap bmp){
		PrintLableByte(LabelPrint.PrintLableImage(PositionX, PositionY, ImageWidth, bmp));
	}

	/**
	 * 绘制条形码
	 * @param X  起始横坐标
	 * @param Y   起始纵坐标
	 * @param stract  打印内容
	 */
	public void LableBarcode(int X, int Y,int Rotate, int ratio,int low_high,String stract){
		// Fixes 12 in the slot where the other overload passes width_ths.
		PrintLableByte(LabelPrint.DrawBarcode( X, Y,12, Rotate, ratio,low_high, stract));
	}



	/**
	 *	打印view控件（转bitmap）
	 * @param PositionX  指定view起始横坐标
	 * @param PositionY 指定view起始纵坐标
	 * @param view  view
	 */

	public void LableViewImage(int PositionX , int PositionY,int ImageWidth ,View view){
		PrintLableByte(LabelPrint.PrintLableViewBitmap(PositionX, PositionY, ImageWidth, view));
	}

	/**
	 * 打印string字符串转bitmap
	 * @param PositionX  指定view起始横坐标
	 * @param PositionY 指定view起始纵坐标
	 * @param text  字符串
	 */

	public void LableTextImage(int PositionX , int PositionY,int PixelsHight ,int PixelsWith ,String text){
		PrintLableByte(LabelPrint.PrintLableTextBitmap(PositionX,PositionY, PixelsHight, PixelsWith, text));
	}

	/**
	 * 绘制条形码
	 * @param PositionX  起始横坐标
	 * @param PositionY   起始纵坐标
	 * @param stract  打印内容
	 */
	public void LableBarcode(int PositionX, int PositionY,int width_ths,int RotateAngle, int ratio,int low_high,String stract){
		PrintLableByte(LabelPrint.DrawBarcode(PositionX,PositionY,width_ths,RotateAngle,ratio,low_high,stract));
	}

	/**
	 * 标签结束指令
	 */
   public void Labelend(){
		PrintLableByte(LabelPrint.printend());
	}

	private void PrintLableByte(byte[] data){
		// Label data passes through Checkey2.Lablebyte rather than Checkey2.Printbyte.
		Checkey2.Lablebyte(data, mChatService);
	}

	//计算公式
	private String Voltage2(String[] bacdata) {
		// Byte 4 plus byte 5 times 255, divided by 100. For example 20 and 03 give (32+765)/100 =
		// "7.97"; fewer than six fields give "0.0".
		String str = "0.0";

		if (bacdata.length >= 6) {
			str = String.valueOf(
					((float) Integer.parseInt(bacdata[4], 16) + Integer
							.parseInt(bacdata[5], 16) * 255 ) / 100);
		}
		return str;
	}

	private String Voltage(String[] bacdata) {
		String bb = "0%";
		
		float vol = 0;

		// The same reading as Voltage2, mapped linearly from 6.7..8.2 onto 0..100 and cut to one
		// decimal. For example 7.97 gives about 84.67, shown as "84.6%"; 6.7 or less stays "0%".
		if (bacdata.length >= 6) {
			vol = Integer.parseInt(bacdata[4], 16)+Integer.parseInt(bacdata[5], 16)*255;
			vol = vol/100;
			if(vol>=8.2f){
				bb = "100%";
			}else if(vol>6.7f){
				float ff = (float) (1.0-(8.2f-vol)/1.5)*100f;
				
				String voltage = String.valueOf(ff);
				int dian = voltage.indexOf(".");
				bb = voltage.substring(0, dian+2) + "%";
			}
		}

		return bb;
	}

	/**
	 * Keeps only the low eight bits; for example 300 becomes 0x2C.
	 */
	private static byte[] int2byte1(int res) {
		byte[] targets = new byte[1];
		targets[0] = (byte) (res & 0xff);// 最低位
		return targets;
	}

	// 一个int 转 两个byte
	private static byte[] int2byte(int res) {
		// Low byte first, and bits above 16 are dropped; for example 70000 becomes 0x70, 0x11.
		byte[] targets = new byte[2];
		targets[0] = (byte) (res & 0xff);// 最低位
		targets[1] = (byte) ((res >> 8) & 0xff);// 次低位

		return targets;
	}

	
}
