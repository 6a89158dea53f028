/*
 * Tests small helpers: the name encoding that the printer key check relies on, hex text conversion
 * in both directions, and toasts that replace one another.
 */
package com.dp.printlibs.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Toast;

import com.dp.printlibs.ds.BTName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void namesAreEncodedAndDecodedBack() {
        assertEquals("BDBE", BTnamejiami.jiami("AB")); // reversed, then each byte inverted
        assertEquals("AB", BTnamejiami.jiemi("BDBE"));
        // Decoding undoes encoding, also for a longer name with a hyphen.
        assertEquals("P58-Printer", BTnamejiami.jiemi(BTnamejiami.jiami("P58-Printer")));
        // BTName gives the same results as BTnamejiami.
        assertEquals("BDBE", BTName.jiami("AB"));
        assertEquals("P58-Printer", BTName.jiemi(BTName.jiami("P58-Printer")));
    }

    @Test
    public void hexTextConvertsBothWays() {
        byte[] data = {0x1F, 0x0A, (byte) 0xA5};
        assertEquals("1F 0A A5", Trinstion.toHex(data, 0, 3));
        assertEquals("1F 0A ", Trinstion.toHex(data, 0, 2)); // n is an end, not the last byte
        assertEquals("1F0AA5", Trinstion.toHex2(data, 0, 3));
        // toHex1 copies bytes 1 and 2 of ABCD as text, with 3 as the end.
        assertEquals("BC", Trinstion.toHex1("ABCD".getBytes(), 1, 3));
        assertArrayEquals(data, Trinstion.hexStr2Bytes("1F 0A A5"));
        // A trailing odd digit is dropped, so seven digits give three bytes.
        assertArrayEquals(data, Trinstion.hexStr2Bytes("1F0AA5F"));
    }

    @Test
    public void toastShowsOneMessageAtATime() {
        Toast_message.ToastString(RuntimeEnvironment.getApplication(), "打印完成");
        Toast first = ShadowToast.getLatestToast();
        Toast_message.ToastStringLong(RuntimeEnvironment.getApplication(), "缺纸");
        assertEquals("缺纸", ShadowToast.getTextOfLatestToast());
        // Showing a new toast cancels the one still on screen.
        assertTrue(shadowOf(first).isCancelled());
        Toast_message.ToastString(null, "x"); // no context: only the current toast goes
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
        // Only two toasts were shown, because the call without a context cancels the current toast
        // and shows none.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
