/*
 * Checks the receipt-mode command builders by the exact bytes they return, mostly ESC and GS
 * sequences. The tests cover text framing, curves, barcodes, two QR encodings, raster images,
 * column layout and small helpers. The bytes helper lets the expected commands be written as int
 * literals, and halfBlackRows rebuilds the raster output expected for the half-black test image
 * one line at a time.
 */
package com.dp.printlibs.ds;

import static com.dp.printlibs.ds.ImageProcessingTest.halfBlack;
import static com.dp.printlibs.ds.ImageProcessingTest.hasInk;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dp.printlibs.util.DataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NormalPrintTest {
    /**
     * The head of one raster line in the GS v 0 command: mode 0, then a width of one byte and a
     * height of one row, both low first.
     */
    private static final byte[] ROW_HEAD = {0x1D, 0x76, 0x30, 0x00, 0x01, 0x00, 0x01, 0x00};

    static byte[] bytes(int... values) {
        // Each int is cast to a byte, so values from 0x80 to 0xFF become negative bytes with the
        // same bit pattern.
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    /** Eight one-line raster commands: four black rows, then four white. */
    private static byte[] halfBlackRows() {
        // Sixteen parts, a head and a one-byte image for each of the 8 rows, joined in order.
        byte[][] rows = new byte[16][];
        for (int i = 0; i < 8; i++) {
            rows[2 * i] = ROW_HEAD;
            rows[2 * i + 1] = bytes(i < 4 ? 0xFF : 0x00);
        }
        return DataUtils.byteArraysToBytes(rows);
    }

    @Test
    public void textIsFramedBySpacingSizeAndAlignInGbk() {
        // The reset 0x1B 0x40 comes first, the GBK bytes of 中 (0xD6 0xD0) and then 'A' follow the
        // setup, and CR LF ends the line.
        assertArrayEquals(bytes(0x1B, 0x40, 0x1B, 0x33, 0x10, 0x1D, 0x21, 0x11, 0x1B, 0x61, 0x01, 0xD6, 0xD0, 0x41, 0x0D, 0x0A),
                NormalPrint.printtext("中A", 2, 2, 10));
        // With the last two arguments set to 1, ESC ! 0x08 and GS B 1 are added ahead of the size
        // command.
        assertArrayEquals(bytes(0x1B, 0x40, 0x1B, 0x33, 0x00, 0x1B, 0x21, 0x08, 0x1D, 0x42, 0x01, 0x1D, 0x21, 0x00,
                0x1B, 0x61, 0x02, 0x41, 0x0D, 0x0A), NormalPrint.printtext("A", 3, 1, 15, 1, 1));
    }

    @Test
    public void curvePrecisionIsClampedTo1To100() {
        // The first argument is the precision: 0 is raised to 1 here, and 200 is lowered to 100 in
        // the next check; 300 and 5 follow as two bytes each, low first.
        assertArrayEquals(bytes(0x1B, 0x27, 0x01, 0x2C, 0x01, 0x05, 0x00), NormalPrint.PrintCurve(0, 300, 5));
        assertEquals(100, NormalPrint.PrintCurve(200, 0, 0)[2]);
    }

    @Test
    public void barcodeCarriesPositionSizeTypeAndDataAndFallsBackToCode128() {
        // Type 3 goes out as 0x43, with the data length 3 placed before the digits; in the next
        // check the unknown type 99 becomes 0x49 at bytes 16 to 18.
        assertArrayEquals(bytes(0x1B, 0x40, 0x1B, 0x61, 0x01, 0x1D, 0x48, 0x02, 0x1D, 0x68, 0x50, 0x00, 0x1D, 0x77, 0x02, 0x00,
                0x1D, 0x6B, 0x43, 0x03, '1', '2', '3'), NormalPrint.printBarcode("123", 2, 80, 3, 2, 2));
        assertArrayEquals(bytes(0x1D, 0x6B, 0x49), Arrays.copyOfRange(NormalPrint.printBarcode("1", 2, 80, 99, 0, 1), 16, 19));
    }

    @Test
    public void szQrCodeStoresItsLengthLowByteFirst() {
        // The data length 2 is written as 0x02 0x00 just before the data, and 0x1D 0x01 0x02
        // follows the data.
        assertArrayEquals(bytes(0x1B, 0x61, 0x02, 0x1D, 0x01, 0x03, 0x06, 0x1D, 0x01, 0x04, 0x03, 0x1D, 0x01, 0x01, 0x02, 0x00,
                'A', 'B', 0x1D, 0x01, 0x02), NormalPrint.printSZQRcode("AB", 6, 3, 3));
    }

    @Test
    public void escQrCodeClampsModuleLevelAndModel() {
        // Here module 1 is raised to 2, 20 is lowered to 15 and 9 to 4, and align 2 is sent as 1;
        // in the next call 8 is kept, 0 is raised to 1 and align 1 is sent as 0.
        assertArrayEquals(bytes(0x1B, 0x40, 0x1B, 0x61, 0x01, 0x1D, 0x77, 0x02, 0x1D, 0x6B, 0x61, 0x0F, 0x04, 0x02, 0x00, 'A', 'B'),
                NormalPrint.printQRcode("AB", 1, 20, 9, 2));
        assertArrayEquals(bytes(0x1B, 0x40, 0x1B, 0x61, 0x00, 0x1D, 0x77, 0x08, 0x1D, 0x6B, 0x61, 0x03, 0x01, 0x02, 0x00, 'A', 'B'),
                NormalPrint.printQRcode("AB", 8, 3, 0, 1));
    }

    @Test
    public void qrStoreLengthIsWrittenLowByteThenHighByte() {
        // The length of the store block is the data length plus 3, so 2 + 3 = 5 is written as 0x05
        // 0x00; module size 4 follows 0x43, and align 1 is sent as 0.
        assertArrayEquals(bytes(0x1B, 0x40, 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, 0x04, 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, 0x30,
                0x1D, 0x28, 0x6B, 0x05, 0x00, 0x31, 0x50, 0x30, 'A', 'B', 0x1B, 0x61, 0x00,
                0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x52, 0x30, 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30),
                NormalPrint.printQR("AB", 4, 1));
        byte[] twenty = NormalPrint.printQR("12345678901234567890", 9, 1);
        assertEquals(0x03, twenty[9]); // an unknown module size is 3
        // 20 characters plus 3 gives 23, which is 0x17.
        assertArrayEquals(bytes(0x1D, 0x28, 0x6B, 0x17, 0x00), Arrays.copyOfRange(twenty, 18, 23));
        byte[] long300 = NormalPrint.printQR("A".repeat(300), 4, 1);
        // 300 + 3 = 303 = 0x012F, so the high byte 0x01 comes into use.
        assertArrayEquals(bytes(0x1D, 0x28, 0x6B, 0x2F, 0x01), Arrays.copyOfRange(long300, 18, 23));
    }

    @Test
    public void rasterImagesPackEightPixelsABytePerLine() {
        byte[] pixels = new byte[16];
        pixels[0] = 1;
        pixels[7] = 1;
        // Pixels 0 and 7 are the high and low bits, giving 0x81; every 8-pixel line gets its own
        // head, with the last argument as the mode byte.
        assertArrayEquals(bytes(0x1D, 0x76, 0x30, 0x01, 0x01, 0x00, 0x01, 0x00, 0x81, 0x1D, 0x76, 0x30, 0x01, 0x01, 0x00, 0x01, 0x00, 0x00),
                NormalPrint.eachLinePixToCmd(pixels, 8, 1));
        // eachLinePixToCmd2 writes one head for both lines, with a height of 2, followed by their
        // bytes.
        assertArrayEquals(bytes(0x1D, 0x76, 0x30, 0x00, 0x01, 0x00, 0x02, 0x00, 0x81, 0x00), NormalPrint.eachLinePixToCmd2(pixels, 8, 0));
        byte[] black4 = bytes(0xFF, 0xFF, 0xFF, 0xFF, 0, 0, 0, 0);
        assertArrayEquals(black4, NormalPrint.DrawBitmap(8, 8, halfBlack(), 0));
        assertArrayEquals(black4, NormalPrint.DrawBitmap2(halfBlack(), 1));
        byte[] bw = NormalPrint.bitmapToBWPix(halfBlack());
        // The first 32 pixels, which are the four black rows, are 1, and the pixels after them are
        // 0.
        assertEquals(1, bw[31]);
        assertEquals(0, bw[32]);
        // PrintPicture sends align 1 as ESC a 0, while PrintPic adds a reset and sends align 2 as
        // 1.
        assertArrayEquals(DataUtils.byteArraysToBytes(new byte[][]{bytes(0x1B, 0x61, 0x00), halfBlackRows()}),
                NormalPrint.PrintPicture(halfBlack(), 8, 0, 1));
        assertArrayEquals(DataUtils.byteArraysToBytes(new byte[][]{bytes(0x1B, 0x40, 0x1B, 0x61, 0x01), halfBlackRows()}),
                NormalPrint.PrintPic(halfBlack(), 8, 0, 2));
        assertArrayEquals(halfBlackRows(), NormalPrint.PrintBWPic(halfBlack(), 8, 0));
    }

    @Test
    public void columnsPlaceEachTextAtItsPosition() {
        // The first column at 0 gets two zero bytes instead of a position, and the others use ESC
        // $ with 100, 200 and 300 written low first.
        assertArrayEquals(bytes(0x1B, 0x40, 0x00, 0x00, 'A', 0x1B, 0x24, 0x64, 0x00, 'B', 0x1B, 0x24, 0xC8, 0x00, 'C',
                0x1B, 0x24, 0x2C, 0x01, 'D', 0x0D, 0x0A), NormalPrint.columncontent("A", 0, "B", 100, "C", 200, "D", 300));
    }

    @Test
    public void fourthColumnIsPaddedByItsWidthInUnitsOf13() {
        byte[] padded = NormalPrint.columncontent("A", 0, "B", 100, "C", 200, "9.5", 300, 200);
        assertEquals("            9.5\r\n", new String(padded, 19, padded.length - 19)); // (200 - 39) / 13 = 12 spaces
        byte[] narrow = NormalPrint.columncontent("A", 0, "B", 100, "C", 200, "9.5", 300, 50);
        // 9.5 is three characters, 3 × 13 = 39, and (50 - 39) / 13 is 0, so no padding is added.
        assertEquals("9.5\r\n", new String(narrow, 19, narrow.length - 19));
    }

    @Test
    public void viewAndTextArePrintedAsImages() {
        byte[] text = NormalPrint.PrintTextBitmap("Hi", 64, 24, 1);
        assertEquals(5 + 32 * 16, text.length); // 32 rows of 8 header and 8 image bytes
        assertEquals(true, hasInk(text, 5, 16));
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText("Hi");
        view.measure(View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(32, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 64, 32);
        // A view laid out at 64 x 32 gives the same row count and size as the text bitmap above.
        byte[] image = NormalPrint.PrintTextBitmap(view, 64, 1);
        assertEquals(5 + 32 * 16, image.length);
        assertEquals(true, hasInk(image, 5, 16));
    }

    @Test
    public void int2byteIsLowByteFirstAndEnterIsALineFeed() {
        // 300 = 0x012C, written low byte first.
        assertArrayEquals(bytes(0x2C, 0x01), NormalPrint.int2byte(300));
        assertArrayEquals(bytes(0x0A), NormalPrint.print_enter());
    }
}
