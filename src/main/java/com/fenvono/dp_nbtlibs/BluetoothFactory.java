/*
 * Drives a Bluetooth printer through one shared factory. Callers obtain it with
 * getBluetoothFactory, connect by address, then send command byte sequences or print jobs built by
 * NormalPrint and LabelPrint. Outgoing data goes either straight to BluetoothChatService through
 * Sendbyte or through Checkey, which takes the service as an argument. Connection-state changes
 * and device replies arrive at the inner MHandler, which updates the static flags and forwards
 * translated messages, using the public what-codes, to the caller's callback handler. Nearly all
 * state is static, so every instance shares one service, one context and one callback handler.
 */
package com.fenvono.dp_nbtlibs;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dp.printlibs.ds.LabelPrint;
import com.dp.printlibs.ds.NormalPrint;
import com.dp.printlibs.util.Toast_message;
import com.dp.printlibs.util.Trinstion;
import com.fenvono.dp_nbtlibs.util.Checkey;
import com.fenvono.szzkbtnlibs.service.BluetoothChatService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Random;

public class BluetoothFactory {
    private static String TAG = BluetoothFactory.class.getSimpleName();
    /**
     * Shared connection service. Disconnect sets it to null, after which Sendbyte drops data and
     * connectbt fetches a new service.
     */
    private static BluetoothChatService mChatService = null;

    private static BluetoothAdapter mBluetoothAdapter;
    /**
     * Set true only when MHandler sees STATE_CONNECTED, and false on the connecting, lost, none
     * and failed states. PrintTestPage checks it; the other commands do not.
     */
    public static boolean is_connectbt = false;
    private static Context mcontext;
    /**
     * While true, connectbt returns without starting a connection.
     */
    private static boolean is_searchBT = false;
    private static BluetoothFactory btFactory = null;
    /**
     * Receiver of every message MHandler forwards; each forward is skipped while it is null. It is
     * replaced on each getBluetoothFactory call.
     */
    public static Handler mcallbackHandler = null;
    /**
     * Handler given to BluetoothChatService so its state and read messages reach MHandler. Each
     * constructor call recreates it.
     */
    private static Handler mHandler = null;

    /**
     * Set by Check_Paper and cleared by the next received reply, so only that reply is reported as
     * the answer to the paper check.
     */
    private static boolean ischeckpage = false;
    private static boolean isquezhi = false;
    private static boolean isconnecting = false;
    /**
     * What-codes of messages sent to mcallbackHandler. CONNECT_STATE carries a "state" string,
     * VOLTAGE and VOLTAGE2 a "Voltage" string, BLEBACKDATA the reply as hex, and PRINTSTATE and
     * FLOWCONTROL a boolean.
     */
    public static final int CONNECT_STATE = 9;
    public static final int CHECKPAGE_RESULT = 25;
    public static final int VOLTAGE = 32;
    public static final int VOLTAGE2 = 291;
    public static final int BLEBACKDATA = 33;
    public static final int PRINTSTATE = 34;
    public static final int FLOWCONTROL = 35;
    public static final int CONNECTBLE_STATE = 41;
    /**
     * What-codes MHandler reacts to on messages arriving through mHandler.
     */
    private static final int MESSAGE_STATE_CHANGE = 20001;
    private static final int MESSAGE_READ = 20002;
    private static final int MESSAGE_ENABLE_BT = 20006;

    /**
     * Values returned by getBTName and getBTMAC.
     */
    public static String mbtname = "11";
    public static String mbtmac = "00";


    /**
     * Sends a three-byte prefix, a one-byte length and the name bytes in the platform default
     * charset. For example, a 7-byte name gives the prefix, 0x07, then the 7 bytes. A name over
     * 255 bytes keeps only the low byte of its length.
     */
    public void setbtname(String btname) {
        byte[] nchrbyte = btname.getBytes();
        int btch = nchrbyte.length;
        byte[] sdata = int2byte1(btch);

        Sendbyte(byteArraysToBytes(new byte[][]{{0x1f, 0x2d, 0x4e}, sdata, nchrbyte}));

    }

    /**
     * Sends the prefix followed by the density as two least-significant-first bytes from int2byte.
     * setHeatTime builds its command the same way with another third byte.
     */
    public void setDensity(int density) {
        byte[] dbyte = int2byte(density);
        Sendbyte(byteArraysToBytes(new byte[][]{{0x1f, 0x2d, 0x44}, dbyte}));
    }

    public void setHeatTime(int heattime) {
        byte[] dbyte = int2byte(heattime);
        Sendbyte(byteArraysToBytes(new byte[][]{{0x1f, 0x2d, 0x48}, dbyte}));
    }

    /**
     * The fourth byte stays 0 from array initialisation. MHandler parses the reply into VOLTAGE
     * and VOLTAGE2 messages.
     */
    public void getVoltage() {
        byte[] getVoltage = new byte[4];
        getVoltage[0] = 0x1f;
        getVoltage[1] = 0x2d;
        getVoltage[2] = 0x42;
        Sendbyte(getVoltage);
    }

    /**
     * Concatenates the arrays in order into one new array whose length is the sum of theirs. For
     * example, {{1,2},{3}} gives {1,2,3}, and an empty outer array gives an empty result.
     */
    public static byte[] byteArraysToBytes(byte[][] data) {
        int length = 0;
        for (int i = 0; i < data.length; i++)
            length += data[i].length;
        byte[] send = new byte[length];
        int k = 0;
        for (int i = 0; i < data.length; i++)
            for (int j = 0; j < data[i].length; j++)
                send[k++] = data[i][j];
        return send;
    }

    /**
     * Returns the low two bytes of the value, least significant first: 300 (0x012C) gives {0x2C,
     * 0x01}. Higher bytes are dropped.
     */
    private static byte[] int2byte(int nbyte) {
        byte[] adata = new byte[2];
        int mask = 0xFF;

        int len = 2;
        int n;
        for (n = 0; n < len; n++) {
            adata[n] = (byte) (nbyte & mask);
            nbyte >>= 8;
        }
        return adata;
    }

    /**
     * Only the lowest byte survives: 5 gives {0x05} and 300 gives {0x2C}.
     */
    private static byte[] int2byte1(int nbyte) {
        byte[] adata = new byte[1];
        int mask = 0xFF;

        int len = 1;
        int n;
        for (n = 0; n < len; n++) {
            adata[n] = (byte) (nbyte & mask);
            nbyte >>= 8;
        }
        return adata;
    }

    /**
     * Same layout as setbtname but with a different third prefix byte.
     */
    public void setDeviceName(String btname) {
        byte[] nchrbyte = btname.getBytes();
        int btch = nchrbyte.length;
        byte[] sdata = int2byte1(btch);
        Sendbyte(byteArraysToBytes(new byte[][]{{0x1f, 0x2d, 0x4d}, sdata, nchrbyte}));
    }


    /**
     * Time of the last paper-check command sent, which Check_Paper uses for throttling.
     */
    long ctime = 0;

    public String getBTMAC() {
        return mbtmac;
    }

    public String getBTName() {
        return mbtname;
    }

    /**
     * Sends nothing unless the connected flag is set.
     */
    public void PrintTestPage() {
        if (is_connectbt()) {
            byte[] s = {0x1d, 0x28, 0x41, 0x02, 0x00, 0x00, 0x02};
            Sendbyte(s);
        }
    }


    public boolean is_connectbt() {
        return is_connectbt;
    }


    /**
     * Asks the adapter to turn on only when it is off. A toast is shown when enabling fails or the
     * device has no adapter. It uses mcontext, so getBluetoothFactory must have set it first.
     */
    public void startBluetooth() {
        BluetoothAdapter btada = BluetoothAdapter.getDefaultAdapter();
        if (btada != null) {
            if (!btada.isEnabled())

            {
                if (btada.enable() == false) {
                    Toast_message.ToastString(mcontext, "蓝牙打开失败");
                }
            }
        } else {
            Toast_message.ToastString(mcontext, "不支持蓝牙功能");
        }

    }

    /**
     * Calls within 100 ms of the previously sent check are ignored. Setting ischeckpage before
     * sending makes MHandler treat the next reply as this check's result.
     */
    public void Check_Paper() {
        if (System.currentTimeMillis() - ctime > 100) {
            ctime = System.currentTimeMillis();
            ischeckpage = true;
            byte[] s = {0x10, 0x04, 0x04};
            Sendbyte(s);
        }
    }

    /**
     * PaperCut and PaperAllCut differ only in the last byte, 0x01 versus 0x00.
     */
    public void PaperCut() {
        byte[] cmd = {0x1d, 0x56, 0x01};
        Sendbyte(cmd);
    }

    public void PaperAllCut() {
        byte[] cmd = {0x1d, 0x56, 0x00};
        Sendbyte(cmd);
    }

    /**
     * Overwrites the shared context and callback handler on every call, but builds the instance
     * only once until Disconnect clears it. Each call also sets Checkey.randomprintcount to a
     * value from 1 to 220, since nextInt(220) yields 0 to 219.
     */
    public static BluetoothFactory getBluetoothFactory(Context context, Handler handler) {
        mcontext = context;
        mcallbackHandler = handler;
        if (btFactory == null)
            btFactory = new BluetoothFactory(context);
        Checkey.randomprintcount = new Random().nextInt(220) + 1;
        return btFactory;
    }

    /**
     * Private, so instances come only from getBluetoothFactory. The no-argument Handler binds
     * MHandler to the looper of the thread running this constructor, so messages are handled on
     * that thread.
     */
    private BluetoothFactory(Context context) {
        mHandler = new MHandler();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mChatService = BluetoothChatService.getBTService(context, mHandler);

    }


    /**
     * Static and independent of any instance, but it relies on mcontext and mHandler set by
     * getBluetoothFactory. When Disconnect has cleared the service, it fetches a new one before
     * connecting.
     */
    public static void connectbt(String address, boolean insecure) {
        if (is_searchBT)
            return;
        if (mChatService != null) {
            mChatService.connect(address, insecure, mChatService, mcontext, mHandler);
        } else {
            mChatService = BluetoothChatService.getBTService(mcontext, mHandler);
            mChatService.connect(address, insecure, mChatService, mcontext, mHandler);
        }
    }


    /**
     * Translates service messages into what-code messages for mcallbackHandler and keeps the
     * connection flags current.
     */
    class MHandler extends Handler {

        @Override
        public void handleMessage(Message mes) {
            super.handleMessage(mes);
            switch (mes.what) {
                // arg1 carries the service state. The callback gets CONNECT_STATE with "state" set
                // to "1" for connected, "3" for lost, "0" for none or "2" for failed, and nothing
                // for connecting.
                case MESSAGE_STATE_CHANGE:
                    switch (mes.arg1) {
                        // 取得连接状态
                        case BluetoothChatService.STATE_CONNECTED:
                            is_connectbt = true;
                            isconnecting = false;
                            Message messageState = new Message();
                            messageState.what = CONNECT_STATE;
                            messageState.getData().putString("state", "1");
                            if (mcallbackHandler != null)
                                mcallbackHandler.sendMessage(messageState);
                            // After each connect, the key error count is reset and Checkey.getkey
                            // is started on the service.
                            Checkey.CheckKeyErrorCount = -1;
                            Checkey.getkey(mChatService);

                            break;
                        case BluetoothChatService.STATE_CONNECTING:
                            isconnecting = true;
                            is_connectbt = false;
                            break;
                        case BluetoothChatService.STATE_LOST:
                            is_connectbt = false;
                            Message messageState2 = new Message();
                            messageState2.what = CONNECT_STATE;
                            messageState2.getData().putString("state", "3");
                            if (mcallbackHandler != null)
                                mcallbackHandler.sendMessage(messageState2);
                            break;
                        case BluetoothChatService.STATE_NONE:
                            Message messageState3 = new Message();
                            messageState3.what = CONNECT_STATE;
                            messageState3.getData().putString("state", "0");
                            if (mcallbackHandler != null)
                                mcallbackHandler.sendMessage(messageState3);
                            is_connectbt = false;
                            isconnecting = false;
                            break;
                        case BluetoothChatService.STATE_FAILED:
                            is_connectbt = false;
                            Message messageState4 = new Message();
                            messageState4.what = CONNECT_STATE;
                            messageState4.getData().putString("state", "2");
                            if (mcallbackHandler != null)
                                mcallbackHandler.sendMessage(messageState4);
                            break;
                    }
                    break;
                // Each reply is always forwarded first as hex under BLEBACKDATA, then classified.
                // Only the first matching branch fires, so order matters: a head containing "12"
                // or "72" wins over voltage or print-state heads, and flow control is examined
                // only when no head matched.
                case MESSAGE_READ:
                    // sdata, the GBK text form, is used only for the isquezhi check. It stays
                    // empty if the GBK charset is unsupported.
                    byte[] readBuf = (byte[]) mes.obj;
                    String sdata = "";
                    try {
                        sdata = new String(readBuf, "GBK");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String str = Trinstion.toHex(readBuf, 0, readBuf.length);
                    Message bledata = new Message();
                    bledata.what = BLEBACKDATA;
                    bledata.getData().putString("BLEBACKDATA", str);
                    if (mcallbackHandler != null)
                        mcallbackHandler.sendMessage(bledata);
                    //检测打印机状态返回值
                    // status replies are told apart by their first three bytes
                    String head = Trinstion.toHex(readBuf, 0, 3).trim();
                    // This is a substring search on the hex text of the first three bytes. "12"
                    // selects state "1", and "72" without "12" selects "0".
                    if (head.trim().indexOf("12") >= 0 ||
                            head.trim().indexOf("72") >= 0) {
                        Message messagepageimage = new Message();
                        messagepageimage.what = CHECKPAGE_RESULT;
                        if (head.trim().indexOf("12") >= 0) {
                            messagepageimage.getData().putString("state", "1");
                        } else {
                            messagepageimage.getData().putString("state", "0");
                        }
                        if (mcallbackHandler != null)
                            mcallbackHandler.sendMessage(messagepageimage);
                    } else if (head.trim().indexOf("1F 2D 42") > -1) {
                        Message messageVoltage = new Message();
                        messageVoltage.what = VOLTAGE2;
                        Message messageVo = new Message();
                        messageVo.what = VOLTAGE;
                        // Both helpers read the fifth and sixth space-separated hex bytes of the
                        // whole reply. VOLTAGE gets the percentage and VOLTAGE2 the raw voltage.
                        String cmd = Voltage(str.split(" "));
                        String cmd2 = Voltage2(str.split(" "));
                        messageVo.getData().putString("Voltage", cmd);
                        messageVoltage.getData().putString("Voltage", cmd2);
                        if (mcallbackHandler != null) {
                            mcallbackHandler.sendMessage(messageVo);
                            mcallbackHandler.sendMessage(messageVoltage);
                        }
                    } else if (head.indexOf("1F 2D 4F") > -1) {
                        Message messages = new Message();
                        messages.what = PRINTSTATE;
                        messages.getData().putBoolean("printstate", true);
                        if (mcallbackHandler != null)
                            mcallbackHandler.sendMessage(messages);
                    } else if (head.indexOf("1F 2D 45") > -1) {
                        Message messages = new Message();
                        messages.what = PRINTSTATE;
                        messages.getData().putBoolean("printstate", false);
                        if (mcallbackHandler != null)
                            mcallbackHandler.sendMessage(messages);
                    } else if (str.indexOf("13") > -1) {
                        Message messages = new Message();
                        messages.what = FLOWCONTROL;
                        messages.getData().putBoolean("flowcontrol", false);
                        if (mcallbackHandler != null)
                            mcallbackHandler.sendMessage(messages);
                    } else if (str.indexOf("11") > -1) {
                        Message messages = new Message();
                        messages.what = FLOWCONTROL;
                        messages.getData().putBoolean("flowcontrol", true);
                        if (mcallbackHandler != null)
                            mcallbackHandler.sendMessage(messages);
                    }
                    //主动查询回复
                    if (ischeckpage) {
                        Message messagepage = new Message();
                        messagepage.what = CHECKPAGE_RESULT;
                        if (head.trim().indexOf("12") >= 0) {
                            messagepage.getData().putString("state", "1");
                        } else {
                            messagepage.getData().putString("state", "0");
                        }
                        if (mcallbackHandler != null)
                            mcallbackHandler.sendMessage(messagepage);

                        // isquezhi is cleared when the GBK text contains any of these four strings
                        // and set otherwise. ischeckpage is then cleared so later replies are not
                        // taken as check results.
                        if (sdata.indexOf("12") >= 0 ||
                                sdata.indexOf("1E") >= 0 ||
                                sdata.indexOf("50") >= 0 ||
                                sdata.indexOf("72") >= 0) {
                            isquezhi = false;
                        } else
                            isquezhi = true;
                        ischeckpage = false;
                    }
                    // One-shot: the flag is cleared before YanZhenKey gets the hex text up to the
                    // first "0D".
                    if (Checkey.ischeckkey) {
                        Checkey.ischeckkey = false;
                        Checkey.YanZhenKey(str.substring(0, str.indexOf("0D")), mChatService);
                    }
                    break;
                case MESSAGE_ENABLE_BT:
                    // Unlike startBluetooth, the result of enable is not checked and no toast is
                    // shown.
                    BluetoothAdapter btada = BluetoothAdapter.getDefaultAdapter();
                    if (btada != null) {
                        if (!btada.isEnabled())

                        {
                            btada.enable();
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Writes directly to the service, bypassing Checkey. Data is silently dropped while the
     * service is null.
     */
    public void Sendbyte(byte[] data) {
        if (mChatService != null)
            mChatService.write(data);
    }

    /**
     * The voltage is the low byte plus 255 times the high byte, divided by 100, then mapped
     * linearly from 6.7 V (0%) to 8.2 V (100%) and clamped. For example, bytes 20 and 03 give 32 +
     * 765 = 797, so 7.97 V and (1 - 0.23/1.5) * 100, about 84.67, shown as "84.6%". Fewer than six
     * bytes gives "0%".
     */
    private String Voltage(String[] str) {
        float ivoltage = 0.0f;
        String aVoltage = "0%";
        float lowVoltage = 6.7f;
        float fullVoltage = 8.2f;
        if (str.length >= 6) {
            int voltage1 = Integer.parseInt(str[4], 16);
            int voltage2 = Integer.parseInt(str[5], 16);
            int voltage = voltage1 + (255 * voltage2);
            ivoltage = ((float) voltage / 100);
            if (ivoltage >= fullVoltage) {
                aVoltage = "100%";
            } else if (ivoltage <= lowVoltage) {
                aVoltage = "0%";
            } else {
                aVoltage = String.valueOf((((float) (1.0 - ((fullVoltage - ivoltage) / 1.5))) * 100));
                // Truncates, rather than rounds, to one digit after the point.
                aVoltage = aVoltage.substring(0, aVoltage.indexOf(".") + 2) + "%";
            }
        }
        return aVoltage;
    }


    /**
     * Same raw value as Voltage without scaling. It returns "0.0" when the reply has fewer than
     * six bytes.
     */
    private String Voltage2(String[] str) {
        float ivoltage = 0.0f;
        if (str.length >= 6) {
            int voltage1 = Integer.parseInt(str[4], 16);
            int voltage2 = Integer.parseInt(str[5], 16);
            int voltage = voltage1 + (255 * voltage2);
            ivoltage = ((float) voltage / 100);
        }
        return String.valueOf(ivoltage);

    }

    /**
     * Print jobs go through Checkey rather than Sendbyte, with the current service passed on each
     * call.
     */
    private void PrintByte(byte[] print) {
        Checkey.Printbyte(print, mChatService);
    }

    private void PrintLableByte(byte[] print) {
        Checkey.Lablebyte(print, mChatService);
    }

    /**
     * Starts as {0x1b, 0x61, 0x00}. "2" selects last byte 0x02, while "3", null or any other value
     * keeps 0x00.
     */
    public static byte[] Align(String Ats) {
        byte[] Align = new byte[3];
        byte[] LeftAlign = {0x1b, 0x61, 0x00};
        byte[] RightAlign = {0x1b, 0x61, 0x02};
        Align[0] = 0x1b;
        Align[1] = 0x61;
        if (Ats != null) {
            if (Ats.equals("3")) {
                Align = LeftAlign;
            } else if (Ats.equals("2")) {
                Align = RightAlign;
            }
        }
        return Align;
    }

    /**
     * Builds the same bytes as Align and sends them through PrintByte.
     */
    public void Align_Type(String Ats) {
        byte[] Align = new byte[3];
        byte[] LeftAlign = {0x1b, 0x61, 0x00};
        byte[] RightAlign = {0x1b, 0x61, 0x02};
        Align[0] = 0x1b;
        Align[1] = 0x61;
        if (Ats != null) {
            if (Ats.equals("3")) {
                Align = LeftAlign;
            } else if (Ats.equals("2")) {
                Align = RightAlign;
            }
        }
        PrintByte(Align);
    }

    public void PrintText(String textprint, int density, int type, int fontsize) {
        PrintByte(NormalPrint.printtext(textprint, density, type, fontsize));
    }

    public void PrintBarcode(String barcode, int barcodetype, int gapHigt, int barcodewidth, int barcodeHeight, int hRI) {
        PrintByte(NormalPrint.printBarcode(barcode, barcodetype, gapHigt, barcodewidth, barcodeHeight, hRI));
    }

    public void PrintQR(String QRcode, int qrsize, int errlevel) {
        PrintByte(NormalPrint.printQR(QRcode, qrsize, errlevel));
    }

    /**
     * Uses error level 2.
     */
    public void PrintQR(String QRcode, int qrsize) {
        PrintByte(NormalPrint.printQR(QRcode, qrsize, 2));
    }

    /**
     * Before sending, appends the image bytes as hex text to print_data.txt. A write failure only
     * prints a line, and printing still goes ahead.
     */
    public void PrintImage(Bitmap bitmap, int density, int type, int bitwidth) {
        byte[] s = NormalPrint.PrintPic(bitmap, density, type, bitwidth);
        String dt = Trinstion.toHex(s, 0, s.length);
        fileChaseFW(dt);
        PrintByte(s);
    }

    /**
     * Creates the file and its parent directories on first use, and each call appends, so the file
     * grows across calls. Any IOException is caught and printed to standard output.
     */
    public static void fileChaseFW(String content) {
        try {
            String path = Environment.getExternalStorageDirectory().getPath() + "/print_data.txt";
            File file = new File(path);
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            FileWriter writer = new FileWriter(path, true);
            writer.write(content);
            writer.close();
        } catch (IOException e) {
            System.out.println("文件写入失败！" + e);
        }
    }

    public void PrintImage(Bitmap bitmap, int imagewidth, int imageheight) {
        PrintByte(NormalPrint.PrintBWPic(bitmap, imagewidth, imageheight));
    }

    public void PrintPicture(Bitmap bitmap, final int width, int yheight, int mode) {
        PrintByte(NormalPrint.PrintPicture(bitmap, width, yheight, mode));
    }

    /**
     * Passes 0 where the four-argument overload passes yheight, and this method's yheight where it
     * passes mode.
     */
    public void PrintPicture(Bitmap bitmap, final int devicewidth, int yheight) {
        PrintByte(NormalPrint.PrintPicture(bitmap, devicewidth, 0, yheight));
    }

    public void PrintViewImage(View view, int mode, int Box_Width) {
        PrintByte(NormalPrint.PrintTextBitmap(view, mode, Box_Width));

    }

    public void PrintTextImage(String text, int density, int bold, int height) {
        PrintByte(NormalPrint.PrintTextBitmap(text, density, bold, height));
    }

    public void Printcolumncontent(String text, int Width, String text1, int width1, String text2, int alignstype, String text3, int height) {
        PrintByte(NormalPrint.columncontent(text, Width, text1, width1, text2, alignstype, text3, height));
    }

    public void Printcolumncontent(String text, int Width, String text1, int width1, String text2, int width2, String text3, int width3, int bold) {
        PrintByte(NormalPrint.columncontent(text, Width, text1, width1, text2, width2, text3, width3, bold));
    }

    /**
     * The first two arguments and the last argument of PageBegin are fixed at 0.
     */
    public void LabelBegin(int horizontal, int vetrical) {
        PrintLableByte(LabelPrint.PageBegin(0, 0, horizontal, vetrical, 0));
    }

    /**
     * The third argument of DrawLabelQRCode is fixed at 4; the five-argument overload lets the
     * caller choose it.
     */
    public void LabelQRCode(int Xsize, int horizontal, int vetrical, String content) {
        PrintLableByte(LabelPrint.DrawLabelQRCode(Xsize, horizontal, 4, vetrical, 0, content));
    }


    public void LabelQRCode(int Xsize, int horizontal, int xvetrical, int vetrical, String content) {
        PrintLableByte(LabelPrint.DrawLabelQRCode(Xsize, horizontal, xvetrical, vetrical, 0, content));
    }

    public void LableText(int fontsize, int Hfactor, int Vfactor, int bold, String text) {
        PrintLableByte(LabelPrint.DrawPlainText(fontsize, Hfactor, Vfactor, bold, text));
    }

    public void LableText(int fontsize, int Hfactor, int Vfactor, int bold, int flag, String text) {
        PrintLableByte(LabelPrint.DrawPlainText(fontsize, Hfactor, Vfactor, bold, flag, text));
    }

    public void LableImage(int fontsize, int Hfactor, int Vfactor, Bitmap text) {
        PrintLableByte(LabelPrint.PrintLableImage(fontsize, Hfactor, Vfactor, text));
    }

    /**
     * The third argument of DrawBarcode is fixed at 12, with the caller's Vfactor moved to the
     * fourth position.
     */
    public void LableBarcode(int fontsize, int Hfactor, int Vfactor, int bold, int flag, String text) {
        PrintLableByte(LabelPrint.DrawBarcode(fontsize, Hfactor, 12, Vfactor, bold, flag, text));
    }

    public void LableViewImage(int fontsize, int Hfactor, int Vfactor, View text) {
        PrintLableByte(LabelPrint.PrintLableViewBitmap(fontsize, Hfactor, Vfactor, text));
    }

    public void LableTextImage(int fontsize, int Hfactor, int Vfactor, int bold, String text) {
        PrintLableByte(LabelPrint.PrintLableTextBitmap(fontsize, Hfactor, Vfactor, bold, text));
    }

    public void LableBarcode(int xnear, int codetype, int fontsize, int Hfactor, int Vfactor, int bold, String text) {
        PrintLableByte(LabelPrint.DrawBarcode(xnear, codetype, fontsize, Hfactor, Vfactor, bold, text));
    }

    public void Labelend() {
        PrintLableByte(LabelPrint.printend());
    }

    /**
     * Stops the service and clears both it and the singleton, so the next getBluetoothFactory
     * builds a new instance and service. This method does not touch the context, the callback
     * handler or the connection flag, and does nothing when no service exists.
     */
    public void Disconnect() {
        if (mChatService != null) {
            mChatService.stop();
            mChatService = null;
            btFactory = null;
        }
    }

}
