package com.fenvono.dp_nbtlibs;

import static com.fenvono.dp_nbtlibs.AppHandler.await;
import static com.fenvono.dp_nbtlibs.AppHandler.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;

import com.dp.printlibs.ds.NormalPrint;
import com.dp.printlibs.util.Trinstion;
import com.fenvono.dp_nbtlibs.util.Checkey;
import com.fenvono.stub.PrinterStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The classic Bluetooth jobs, driven as an app drives them, on each factory in turn. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassicJobsTest {
    private static final String MAC = "66:55:44:33:22:11";
    private static final String NAME = "P58-Printer";
    private static final byte[] KEY_QUERY = {0x1F, 0x2D, 0x4B, 0x00};
    private static final byte[] PAPER_QUERY = {0x10, 0x04, 0x04};

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> factories() {
        return Arrays.asList(new Object[]{"BluetoothFactory"}, new Object[]{"BTFactory"});
    }

    private final boolean ble;
    private Object factory;
    private AppHandler app;
    private PrinterStandIn printer;

    public ClassicJobsTest(String factoryName) {
        ble = factoryName.equals("BTFactory");
    }

    @Before
    public void makeFactory() {
        app = new AppHandler();
        factory = call("getBluetoothFactory", RuntimeEnvironment.getApplication(), app);
    }

    @After
    public void disconnect() {
        call("Disconnect");
        settle();
    }

    /** Calls the factory's public method of that name and number of arguments. */
    private Object call(String name, Object... args) {
        Class<?> type = ble ? BTFactory.class : BluetoothFactory.class;
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(factory, args);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no " + name);
    }

    private void connect() throws IOException {
        printer = new PrinterStandIn(MAC, NAME);
        call("connectbt", MAC, false);
        await(() -> "1".equals(app.last(9, "state")) && Checkey.CheckKeyErrorCount == 3);
    }

    private static int occurrences(byte[] all, byte[] part) {
        int n = 0;
        for (int i = 0; i + part.length <= all.length; i++) {
            n += Arrays.equals(all, i, i + part.length, part, 0, part.length) ? 1 : 0;
        }
        return n;
    }

    private void assertSends(byte[] expected, String method, Object... args) {
        int before = printer.received().length;
        call(method, args);
        await(() -> printer.received().length >= before + expected.length);
        byte[] all = printer.received();
        assertArrayEquals(method, expected, Arrays.copyOfRange(all, before, all.length));
    }

    @Test
    public void connectingReportsTheConnectedPrinter() throws IOException {
        connect();
        assertTrue((Boolean) call("is_connectbt"));
        assertEquals(NAME, call("getBTName"));
        assertEquals(MAC, call("getBTMAC"));
    }

    @Test
    public void anAddressWhereNothingAnswersFailsToConnect() throws IOException {
        String nobody = "12:34:56:78:9A:BC";
        // no device there: the stack's socket is closed before it connects, so connect() throws
        BluetoothAdapter.getDefaultAdapter().getRemoteDevice(nobody).createRfcommSocketToServiceRecord(UUID.randomUUID()).close();
        call("connectbt", nobody, false);
        await(() -> "2".equals(app.last(9, "state")));
        assertFalse((Boolean) call("is_connectbt"));
    }

    @Test
    public void aLinkThatThePrinterDropsIsReportedLost() throws IOException {
        connect();
        printer.dropLink();
        await(() -> "3".equals(app.last(9, "state")));
        assertFalse((Boolean) call("is_connectbt"));
    }

    @Test
    public void disconnectEndsTheLink() throws IOException {
        connect();
        call("Disconnect");
        await(() -> "0".equals(app.last(9, "state")));
        assertFalse((Boolean) call("is_connectbt"));
    }

    @Test
    public void checkPaperReportsThePaperAndIgnoresASecondCallWithin100ms() throws Exception {
        connect();
        call("Check_Paper");
        call("Check_Paper");
        await(() -> "1".equals(app.last(25, "state")));
        printer.setPaper(false);
        Thread.sleep(150);
        call("Check_Paper");
        await(() -> "0".equals(app.last(25, "state")));
        assertEquals(2, occurrences(printer.received(), PAPER_QUERY));
    }

    @Test
    public void voltageIsReadFromThePrinter() throws IOException {
        connect();
        printer.setVoltage(7.7f);
        call("getVoltage");
        await(() -> app.last(291, "Voltage") != null);
        assertEquals("66.6%", app.last(32, "Voltage"));
        assertEquals("7.7", app.last(291, "Voltage"));
    }

    @Test
    public void whatThePrinterSendsByItselfReachesTheApp() throws IOException {
        connect();
        printer.send((byte) 0x1F, (byte) 0x2D, (byte) 0x4F);
        await(() -> "true".equals(app.last(34, "printstate")));
        printer.send((byte) 0x1F, (byte) 0x2D, (byte) 0x45);
        await(() -> "false".equals(app.last(34, "printstate")));
        printer.send((byte) 0x13);
        await(() -> "false".equals(app.last(35, "flowcontrol")));
        printer.send((byte) 0x11);
        await(() -> "true".equals(app.last(35, "flowcontrol")));
        printer.send("OK".getBytes());
        await(() -> String.valueOf(app.last(33, "BLEBACKDATA")).startsWith("4F 4B 00"));
        if (ble) {
            printer.send("{3.7}".getBytes());
            await(() -> "3.7".equals(app.last(32, "Voltage")));
        }
    }

    @Test
    public void commandsReachThePrinterAsTheProtocolSays() throws IOException {
        connect();
        assertSends(new byte[]{0x1D, 0x28, 0x41, 0x02, 0x00, 0x00, 0x02}, "PrintTestPage");
        assertSends(new byte[]{0x1D, 0x56, 0x01}, "PaperCut");
        assertSends(new byte[]{0x1D, 0x56, 0x00}, "PaperAllCut");
        assertSends(new byte[]{0x1F, 0x2D, 0x44, 0x03, 0x00}, "setDensity", 3);
        assertSends(new byte[]{0x1F, 0x2D, 0x48, 0x2C, 0x01}, "setHeatTime", 300);
        assertSends(new byte[]{0x1F, 0x2D, 0x4E, 0x03, 'P', '5', '8'}, "setbtname", "P58");
        assertSends(new byte[]{0x1F, 0x2D, 0x4D, 0x02, 'D', 'P'}, "setDeviceName", "DP");
        assertSends(new byte[]{0x01, 0x02, 0x03}, "Sendbyte", (Object) new byte[]{0x01, 0x02, 0x03});
    }

    @Test
    public void printingIsRefusedByAPrinterWithoutAKey() throws Exception {
        connect();
        assertEquals(3, occurrences(printer.received(), KEY_QUERY));
        int before = printer.received().length;
        Bitmap image = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLACK);
        call("PrintText", "hello", 0, 0, 0);
        call("Align_Type", "2");
        call("PrintBarcode", "123456", 2, 80, 73, 0, 0);
        call("PrintQR", "https://example.org", 4, 0);
        call("PrintImage", image, 16, 0, 0);
        call("Printcolumncontent", "A", 0, "B", 100, "C", 200, "D", 300);
        call("LabelBegin", 400, 300);
        call("LableText", 0, 0, 3, 0, "label");
        call("LableBarcode", 0, 0, 80, 1, 0, "123456");
        call("LableImage", 0, 0, 16, image);
        call("Labelend");
        settle();
        assertEquals(before, printer.received().length);
        assertSends(new byte[]{0x1D, 0x56, 0x00}, "PaperAllCut"); // the link itself still carries
        if (!ble) { // BluetoothFactory keeps the image's hex in print_data.txt
            byte[] sent = NormalPrint.PrintPic(image, 16, 0, 0);
            File file = new File(Environment.getExternalStorageDirectory(), "print_data.txt");
            assertTrue(new String(Files.readAllBytes(file.toPath())).endsWith(Trinstion.toHex(sent, 0, sent.length)));
        }
    }

    @Test
    public void startBluetoothTurnsTheAdapterOnOrSaysThereIsNone() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        assertFalse(adapter.isEnabled());
        call("startBluetooth");
        assertTrue(adapter.isEnabled());
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        call("startBluetooth");
        assertEquals("不支持蓝牙功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alignSelectsLeftOrRight() {
        assertArrayEquals(new byte[]{0x1B, 0x61, 0x00}, (byte[]) call("Align", "3"));
        assertArrayEquals(new byte[]{0x1B, 0x61, 0x02}, (byte[]) call("Align", "2"));
        assertArrayEquals(new byte[]{0x1B, 0x61, 0x00}, (byte[]) call("Align", (Object) null));
    }
}
