package com.fenvono.dp_nbtlibs;

import static com.fenvono.dp_nbtlibs.AppHandler.await;
import static com.fenvono.dp_nbtlibs.AppHandler.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.fenvono.ble.IO;
import com.fenvono.stub.PrinterStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

/** BTFactory's BLE jobs, driven as an app drives them. */
@RunWith(RobolectricTestRunner.class)
public class BleJobsTest {
    private static final String MAC = "DC:0D:30:12:34:56";
    /** A scanned code that holds MAC. */
    private static final String CODE = "DCMSFEY5FY56";

    private AppHandler app;
    private BTFactory factory;
    private PrinterStandIn printer;

    @Before
    public void makeFactory() throws IOException {
        app = new AppHandler();
        factory = BTFactory.getBluetoothFactory(RuntimeEnvironment.getApplication(), app);
        printer = new PrinterStandIn(MAC, "BLE-Printer");
    }

    @After
    public void disconnect() {
        factory.Disconnect();
        settle();
    }

    private void scanSees() {
        await(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        printer.advertise();
    }

    /**
     * The printer takes the link: the app hears it open, gets the printer's notifications (a voltage as a
     * percentage, anything else as text; a braced reply that holds no voltage is passed over), and hears
     * it close on Disconnect.
     */
    private void linkOpensNotifiesAndCloses() throws InterruptedException {
        printer.acceptGatt();
        await(() -> "1".equals(app.last(41, "state")));
        assertTrue(printer.notify("{}\r\n"));
        assertTrue(printer.notify("{3.7}\r\n"));
        await(() -> "50%".equals(app.last(32, "Voltage")));
        assertTrue(printer.notify("OK\r\n"));
        await(() -> "OK\r\n".equals(app.last(33, "BLEBACKDATA")));
        factory.Disconnect();
        await(() -> "0".equals(app.last(41, "state")));
    }

    @Test
    public void connectbleOpensThePrinterThatTheScanSees() throws Exception {
        BTFactory.connectble(MAC, false);
        scanSees();
        linkOpensNotifiesAndCloses();
    }

    @Test
    public void connectbleToAPrinterThatNeverAnswersFails() {
        BTFactory.connectble(MAC, false);
        scanSees();
        await(() -> "0".equals(app.last(41, "state")));
    }

    @Test
    public void connectBELLinksToTheMac() throws Exception {
        BTFactory.connectBEL(MAC, false);
        linkOpensNotifiesAndCloses();
    }

    @Test
    public void connectBELLinksToTheMacThatAScannedCodeHolds() throws Exception {
        BTFactory.connectBEL(CODE, true);
        printer.acceptGatt();
        await(() -> "1".equals(app.last(41, "state")));
    }

    @Test
    public void aScannedTextWithoutItsEndMarkIsReadAsAWholeCode() {
        BTFactory.connectBEL("P58&" + CODE + "_1", true); // no ^: the whole text, which is no code
        BluetoothDevice zero = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:00:00:00:00:00");
        assertEquals(1, shadowOf(zero).getBluetoothGatts().size());
        shadowOf(zero).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED); // nobody there
        await(() -> "0".equals(app.last(41, "state")));
    }

    @Test
    public void connectBELWithNoMacOrABadMacDoesNothingAndLeavesTheNextConnect() throws Exception {
        BTFactory.connectBEL("", false);
        try {
            BTFactory.connectBEL("not a mac", false);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        settle();
        assertEquals(0, app.count(41));
        BTFactory.connectBEL(MAC, false);
        printer.acceptGatt();
        await(() -> "1".equals(app.last(41, "state")));
    }

    /** A port that one thread holds until it is told to let go. */
    private static class Port extends IO {
        final CountDownLatch held = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);

        void hold() {
            Lock();
            held.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
                return;
            }
            Unlock();
        }

        void pass() {
            Lock();
            Unlock();
        }
    }

    @Test
    public void aLockedPortIsFreedForTheThreadThatWaits() throws InterruptedException {
        Port port = new Port();
        Thread owner = new Thread(port::hold);
        Thread waiter = new Thread(port::pass);
        owner.setDaemon(true);
        waiter.setDaemon(true);
        owner.start();
        port.held.await();
        waiter.start();
        for (int i = 0; i < 400 && waiter.getState() != Thread.State.WAITING; i++) { // the waiter waits for the lock
            Thread.sleep(5);
        }
        port.release.countDown();
        owner.join(3000);
        waiter.join(3000);
        assertFalse(owner.isAlive() || waiter.isAlive());
    }
}
