/*
 * Checks the label-mode command builders against exact bytes. The drawing commands shown here
 * begin with 0x1A and a command byte, write x and y as two bytes low first, and end each string
 * field with a zero byte. A label is opened with PageBegin, filled with text, codes and images,
 * and closed and printed by printend; each of these is checked on its own.
 */
package com.dp.printlibs.ds;

import static com.dp.printlibs.ds.ImageProcessingTest.halfBlack;
import static com.dp.printlibs.ds.NormalPrintTest.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabelPrintTest {
    /** DrawBitmap of halfBlack at 0,0: 8 x 8, four black rows. */
    private static final byte[] HALF_BLACK_LABEL = bytes(0x1A, 0x21, 0x00, 0, 0, 0, 0, 0x08, 0x00, 0x08, 0x00,
            0xFF, 0xFF, 0xFF, 0xFF, 0, 0, 0, 0);

    @Test
    public void pageBeginOpensAPageOfTheGivenSize() {
        // The values 10, 20, 400 and 300 appear as 0x0A 0x00, 0x14 0x00, 0x90 0x01 and 0x2C 0x01,
        // since 400 = 0x0190 and 300 = 0x012C.
        assertArrayEquals(bytes(0x1A, 0x5B, 0x01, 0x0A, 0x00, 0x14, 0x00, 0x90, 0x01, 0x2C, 0x01, 0x00),
                LabelPrint.PageBegin(10, 20, 400, 300, 0));
    }

    @Test
    public void qrCodesCarryTheirPlaceAndFallBackToSize5AndLevel5() {
        // In both overloads the out-of-range argument 12 is written as 5, while the other values
        // are kept.
        assertArrayEquals(bytes(0x1A, 0x31, 0x00, 0x02, 0x02, 0x0A, 0x00, 0x14, 0x00, 0x05, 0x03, 'A', 'B', 0x00),
                LabelPrint.DrawLabelQRCode(10, 20, 2, 12, 3, "AB"));
        assertArrayEquals(bytes(0x1A, 0x31, 0x00, 0x02, 0x03, 0x0A, 0x00, 0x14, 0x00, 0x05, 0x01, 'A', 'B', 0x00),
                LabelPrint.DrawLabelQRCode(10, 20, 2, 3, 12, 1, "AB"));
    }

    @Test
    public void plainTextIsGbkWithItsSizeAndStyle() {
        // The character 中 is sent in GBK as 0xD6 0xD0 and is followed by the closing zero byte.
        assertArrayEquals(bytes(0x1A, 0x54, 0x01, 0x0A, 0x00, 0x14, 0x00, 0x00, 0x60, 0x10, 0x33, 0xD6, 0xD0, 0x00),
                LabelPrint.DrawPlainText(10, 20, 3, 1, "中"));
        assertEquals(0x11, LabelPrint.DrawPlainText(0, 0, 9, 0, "A")[10]); // unknown size: 24 x 24
        byte[] underlined = LabelPrint.DrawPlainText(10, 20, 20, 0, 1, "中");
        // Bytes 9 to 13 of the six-argument form hold the style byte, 0x01 for underline without
        // bold, followed by 0x20 and then the GBK text with its closing zero.
        assertArrayEquals(bytes(0x01, 0x20, 0xD6, 0xD0, 0x00), Arrays.copyOfRange(underlined, 9, 14));
        assertEquals(0x11, LabelPrint.DrawPlainText(0, 0, 1, 1, 1, "A")[9]); // bold and underlined
    }

    @Test
    public void barcodeCarriesTypeHeightAndHri() {
        // Type 0x6C is passed through, the height 80 is written as 0x50, and the 1 for the
        // human-readable line comes next.
        assertArrayEquals(bytes(0x1A, 0x30, 0x00, 0x0A, 0x00, 0x14, 0x00, 0x6C, 0x50, 0x01, 0x00, '1', '2', 0x00),
                LabelPrint.DrawBarcode(10, 20, 0x6C, 80, 1, 0, "12"));
    }

    @Test
    public void imagesAreDrawnAsBitmaps() {
        assertArrayEquals(HALF_BLACK_LABEL, LabelPrint.PrintLableImage(0, 0, 8, halfBlack()));
        assertArrayEquals(HALF_BLACK_LABEL, LabelPrint.PrintLableBWPic(0, 0, 8, halfBlack()));
        assertArrayEquals(HALF_BLACK_LABEL, LabelPrint.DrawBitmap2(0, 0, 8, 8, 0, halfBlack(), 0));
        byte[] pixels = new byte[8];
        pixels[0] = 1;
        // A single 8-pixel line with only pixel 0 set packs to 0x80; the head gives a width of 1
        // byte and 1 row, both low first.
        assertArrayEquals(bytes(0x1D, 0x76, 0x30, 0x00, 0x01, 0x00, 0x01, 0x00, 0x80), LabelPrint.eachLinePixToCmd(pixels, 8, 0));
    }

    @Test
    public void viewAndTextAreDrawnAsLabelImages() {
        byte[] text = LabelPrint.PrintLableTextBitmap(0, 0, 64, 24, "Hi");
        // The text image is 64 wide and 32 high, because size 24 gets 8 extra rows, so 8 bytes per
        // row times 32 rows follow the 11-byte head.
        assertArrayEquals(bytes(0x1A, 0x21, 0x00, 0, 0, 0, 0, 0x40, 0x00, 0x20, 0x00), Arrays.copyOf(text, 11));
        assertEquals(11 + 8 * 32, text.length);
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText("Hi");
        view.measure(View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(16, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 64, 16);
        // Measuring and laying out give the view the 64 x 16 size that it is drawn at.
        assertTrue(LabelPrint.PrintLableViewBitmap(0, 0, 64, view).length > 11);
    }

    @Test
    public void endPrintsTheLabelOnceOrTheGivenCopies() {
        // With no count the print command ends with 0x00; with a count of 2 it sends 0x01 and then
        // the count.
        assertArrayEquals(bytes(0x1A, 0x5D, 0x00, 0x1A, 0x4F, 0x00), LabelPrint.printend());
        assertArrayEquals(bytes(0x1A, 0x5D, 0x00, 0x1A, 0x4F, 0x01, 0x02, 0x00), LabelPrint.printend(2));
        // 300 = 0x012C, written low byte first.
        assertArrayEquals(bytes(0x2C, 0x01), LabelPrint.int2byte(300));
    }
}
