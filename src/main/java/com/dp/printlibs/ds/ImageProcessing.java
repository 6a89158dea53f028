/*
 * Turns Android bitmaps into one-bit pixel data and packed bytes, and decodes a 12-character code
 * into six colon-separated pairs. The image path runs from a bitmap, optionally scaled and made
 * grey, through getPixels, a mean-threshold or matrix-dither pass that writes 1 for dark and 0 for
 * light per pixel, and then into bytes holding eight pixels each, most significant bit first. The
 * dither methods read the static matrices that the static block fills when the class loads. The
 * instance methods jiexi, jiner and qufan work only through the Cmd and Global tables.
 */
package com.dp.printlibs.ds;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ImageProcessing {
    /**
     * Threshold matrices filled in the static block; Floyd16x16 is compared against a full 0..255
     * value and Floyd8x8 against that value shifted right by two.
     */
    private static int[][] Floyd4x4;
    private static int[][] Floyd8x8;
    private static int[][] Floyd16x16;

    /**
     * The result is a new RGB_565 bitmap, so alpha is dropped. Zero saturation makes all three
     * channels equal, which matters because the threshold and dither methods read only the low
     * (blue) byte of each pixel.
     */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0f);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return createBitmap;
    }

    // Maps each of the first 12 characters to the hexStr entry three positions further (or back).
    public String jiner(String hexString, boolean isEvenBit) {
        // Reads exactly the first 12 characters, so a shorter input throws. Each character is
        // compared with the one-character form of every hexStr entry, and a match at index j
        // appends the entry at j+3 (isEvenBit) or j-3.
        char[] addCodChar = hexString.toCharArray();
        String codeHex = "";
        int i = 0;
        while (true) {
            if (i >= 12) {
                break;
            }
            // A shift that falls outside hexStr appends nothing, so the result can be shorter than
            // 12 characters. If several entries match, each one appends.
            for (int j = 0; j < Cmd.PCmd.hexStr.length; j++) {
                if (String.valueOf(addCodChar[i]).equals(bytesToHexString(Cmd.PCmd.hexStr[j]))) {
                    if (isEvenBit) {
                        int asc = j + 3;
                        if (asc < Cmd.PCmd.hexStr.length) {
                            codeHex += bytesToHexString(Cmd.PCmd.hexStr[asc]);
                        }
                    } else {
                        int asc2 = j - 3;
                        if (asc2 >= 0) {
                            codeHex += bytesToHexString(Cmd.PCmd.hexStr[asc2]);
                        }
                    }
                }
            }
            i++;
        }
        return codeHex;
    }

    /**
     * The weights 19595 + 38469 + 7472 sum to 65536, so the shift by 16 keeps the result in
     * 0..255; alpha is masked off. White 0xFFFFFF gives 255, and pure red 0xFF0000 gives 255*19595
     * >> 16 = 76.
     */
    public static byte[] GrayImage(int[] fromPix) {
        byte[] su = new byte[fromPix.length];
        for (int r = 0; r < fromPix.length; r++) {
            int rgb = fromPix[r];
            int r2 = (16711680 & rgb) >> 16;
            int g = (65280 & rgb) >> 8;
            int b = rgb & 255;
            su[r] = (byte) (((((19595 * r2) + (38469 * g)) + (7472 * b)) >> 16) & 255);
        }
        return su;
    }

    public static byte[] bitmapToBWPix(Bitmap mBitmap) {
        int[] pix = new int[mBitmap.getWidth() * mBitmap.getHeight()];
        byte[] data = new byte[mBitmap.getWidth() * mBitmap.getHeight()];
        mBitmap.getPixels(pix, 0, mBitmap.getWidth(), 0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        // Dithers the low byte of each ARGB pixel, so the input should already be grey. The result
        // holds one byte per pixel: 1 for dark, 0 for light.
        format_K_dither16x16(pix, mBitmap.getWidth(), mBitmap.getHeight(), data);
        return data;
    }

    public static String bytesToHexString(byte b) {
        // Formats the byte as two hex digits and turns that pair back into one character, so the
        // result is a single char whose code equals the unsigned byte. For example, 0x41 gives
        // "41", which gives "A".
        return convertHexToString(String.format("%02X", b & 255));
    }

    public static String convertHexToString(String hex) {
        StringBuilder sb = new StringBuilder();
        // Consumes two digits at a time; a trailing odd digit is ignored.
        for (int i = 0; i < hex.length() - 1; i += 2) {
            String str = hex.substring(i, i + 2);
            sb.append((char) Integer.parseInt(str, 16));
        }
        return sb.toString();
    }

    /**
     * Walks a row-major buffer; the matrix is indexed by column, then row.
     */
    public static void format_K_dither16x16(int width, int height, byte[] src, boolean[] dst) {
        int offset = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // The matrix repeats every 16 pixels in both directions, and a pixel at or below
                // its cell value is dark (true). For example, a value of 200 at column 17, row 0
                // is compared with Floyd16x16[1][0] = 192 and comes out light.
                if ((src[offset] & 255) > Floyd16x16[j & 15][i & 15]) {
                    dst[offset] = false;
                } else {
                    dst[offset] = true;
                }
                offset++;
            }
        }
    }

    public static void format_K_threshold(int width, int height, byte[] src, boolean[] dst) {
        int offset = 0;
        int amount = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                amount += src[offset] & 255;
                offset++;
            }
        }
        // The mean uses integer division, so a zero width or height throws ArithmeticException.
        // The int sum overflows once an all-white image passes about 8.4 million pixels.
        int amount2 = (amount / height) / width;
        int offset2 = 0;
        for (int i2 = 0; i2 < height; i2++) {
            for (int j2 = 0; j2 < width; j2++) {
                if ((src[offset2] & 255) > amount2) {
                    dst[offset2] = false;
                } else {
                    dst[offset2] = true;
                }
                offset2++;
            }
        }
    }

    public static void format_K_threshold(int[] src, int width, int height, byte[] dst) {
        int offset = 0;
        int amount = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // src holds ARGB pixels here, so only the low (blue) byte enters the mean and the
                // comparison; dst gets 1 for dark and 0 for light.
                amount += src[offset] & 255;
                offset++;
            }
        }
        int amount2 = (amount / height) / width;
        int offset2 = 0;
        for (int i2 = 0; i2 < height; i2++) {
            for (int j2 = 0; j2 < width; j2++) {
                if ((src[offset2] & 255) > amount2) {
                    dst[offset2] = 0;
                } else {
                    dst[offset2] = 1;
                }
                offset2++;
            }
        }
    }

    // Decodes a 12-character encoded address into colon-separated form.
    public String jiexi(String macAddress) {
        // Any length other than 12 yields the all-zero address without decoding.
        if (macAddress.length() != 12) {
            return "00:00:00:00:00:00";
        }
        String addCodChar = macAddress.toUpperCase();
        char[] addCodCharArr = addCodChar.toCharArray();
        for (int i = 0; i < addCodCharArr.length; i++) {
            // A 0, 1 or 2 anywhere in the upper-cased input also yields the all-zero address.
            if (String.valueOf(addCodCharArr[i]).indexOf("0") >= 0 || String.valueOf(addCodCharArr[i]).indexOf("1") >= 0 || String.valueOf(addCodCharArr[i]).indexOf("2") >= 0) {
                return "00:00:00:00:00:00";
            }
        }
        String codeHex = jiner(addCodChar, false);
        // Needs jiner to return 12 characters; a shorter result makes substring throw. Each
        // two-character pair is bit-inverted separately.
        String codeHex3 = qufan(codeHex.substring(0, 2)) + qufan(codeHex.substring(2, 4)) + qufan(codeHex.substring(4, 6)) + qufan(codeHex.substring(6, 8)) + qufan(codeHex.substring(8, 10)) + qufan(codeHex.substring(10, 12));
        // Rearranges the inverted pairs in the order 5, 3, 4, 1, 2, 0, counting from the first
        // pair.
        String macHex = codeHex3.substring(10, 12) + ":" + codeHex3.substring(6, 8);
        return macHex + ":" + codeHex3.substring(8, 10) + ":" + codeHex3.substring(2, 4) + ":" + codeHex3.substring(4, 6) + ":" + codeHex3.substring(0, 2);
    }

    // Inverts the 8 bits of a two-digit hex value.
    private String qufan(String qu) {
        int goal = Integer.parseInt(qu, 16);
        String one = Integer.toBinaryString(goal);
        String two = "";
        // The loop below starts at binaryArr.length - one.length(), which skips a leading empty
        // element if split("") produces one.
        String[] binaryArr = one.split("");
        String binary = "";
        // toBinaryString drops leading zeros, and an inverted zero is 1. For 0x3C, "111100" gets
        // "11" prefixed and "000011" appended, giving "11000011".
        for (int i = 0; i < 8 - one.length(); i++) {
            binary += "1";
        }
        for (int i2 = binaryArr.length - one.length(); i2 < binaryArr.length; i2++) {
            if (binaryArr[i2].equals("1")) {
                binary += "0";
            } else {
                binary += "1";
            }
        }
        // Each four-bit half is matched against Cmd.Constant.binaryArray, and the matching index
        // picks the hexStr character. The high half sets two and the low half appends to it.
        for (int i3 = 0; i3 < Global.binaryArray.length; i3++) {
            if (Cmd.Constant.binaryArray(i3).equals(binary.substring(0, 4))) {
                two = bytesToHexString(Cmd.PCmd.hexStr[i3]);
            }
        }
        for (int i4 = 0; i4 < Global.binaryArray.length; i4++) {
            if (Cmd.Constant.binaryArray(i4).equals(binary.substring(4, 8))) {
                two += bytesToHexString(Cmd.PCmd.hexStr[i4]);
            }
        }
        return two;
    }

    public static void format_K_threshold(Bitmap bitmap) {
        int iHeight = bitmap.getHeight();
        int iWidth = bitmap.getWidth();
        // Starting the count at 1 keeps the division safe when every pixel is pure 0 or 255; then
        // am is 0, so the threshold is 0 and only value-0 pixels turn black.
        int iam = 1;
        int am = 0;
        for (int j = 0; j < iHeight; j++) {
            for (int k = 0; k < iWidth; k++) {
                // Reads the low (blue) byte; pure 0 and 255 are excluded from the mean so that
                // existing black and white areas do not pull it.
                int p = bitmap.getPixel(k, j) & 255;
                if (p != 0 && p != 255) {
                    am += p;
                    iam++;
                }
            }
        }
        int amount2 = am / iam;
        for (int j2 = 0; j2 < iHeight; j2++) {
            for (int k2 = 0; k2 < iWidth; k2++) {
                if ((bitmap.getPixel(k2, j2) & 255) > amount2) {
                    // Writes in place, so the bitmap must be mutable.
                    bitmap.setPixel(k2, j2, Color.WHITE);
                } else {
                    bitmap.setPixel(k2, j2, Color.BLACK);
                }
            }
        }
    }

    static {
        // Element 0 of the first row of each matrix keeps Java's default of 0.
        int[] iArr = new int[16];
        iArr[1] = 128;
        iArr[2] = 32;
        iArr[3] = 160;
        iArr[4] = 8;
        iArr[5] = 136;
        iArr[6] = 40;
        iArr[7] = 168;
        iArr[8] = 2;
        iArr[9] = 130;
        iArr[10] = 34;
        iArr[11] = 162;
        iArr[12] = 10;
        iArr[13] = 138;
        iArr[14] = 42;
        iArr[15] = 170;
        Floyd16x16 = new int[][]{iArr, new int[]{192, 64, 224, 96, 200, 72, 232, 104, 194, 66, 226, 98, 202, 74, 234, 106}, new int[]{48, 176, 16, 144, 56, 184, 24, 152, 50, 178, 18, 146, 58, 186, 26, 154}, new int[]{240, 112, 208, 80, 248, 120, 216, 88, 242, 114, 210, 82, 250, 122, 218, 90}, new int[]{12, 140, 44, 172, 4, 132, 36, 164, 14, 142, 46, 174, 6, 134, 38, 166}, new int[]{204, 76, 236, 108, 196, 68, 228, 100, 206, 78, 238, 110, 198, 70, 230, 102}, new int[]{60, 188, 28, 156, 52, 180, 20, 148, 62, 190, 30, 158, 54, 182, 22, 150}, new int[]{252, 124, 220, 92, 244, 116, 212, 84, 254, 126, 222, 94, 246, 118, 214, 86}, new int[]{3, 131, 35, 163, 11, 139, 43, 171, 1, 129, 33, 161, 9, 137, 41, 169}, new int[]{195, 67, 227, 99, 203, 75, 235, 107, 193, 65, 225, 97, 201, 73, 233, 105}, new int[]{51, 179, 19, 147, 59, 187, 27, 155, 49, 177, 17, 145, 57, 185, 25, 153}, new int[]{243, 115, 211, 83, 251, 123, 219, 91, 241, 113, 209, 81, 249, 121, 217, 89}, new int[]{15, 143, 47, 175, 7, 135, 39, 167, 13, 141, 45, 173, 5, 133, 37, 165}, new int[]{207, 79, 239, 111, 199, 71, 231, 103, 205, 77, 237, 109, 197, 69, 229, 101}, new int[]{63, 191, 31, 159, 55, 183, 23, 151, 61, 189, 29, 157, 53, 181, 21, 149}, new int[]{254, 127, 223, 95, 247, 119, 215, 87, 253, 125, 221, 93, 245, 117, 213, 85}};
        int[] iArr2 = new int[8];
        iArr2[1] = 32;
        iArr2[2] = 8;
        iArr2[3] = 40;
        iArr2[4] = 2;
        iArr2[5] = 34;
        iArr2[6] = 10;
        iArr2[7] = 42;
        // Floyd8x8 holds values 0..63, which match the range of a byte shifted right by two in
        // format_K_dither8x8.
        Floyd8x8 = new int[][]{iArr2, new int[]{48, 16, 56, 24, 50, 18, 58, 26}, new int[]{12, 44, 4, 36, 14, 46, 6, 38}, new int[]{60, 28, 52, 20, 62, 30, 54, 22}, new int[]{3, 35, 11, 43, 1, 33, 9, 41}, new int[]{51, 19, 59, 27, 49, 17, 57, 25}, new int[]{15, 47, 7, 39, 13, 45, 5, 37}, new int[]{63, 31, 55, 23, 61, 29, 53, 21}};
        int[] iArr3 = new int[4];
        iArr3[1] = 8;
        iArr3[2] = 2;
        iArr3[3] = 10;
        Floyd4x4 = new int[][]{iArr3, new int[]{12, 4, 14, 6}, new int[]{3, 11, 1, 9}, new int[]{15, 7, 13, 5}};
    }

    public static void format_K_dither16x16(int[] src, int width, int height, byte[] dst) {
        int offset = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                if ((src[offset] & 255) > Floyd16x16[j & 15][i & 15]) {
                    dst[offset] = 0;
                } else {
                    dst[offset] = 1;
                }
                offset++;
            }
        }
    }

    public static void format_K_dither8x8(int[] src, int width, int height, byte[] dst) {
        int offset = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // The shift maps 0..255 onto 0..63; for example, 200 becomes 50, which at column
                // 0, row 0 exceeds 0 and is light.
                if (((src[offset] & 255) >> 2) > Floyd8x8[j & 7][i & 7]) {
                    dst[offset] = 0;
                } else {
                    dst[offset] = 1;
                }
                offset++;
            }
        }
    }

    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Independent x and y factors, so the aspect ratio is not kept. For example, 200x100
        // scaled to 384x192 uses 1.92 on both axes.
        matrix.postScale(((float) w) / width, ((float) h) / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private static int PixOffset(int iWidth, int i, int j) {
        return (iWidth * j) + i;
    }

    public static Bitmap adjustPhotoRotation(Bitmap bm, int rotateValue) {
        Matrix m = new Matrix();
        // Rotates about the centre; createBitmap sizes the result to the rotated bounds, so 90
        // degrees swaps width and height. Running out of memory returns null.
        m.setRotate(rotateValue, bm.getWidth() / 2.0f, bm.getHeight() / 2.0f);
        try {
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap alignBitmap(Bitmap bitmap, int alignWidth, int alignHeight, int bgcolor) {
        // Returns the same instance when both sides are already multiples; an align value of zero
        // throws ArithmeticException.
        if (bitmap.getWidth() % alignWidth == 0 && bitmap.getHeight() % alignHeight == 0) {
            return bitmap;
        }
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        int[] pixels = new int[originWidth * originHeight];
        bitmap.getPixels(pixels, 0, originWidth, 0, 0, originWidth, originHeight);
        // Counts blocks rounded up. Width 100 with align 8 gives 13 blocks, which is 104 pixels,
        // and columns 100..103 get bgcolor.
        int newWidth = ((originWidth + alignWidth) - 1) / alignWidth;
        int newHeight = ((originHeight + alignHeight) - 1) / alignHeight;
        int[] newPixels = new int[newWidth * newHeight * alignWidth * alignHeight];
        Bitmap newBitmap = Bitmap.createBitmap(newWidth * alignWidth, newHeight * alignHeight, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < newHeight * alignHeight; i++) {
            for (int j = 0; j < newWidth * alignWidth; j++) {
                if (i >= originHeight || j >= originWidth) {
                    newPixels[(newWidth * alignWidth * i) + j] = bgcolor;
                } else {
                    newPixels[(newWidth * alignWidth * i) + j] = pixels[(originWidth * i) + j];
                }
            }
        }
        newBitmap.setPixels(newPixels, 0, newWidth * alignWidth, 0, 0, newWidth * alignWidth, newHeight * alignHeight);
        return newBitmap;
    }

    private static byte[] pixToRaster(byte[] imgData) {
        // Packs the whole buffer as one stream of bits, so any trailing count below 8 is dropped
        // and rows line up only when the width is a multiple of 8.
        byte[] res = new byte[imgData.length / 8];
        int pxi = 0;
        for (int rx = 0; rx < res.length; rx++) {
            // Each entry must be 0 or 1, since it indexes two-element arrays; the first entry
            // becomes bit 7. For example, 1,0,0,0,0,0,0,1 gives 129.
            res[rx] = (byte) (((((((new int[]{0, 128}[imgData[pxi]] + new int[]{0, 64}[imgData[pxi + 1]]) + new int[]{0, 32}[imgData[pxi + 2]]) + new int[]{0, 16}[imgData[pxi + 3]]) + new int[]{0, 8}[imgData[pxi + 4]]) + new int[]{0, 4}[imgData[pxi + 5]]) + new int[]{0, 2}[imgData[pxi + 6]]) + imgData[pxi + 7]);
            pxi += 8;
        }
        return res;
    }

    private static byte[] thresholdToBWPic(Bitmap mBitmap) {
        int[] pix = new int[mBitmap.getWidth() * mBitmap.getHeight()];
        byte[] data = new byte[mBitmap.getWidth() * mBitmap.getHeight()];
        mBitmap.getPixels(pix, 0, mBitmap.getWidth(), 0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        // Uses the mean threshold on the blue byte, giving one 0/1 byte per pixel.
        format_K_threshold(pix, mBitmap.getWidth(), mBitmap.getHeight(), data);
        return data;
    }

    public static byte[] genRasterData(Bitmap mBitmap) {
        byte[] imgData = thresholdToBWPic(mBitmap);
        return pixToRaster(imgData);
    }

    private static void overWriteBitmap(Bitmap bitmap, byte[] bits) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        int offset = 0;
        for (int j = 0; j < height; j++) {
            for (int k = 0; k < width; k++) {
                // 0 means light and anything else means dark, matching the output of
                // thresholdToBWPic.
                if (bits[offset] == 0) {
                    bitmap.setPixel(k, j, Color.WHITE);
                } else {
                    bitmap.setPixel(k, j, Color.BLACK);
                }
                offset++;
            }
        }
    }

    public static Bitmap getBWedBitmap(Bitmap bitmap, int width) {
        int newWidth = (width + 7) / 8;
        // Rounds the width up to a multiple of 8 and scales the height to keep the aspect ratio,
        // rounded up to a multiple of 8. For 200x100 with width 384: newWidth = 48, height =
        // (192+7)/8 = 24, so 192 pixels.
        int newHeight = ((bitmap.getHeight() * (newWidth * 8)) / bitmap.getWidth() + 7) / 8;
        // When the width already matches, no resize happens and the height keeps its own value.
        // toGrayscale returns a new mutable bitmap, which is what overWriteBitmap needs.
        Bitmap newBitmap = toGrayscale(bitmap.getWidth() != newWidth * 8 ? resizeImage(bitmap, newWidth * 8, newHeight * 8) : bitmap);
        overWriteBitmap(newBitmap, thresholdToBWPic(newBitmap));
        return newBitmap;
    }

    public static byte[] Image1ToRasterData(int lineByte, int lines, boolean[] image) {
        // lineByte is the pixel count per line; each line takes its own bytes, rounded up, so
        // lines never share a byte.
        byte[] res = new byte[((lineByte + 7) / 8) * lines];
        int offset = 0;
        int scanByte = 0;
        int bitModulo = 0;
        for (int j = 0; j < lines; j++) {
            for (int k = 0; k < lineByte; k++) {
                int grayOffset = PixOffset(lineByte, k, j);
                bitModulo = k % 8;
                if (bitModulo == 0) {
                    scanByte = (image[grayOffset] ? 1 : 0) << (7 - bitModulo);
                } else {
                    scanByte |= (image[grayOffset] ? 1 : 0) << (7 - bitModulo);
                }
                // The partial last byte of a line is stored with zero low bits. With lineByte 10,
                // pixels 8 and 9 fill bits 7 and 6 of the line's second byte, which is written
                // when k is 9.
                if (bitModulo == 7 || k == lineByte - 1) {
                    res[offset] = (byte) scanByte;
                    offset++;
                }
            }
        }
        return res;
    }

    public static Bitmap convertViewToBitmap(View view) {
        try {
            view.clearFocus();
            view.setPressed(false);
            boolean willNotCache = view.willNotCacheDrawing();
            view.setWillNotCacheDrawing(false);
            int color = view.getDrawingCacheBackgroundColor();
            // Clearing the background colour and destroying a cache built with another colour
            // makes the capture use a transparent background; the old settings are restored after
            // the copy.
            view.setDrawingCacheBackgroundColor(0);
            if (color != 0) {
                view.destroyDrawingCache();
            }
            view.buildDrawingCache();
            Bitmap cacheBitmap = view.getDrawingCache();
            if (cacheBitmap == null) {
                return null;
            }
            // The PNG round trip yields an independent bitmap, so it stays valid after
            // destroyDrawingCache below.
            Bitmap bitmap = compressImage(cacheBitmap);
            view.destroyDrawingCache();
            view.setWillNotCacheDrawing(willNotCache);
            view.setDrawingCacheBackgroundColor(color);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap textBitmap(String text, int width, int txtSize) {
        // Size 24 gives a height of 24+3+5 = 32, while size 60 gives 63.
        int height = txtSize + 3;
        if (txtSize < 48) {
            height += 5;
        }
        Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);
        canvas.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setTypeface(Typeface.create("仿宋", Typeface.NORMAL));
        p.setTextAlign(Paint.Align.LEFT);
        p.setAntiAlias(true);
        p.setTextSize(txtSize);
        p.setColor(Color.BLACK);
        // Above size 48, the baseline moves up to 0.8 of the size so that the text fits the
        // smaller padding.
        if (txtSize > 48) {
            canvas.drawText(text, 0.0f, (int) (txtSize * 0.8d), p);
        } else {
            canvas.drawText(text, 0.0f, txtSize, p);
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return mBitmap;
    }

    private static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so the decoded copy keeps the pixels
        // unchanged.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }
}
