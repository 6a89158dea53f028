/*
 * Robolectric tests of the image helpers that turn bitmaps into printer data, run with native
 * graphics so that bitmaps hold real pixels: greyscale conversion, scaling, rotation, width
 * alignment, dithering and thresholding, packing pixels into raster bytes, drawing text and views,
 * and reading a MAC address from a scanned code. halfBlack and hasInk are shared with the label
 * and receipt tests, which check their own output against the same eight-by-eight image.
 */
package com.dp.printlibs.ds;

import static com.dp.printlibs.ds.NormalPrintTest.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageProcessingTest {

    /** 8 x 8: the top four rows black, the rest white. */
    static Bitmap halfBlack() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 8; x++) {
                bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        return bitmap;
    }

    /** True where an image byte of the raster rows (after each row's 8-byte head) is set. */
    static boolean hasInk(byte[] cmd, int start, int rowLength) {
        for (int row = start; row < cmd.length; row += rowLength) {
            for (int i = row + 8; i < row + rowLength; i++) {
                if (cmd[i] != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void colourBecomesGrey() {
        Bitmap red = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        int grey = ImageProcessing.toGrayscale(red).getPixel(0, 0);
        assertTrue(Math.abs(Color.red(grey) - Color.green(grey)) < 8); // RGB_565 keeps 5 bits of red, 6 of green
        assertTrue(Color.red(grey) > 0 && Color.red(grey) < 255);
        // GrayImage gives one grey byte per pixel, with white as 0xFF and black as 0x00.
        assertArrayEquals(bytes(0xFF, 0x00), ImageProcessing.GrayImage(new int[]{Color.WHITE, Color.BLACK}));
    }

    @Test
    public void resizeRotateAndAlignChangeTheSize() {
        Bitmap resized = ImageProcessing.resizeImage(halfBlack(), 16, 4);
        assertEquals(16, resized.getWidth());
        assertEquals(4, resized.getHeight());
        Bitmap turned = ImageProcessing.adjustPhotoRotation(Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888), 90);
        assertEquals(4, turned.getWidth());
        assertEquals(8, turned.getHeight());
        // Width 10 is rounded up to the next multiple of 8, which is 16, and the added columns
        // take the given colour, as the white pixel at 15,2 shows.
        Bitmap aligned = ImageProcessing.alignBitmap(Bitmap.createBitmap(10, 3, Bitmap.Config.ARGB_8888), 8, 1, Color.WHITE);
        assertEquals(16, aligned.getWidth());
        assertEquals(Color.WHITE, aligned.getPixel(15, 2));
        Bitmap already = halfBlack();
        // A bitmap whose width is already a multiple of 8 comes back as the same object, not as a
        // copy.
        assertSame(already, ImageProcessing.alignBitmap(already, 8, 1, Color.WHITE));
    }

    @Test
    public void ditherAndThresholdMarkInk() {
        byte[] grey = bytes(0, 255, 100, 200);
        boolean[] dithered = new boolean[4];
        ImageProcessing.format_K_dither16x16(2, 2, grey, dithered);
        // True marks a pixel to print black: the grey values 0 and 100 become ink, while 255 and
        // 200 stay blank.
        assertArrayEquals(new boolean[]{true, false, true, false}, dithered);
        boolean[] threshold = new boolean[4];
        ImageProcessing.format_K_threshold(2, 2, grey, threshold); // mean 138
        assertArrayEquals(new boolean[]{true, false, true, false}, threshold);
        Bitmap mixed = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        mixed.setPixel(0, 0, Color.rgb(50, 50, 50));
        mixed.setPixel(1, 0, Color.rgb(150, 150, 150));
        ImageProcessing.format_K_threshold(mixed); // threshold (50 + 150) / 3: the count starts at 1
        // With the threshold (50 + 150) / 3 = 66, the grey value 50 falls below it and turns
        // black, while 150 turns white.
        assertEquals(Color.BLACK, mixed.getPixel(0, 0));
        assertEquals(Color.WHITE, mixed.getPixel(1, 0));
    }

    @Test
    public void rasterDataPadsEachLineToWholeBytes() {
        boolean[] line = new boolean[10];
        line[0] = true;
        line[9] = true;
        // Ten pixels need two bytes: pixel 0 is the top bit of the first byte (0x80), pixel 9 is
        // the second bit of the second byte (0x40), and the last six bits are padding.
        assertArrayEquals(bytes(0x80, 0x40), ImageProcessing.Image1ToRasterData(10, 1, line));
        // Each 8-pixel row of halfBlack packs into a single byte, so the result is four 0xFF rows
        // of ink followed by four 0x00 rows.
        assertArrayEquals(bytes(0xFF, 0xFF, 0xFF, 0xFF, 0, 0, 0, 0), ImageProcessing.genRasterData(halfBlack()));
        byte[] bw = ImageProcessing.bitmapToBWPix(halfBlack());
        // bitmapToBWPix gives one byte per pixel in row order, with 1 for black: index 0 lies in
        // the black top row, and 63 is the last white pixel.
        assertEquals(1, bw[0]);
        assertEquals(0, bw[63]);
    }

    @Test
    public void textAndViewsAreDrawnToBitmaps() {
        Bitmap text = ImageProcessing.textBitmap("Hi", 64, 24);
        assertEquals(32, text.getHeight()); // size under 48 gets 8 extra rows
        boolean ink = false;
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                // A pixel counts as ink when its red channel is below mid-grey.
                ink |= Color.red(text.getPixel(x, y)) < 128;
            }
        }
        assertTrue(ink);
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText("Hi");
        view.layout(0, 0, 40, 20);
        Bitmap drawn = ImageProcessing.convertViewToBitmap(view);
        assertNotNull(drawn);
        // The width of 40 set by layout becomes the width of the bitmap.
        assertEquals(40, drawn.getWidth());
    }

    @Test
    public void jiexiReadsTheMacOfAScannedCode() {
        ImageProcessing ips = new ImageProcessing();
        assertEquals("DC:0D:30:12:34:56", ips.jiexi("DCMSFEY5FY56"));
        // Lower-case input gives the same address as upper case.
        assertEquals("DC:0D:30:12:34:56", ips.jiexi("dcmsfey5fy56"));
        assertEquals("00:00:00:00:00:00", ips.jiexi("DCMSFEY5FY5")); // not 12 symbols
        assertEquals("00:00:00:00:00:00", ips.jiexi("DCMSFEY5FY52")); // 0, 1 and 2 are no symbols
    }
}
