/*
 * Runs a Robolectric test that drives BluetoothFactory through one session with a PrinterStandIn
 * printer: connect, paper check, voltage, text, cut and disconnect. Each message the library posts
 * to the app Handler is printed, with its what code named by name(). Between calls, runFor keeps
 * idling the main looper and sleeping, so the library's threads and the queued messages get to
 * run. At the end, the bytes the printer received are printed as hex.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dp.printlibs.util.Trinstion;
import com.fenvono.dp_nbtlibs.BluetoothFactory;
import com.fenvono.stub.PrinterStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library's example: what an app does with BluetoothFactory. Robolectric is the Android host, and
 * the printer is the stand-in of stubs/. Run: mvn -B test -Dtest=PrinterExample
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterExample {
    /**
     * The same value names the printer and is passed to connectbt, so the connect reaches that
     * printer.
     */
    private static final String PRINTER_MAC = "66:55:44:33:22:11";

    @Test
    public void run() throws Exception {
        PrinterStandIn printer = new PrinterStandIn(PRINTER_MAC, "P58-Printer");

        // The Handler is bound to the main looper, so its messages are handled only while runFor
        // idles that looper.
        Handler app = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String data = String.valueOf(msg.getData());
                // Long payloads are cut to their first 60 characters plus "...": a 100-character
                // bundle string prints as 60 characters and the dots.
                System.out.println("app got " + name(msg.what) + " " + (data.length() > 60 ? data.substring(0, 60) + "..." : data));
            }
        };
        BluetoothFactory factory = BluetoothFactory.getBluetoothFactory(RuntimeEnvironment.getApplication(), app);

        // The wait after this call gives the link 500 ms before the name and address are read.
        BluetoothFactory.connectbt(PRINTER_MAC, false);
        runFor(500);
        System.out.println("connected to " + factory.getBTName() + " at " + factory.getBTMAC());
        factory.Check_Paper();
        runFor(200);
        factory.getVoltage();
        runFor(200);
        factory.PrintText("Hello printer", 1, 1, 0); // refused: the stand-in holds no printer key
        factory.PaperCut();
        runFor(200);
        factory.Disconnect();
        runFor(200);

        // This is read only after Disconnect and its wait, so it holds everything the session
        // sent.
        byte[] got = printer.received();
        System.out.println("printer received: " + Trinstion.toHex(got, 0, got.length));
    }

    private static String name(int what) {
        // Codes not listed here are printed as their number.
        switch (what) {
            case BluetoothFactory.CONNECT_STATE: return "CONNECT_STATE";
            case BluetoothFactory.CHECKPAGE_RESULT: return "CHECKPAGE_RESULT";
            case BluetoothFactory.VOLTAGE: return "VOLTAGE";
            case BluetoothFactory.VOLTAGE2: return "VOLTAGE2";
            case BluetoothFactory.BLEBACKDATA: return "BLEBACKDATA";
            default: return String.valueOf(what);
        }
    }

    /** Lets the library's threads and the app's main looper run. */
    private static void runFor(long ms) throws InterruptedException {
        // Each pass idles the main looper once and then sleeps 10 ms, so runFor(200) makes about
        // 20 passes. The deadline is checked before each pass, so 0 ms makes none.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
