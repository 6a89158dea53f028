/*
 * Builds raw byte packets for a label printer. Each public method encodes one element as an array
 * that starts with 0x1A and a command byte: a QR code, text, a barcode, a raster image, a page
 * region or the end of a label. Coordinates and sizes are packed as two bytes, low byte first. The
 * image methods reduce an Android Bitmap to one bit per pixel through ImageProcessing, and
 * DrawBitmap then wraps that data in an 11-byte header. Text is encoded with the shared static
 * codeing field, QR data always as UTF-8 and barcode data always as GBK.
 */
package com.dp.printlibs.ds;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.dp.printlibs.util.DataUtils;

import java.io.UnsupportedEncodingException;

/**
 * 标签打印类
 */
public class LabelPrint {
    /**
     * Charset name read only by the two DrawPlainText overloads. It is public and static, so
     * changing it affects every later text packet in the process.
     */
    public static String codeing = "GBK";

    /**
     * 打印二维码
     *
     * @param x       指定的 x 坐标
     * @param y       指定的 y 坐标
     * @param narrow  窄模块像素宽度 ，必须为 1 到 9
     * @param wide    宽模块像素宽度 ，必须为 1 到 9
     * @param level   错误修正等级
     * @param version 二维码版本，有效值为 0-40
     * @param info    二维码数据
     * @return
     */
    public static byte[] DrawLabelQRCode(int x, int y, int narrow, int wide, int level, int version, String info) {
        byte[] strBytes = null;
        try {
            strBytes = info.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //错误修正等级超过9时使用5
        if (level > 9) {
            level = 5;
        }
        // The layout is 11 header bytes, then the UTF-8 payload, then a 0x00 terminator. For info
        // "AB" the array is 14 bytes, with the text at indexes 11 and 12.
        byte[] data = new byte[1 + 2 + 4 + 3 + 1 + strBytes.length + 1];

        data[0] = 0x1A;
        data[1] = 0x31;
        data[2] = 0x00;
        // narrow and wide go into bytes 3 and 4 unchecked, so values outside 1 to 9 are sent as
        // given.
        data[3] = (byte) (narrow & 0xff);
        data[4] = (byte) (wide & 0xff);
        // Only 0 to 65535 survive the low/high split. For example, x=300 is written as 0x2C then
        // 0x01.
        data[5] = (byte) (x & 0xff);//x坐标 0,0
        data[6] = (byte) ((x >> 8) & 0xff);
        data[7] = (byte) (y & 0xff);//y坐标
        data[8] = (byte) ((y >> 8) & 0xff);
        data[9] = (byte) (level & 0xff);
        data[10] = (byte) (version & 0xff);

        DataUtils.copyBytes(strBytes, 0, data, 11, strBytes.length);
        data[data.length - 1] = 0x00;
        return data;
    }

    /**
     * 打印二维码
     *
     * @param x       指定的 x 坐标
     * @param y       指定的 y 坐标
     * @param model   二维码类型 标准条形码1 M型码 2
     * @param size    二维码大小 1-9
     * @param level   错误修正等级
     * @param info    二维码数据
     * @return
     */
    public static byte[] DrawLabelQRCode(int x, int y, int model, int size, int level, String info) {
        byte[] strBytes = null;
        try {
            strBytes = info.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //二维码大小超过9时使用5
        if (size > 9) {
            size = 5;
        }
        // Uses the same 11-byte header, payload and 0x00 terminator as the other overload. The
        // difference is in the header bytes: model goes in byte 3, byte 4 is fixed at 0x02, and
        // size and level fill bytes 9 and 10.
        byte[] data = new byte[1 + 2 + 4 + 3 + 1 + strBytes.length + 1];

        data[0] = 0x1A;
        data[1] = 0x31;
        data[2] = 0x00;
        data[3] = (byte) (model & 0xff);
        data[4] = 0x02;
        data[5] = (byte) (x & 0xff);//x坐标 0,0
        data[6] = (byte) ((x >> 8) & 0xff);
        data[7] = (byte) (y & 0xff);//y坐标
        data[8] = (byte) ((y >> 8) & 0xff);
        data[9] = (byte) (size & 0xff);
        data[10] = (byte) (level & 0xff);

        DataUtils.copyBytes(strBytes, 0, data, 11, strBytes.length);
        data[data.length - 1] = 0x00;
        return data;
    }


    /**
     * 标签结束
     *
     * @return
     */
    public static byte[] printend() {
        // Holds two three-byte commands in one array, 0x1A 0x5D 0x00 and then 0x1A 0x4F. The last
        // byte here is 0x00, where the copy-count overload uses 0x01.
        byte[] data = new byte[6];
        data[0] = 0x1A;
        data[1] = 0x5D;
        data[2] = 0x00;
        data[3] = 0x1A;
        data[4] = 0x4F;
        data[5] = 0x00;
        return DataUtils.byteArraysToBytes(new byte[][]{
                data,
        });
    }

    /**
     * 标签结束带打印份数
     *
     * @param copycount 打印份数
     * @return
     */
    public static byte[] printend(int copycount) {
        // The copy count follows the six command bytes as two bytes, low byte first, so counts
        // above 65535 wrap. For example, 3 gives 0x03 0x00.
        byte[] copys = int2byte(copycount);
        byte[] data = new byte[6];
        data[0] = 0x1A;
        data[1] = 0x5D;
        data[2] = 0x00;
        data[3] = 0x1A;
        data[4] = 0x4F;
        data[5] = 0x01;
        return DataUtils.byteArraysToBytes(new byte[][]{
                data,
                copys,
        });
    }

    /**
     * 打印普通文本
     *
     * @param x        指定的 x 坐标
     * @param y        指定的 y 坐标
     * @param type     字体大小 24x24 24x48 48x48 48x48 64x64 16x16 32x32
     * @param thicken  1 加粗 0不加粗
     * @param text     文本数据
     * @return
     */
    public static byte[] DrawPlainText(int x, int y, int type, int thicken, String text) {
        byte[] strBytes = null;
        try {
            strBytes = text.getBytes(codeing);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The header is 11 bytes: 0x1A 0x54 0x01, then x and y low/high, two scale bytes, a style
        // byte at index 9 and a font byte at index 10. The codeing-encoded text and a 0x00
        // terminator follow.
        byte[] data = new byte[1 + 2 + 4 + 3 + 1 + strBytes.length + 1];
        data[0] = 0x1A;
        data[1] = 0x54;
        data[2] = 0x01;
        data[3] = (byte) (x & 0xff);//x坐标 0,0
        data[4] = (byte) ((x >> 8) & 0xff);
        data[5] = (byte) (y & 0xff);//y坐标
        data[6] = (byte) ((y >> 8) & 0xff);
        data[7] = 0x00;//x放大 默认无
        // The scale bytes stay fixed whatever the type; only byte 10 changes with the font choice.
        data[8] = 0x60;//y放大
        if (thicken == 1) {//加粗
            data[9] = 0x10;
        } else {
            data[9] = 0x00;
        }
        // type 2 to 6 gives 0x22 to 0x66, 12 gives 0x12 and 11 gives 0x20. Any other value,
        // including 0 and 1, falls back to 0x11.
        if (type == 2) {
            data[10] = 0x22;
        } else if (type == 3) {
            data[10] = 0x33;
        } else if (type == 4) {
            data[10] = 0x44;
        }else if(type == 5){
            data[10] = 0x55;
        }else if(type == 6){
            data[10] = 0x66;
        }else if (type == 12) {
            data[10] = 0x12;
        }else if(type == 11){
            data[10] = 0x20;
        } else {
            data[10] = 0x11;
        }
        DataUtils.copyBytes(strBytes, 0, data, 11, strBytes.length);
        data[data.length - 1] = 0x00;
        return data;
    }


    /**
     * 打印普通文本 加下划线
     *
     * @param x         指定的 x 坐标
     * @param y         指定的 y 坐标
     * @param type      字体大小 24x24 24x48 48x48 48x48 64x64 16x16 32x32
     * @param thicken   1 加粗 0不加粗
     * @param underline 1 加下划线 0不加下划线
     * @param text      文本数据
     * @return
     */
    public static byte[] DrawPlainText(int x, int y, int type, int thicken, int underline, String text) {
        byte[] strBytes = null;
        try {
            strBytes = text.getBytes(codeing);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] data = new byte[1 + 2 + 4 + 3 + 1 + strBytes.length + 1];

        data[0] = 0x1A;
        data[1] = 0x54;//文本
        data[2] = 0x01;
        data[3] = (byte) (x & 0xff);//x坐标 0,0
        data[4] = (byte) ((x >> 8) & 0xff);
        data[5] = (byte) (y & 0xff);//y坐标
        data[6] = (byte) ((y >> 8) & 0xff);
        data[7] = 0x00;//x放大 默认无
        data[8] = 0x60;//y放大
        // Later assignments overwrite earlier ones, so the style byte ends as 0x10 for bold only,
        // 0x01 for underline only, 0x11 for both and 0x00 for neither.
        if (thicken == 1) {//加粗
            data[9] = 0x10;
        } else {
            data[9] = 0x00;
        }
        if (underline == 1) {
            data[9] = 0x01;
        }
        if (thicken == 1 && underline == 1) {
            data[9] = 0x11;
        }

        // The font mapping matches the other overload, except that code 20 rather than 11 selects
        // 0x20. In this overload, 11 falls through to 0x11.
        if (type == 2) {
            data[10] = 0x22;
        } else if (type == 3) {
            data[10] = 0x33;
        } else if (type == 4) {
            data[10] = 0x44;
        }else if(type == 5){
            data[10] = 0x55;
        }else if(type == 6){
            data[10] = 0x66;
        }else if (type == 12) {
            data[10] = 0x12;
        }else if(type == 20){
            data[10] = 0x20;
        } else {
            data[10] = 0x11;
        }
        DataUtils.copyBytes(strBytes, 0, data, 11, strBytes.length);
        data[data.length - 1] = 0x00;
        return data;
    }


    /**
     * 打印bitmap 指定宽度向上取整为8的倍数，原图宽度与之不同时先缩放到该宽度
     *
     * @param x        指定的 x 坐标
     * @param y        指定的 y 坐标
     * @param bmpwidth 图片宽度
     * @param bitmap   bitmap
     *                 注：缩放后的bitmap需调用recycle回收内存
     * @return byte[] result
     */
    public static byte[] PrintLableImage(int x, int y, int bmpwidth, Bitmap bitmap) {
        int dithering = 4352;
        // The target width is bmpwidth rounded up to a multiple of 8, and the height is scaled by
        // the same ratio and rounded up. For a 100x50 bitmap with bmpwidth 203: width is 208, and
        // height is 50*208/100 = 104.
        int width = (bmpwidth + 7) / 8 * 8;
        int height = bitmap.getHeight() * width / bitmap.getWidth();
        height = (height + 7) / 8 * 8;
        // The bitmap is resized only when its width differs from the target. alignBitmap is then
        // applied, and width and height are read again from its result, so DrawBitmap receives the
        // size of the bitmap that was actually rasterised.
        if (bitmap.getWidth() != width) {
            bitmap = ImageProcessing.resizeImage(bitmap, width, height);
        }
        bitmap = ImageProcessing.alignBitmap(bitmap, 8, 1, Color.WHITE);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        byte[] bitmapData = ImageProcessing.genRasterData(bitmap);
        return DrawBitmap(x, y, width, height, dithering, bitmapData);
    }

    /**
     * 打印bitmap (打印黑白位图，用二值化，此方法不能调色和过滤色)
     *
     * @param x        指定的 x 坐标
     * @param y        指定的 y 坐标
     * @param bmpwidth 未使用，按图片原宽度打印
     * @param bitmap   图片
     *                 注：缩放后的bitmap需调用recycle回收内存
     * @return byte[] result
     */
    public static byte[] PrintLableBWPic(int x, int y, int bmpwidth, Bitmap bitmap) {
        int width = bitmap.getWidth();//图片宽度
        int height = bitmap.getHeight();//图片高度
        int dithering = 4352;
        // The bitmap keeps its own size. Dither flag 1 makes DrawBitmap2 take the threshold branch
        // instead of the 16x16 dithering branch.
        return DrawBitmap2(x, y, width, height, dithering, bitmap, 1);
    }



    /**
     * 画图
     *
     * @param x          图片左上角横座标
     * @param y          图片左上角纵座标
     * @param width      图片宽度
     * @param height     图片高度
     * @param dithering  抖动参数
     * @param bitmapData bitmap
     * @return byte[]
     */
    private static byte[] DrawBitmap3(int x, int y, int width, int height, int dithering, byte[] bitmapData) {
        byte[] result = DataUtils.byteArraysToBytes(new byte[][]{

        });
        return result;
    }

    /**
     * 打印一维条形码
     * @param x 开始X坐标 0,0
     * @param y 开始Y坐标
     * @param btype 条形码类型
     * 64 UPCA      77 UPCE       E0~FD 65 JANA13  66 JANB8  67 JANB13 68 CODTB
     * 69 CODTA     70 CODED      71 ITF           72 MSI+    73 MSI-    74 MSI0
     * 75 PLESSY    76 EIA        6C C128          6D C128.1  6E C128.2 6F C128.3 (显示的字符不是总可变的)
     * 可变数值参数(有效值为60~7E)有效值为62~7E(下列C128例外)无效参数提前结束(C128 61~6F)
     * 76 EIA 0~3
     * @param high    字符高度
     * @param hori    HRI字符打印位置
     * @param hrifont HRI字符字体
     * @param content 条形码数据
     * @return
     */
    public static byte[] DrawBarcode(int x, int y, int btype, int high, int hori, int hrifont,String content) {
        byte[] strBytes = null;//一维码
        try {
            strBytes = content.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Uses the same 11-byte header, payload and 0x00 layout as the other element packets.
        // content is always GBK, whatever codeing holds, and btype, high, hori and hrifont are
        // each cut to one byte.
        byte[] data = new byte[1 + 2 + 4 + 3 + 1 + strBytes.length + 1];

        data[0] = 0x1A;
        data[1] = 0x30;//一维码
        data[2] = 0x00;//
        data[3] = (byte) (x&0xff);
        data[4] = (byte) ((x>>8)&0xff);
        data[5] = (byte) (y&0xff);
        data[6] = (byte) ((y>>8)&0xff);
        data[7] = (byte) (btype&0xff);
        data[8] = (byte) (high&0xff);
        data[9] = (byte) (hori&0xff);//HRI位置
        data[10] = (byte) (hrifont&0xff);//HRI字体
        DataUtils.copyBytes(strBytes, 0, data, 11, strBytes.length);
        data[data.length-1] = 0x00;
        return data;
    }

    /**
     * Turns an array of one byte per pixel, each 0 or 1, into one 0x1D 0x76 0x30 raster command
     * per pixel row. Any other pixel value would index past the two-entry tables. Pixels are read
     * as one continuous stream, so nWidth should be a multiple of 8 for the rows to line up.
     */
    public static byte[] eachLinePixToCmd(byte[] src, int nWidth, int nMode) {
        // 每个像素(0或1)在字节中对应的位值，最低位直接相加
        int[] bit7 = {0, 128};
        int[] bit6 = {0, 64};
        int[] bit5 = {0, 32};
        int[] bit4 = {0, 16};
        int[] bit3 = {0, 8};
        int[] bit2 = {0, 4};
        int[] bit1 = {0, 2};
        // For 16-pixel rows and 48 entries, this gives 3 rows of 2 bytes each, so the result is
        // 3*(2+8) = 30 bytes.
        int nHeight = src.length / nWidth;
        int nBytesPerLine = nWidth / 8;
        byte[] result = new byte[nHeight * (nBytesPerLine + 8)];
        int pos = 0;
        for (int i = 0; i < nHeight; i++) {
            int offset = i * (nBytesPerLine + 8);
            result[offset + 0] = 0x1D;
            result[offset + 1] = 0x76;
            result[offset + 2] = 0x30;
            // Only the low bit of nMode is kept. Bytes 4 and 5 carry the bytes per line, low then
            // high, and bytes 6 and 7 give a height of one row per command.
            result[offset + 3] = (byte) (nMode & 0x01);
            result[offset + 4] = (byte) (nBytesPerLine % 256);
            result[offset + 5] = (byte) (nBytesPerLine / 256);
            result[offset + 6] = 0x01;
            result[offset + 7] = 0x00;
            for (int k = 0; k < nBytesPerLine; k++) {

                // The first pixel of each group of eight is the most significant bit. For example,
                // pixels 1,0,0,0,0,0,0,1 give 128+1 = 0x81.
                result[offset + 8 + k] =
                        (byte) (
                                bit7[src[pos + 0]]
                                        + bit6[src[pos + 1]]
                                        + bit5[src[pos + 2]]
                                        + bit4[src[pos + 3]]
                                        + bit3[src[pos + 4]]
                                        + bit2[src[pos + 5]]
                                        + bit1[src[pos + 6]]
                                        + src[pos + 7])
                ;
                pos += 8;
            }
        }
        return result;
    }

    private static void overWriteBitmap(Bitmap bitmap, byte[] rasterData) {
        int width = bitmap.getHeight();
        int height = bitmap.getWidth();
        int pos = 0;
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                if (rasterData[pos] == 0x00) {
                    bitmap.setPixel(j, i, Color.WHITE);
                } else {
                    bitmap.setPixel(j, i, Color.BLACK);
                }
                pos++;
            }
        }
    }

    /**
     * The header is 0x1A 0x21 0x00 followed by x, y, width and height, each low/high. The payload
     * is sized as width*height/8, so bitmapData must not be longer or arraycopy throws. For
     * 208x104 that is 2704 data bytes, 2715 in total.
     */
    public static byte[] DrawBitmap(int x, int y, int width, int height, int dithering, byte[] bitmapData) {
        int bitmapSize = width * height / 8;
        byte[] result = new byte[bitmapSize + 11];
        result[0] = 0x1A;
        result[1] = 0x21;
        result[2] = 0x00;
        result[3] = (byte) (x&0xff);
        result[4] = (byte) ((x>>8)&0xff);
        result[5] = (byte) (y&0xff);
        result[6] = (byte) ((y>>8)&0xff);
        result[7] = (byte) (width&0xff);
        result[8] = (byte) ((width>>8)&0xff);
        result[9] = (byte) (height&0xff);
        result[10] = (byte) ((height>>8)&0xff);

        System.arraycopy(bitmapData, 0, result, 11, bitmapData.length);
        return result;
    }

    public static byte[] DrawBitmap2(int x, int y, int width, int height, int dithering, Bitmap bitmap, int dither) {
        byte[] greyBytes;
        int[] pixels;

        // The width is rounded up to a multiple of 8, and the image is resized to that width and
        // the given height. For example, a 203-wide image is stretched to 208 before its pixels
        // are read.
        width = (width + 7) / 8 * 8;

        pixels = new int[width * height];

        Bitmap sourceBitmap = ImageProcessing.resizeImage(bitmap, width, height);

        sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Pixels are converted to grayscale, then to one boolean per pixel: dither 0 uses the
        // 16x16 dithering routine and any other value uses a threshold. Image1ToRasterData then
        // packs the result for DrawBitmap.
        greyBytes = ImageProcessing.GrayImage(pixels);
        boolean[] dithered = new boolean[width * height];
        if (dither == 0)
            ImageProcessing.format_K_dither16x16(width, height, greyBytes, dithered);
        else
            ImageProcessing.format_K_threshold(width, height, greyBytes, dithered);
        byte[] bitmapData = ImageProcessing.Image1ToRasterData(width, height, dithered);

        return DrawBitmap(x, y, width, height, dithering, bitmapData);
    }


    // 打印标签视图
    public static byte[] PrintLableViewBitmap(int x, int y, int bmpwidth, View view) {

        // A null bitmap gives an empty array instead of a command, so the result can be appended
        // without a null check.
        Bitmap bitmap = ImageProcessing.convertViewToBitmap(view);
        if (bitmap != null) {
            return PrintLableImage(x, y, bmpwidth, bitmap);
        }
        return new byte[0];
    }

    // 打印标签文本
    public static byte[] PrintLableTextBitmap(int x, int y, int bmpwidth, int textsize, String text) {
        // bmpwidth serves both to build the text bitmap and as the print width given to
        // PrintLableImage.
        Bitmap bitmap = ImageProcessing.textBitmap(text, bmpwidth, textsize);
        if (bitmap != null) {
            return PrintLableImage(x, y, bmpwidth, bitmap);
        }
        return new byte[0];
    }


    /**
     * Returns a twelve-byte command: 0x1A 0x5B 0x01, then x, y, width and height low/high, then
     * one byte of poXML. For example, width 400 is written as 0x90 0x01.
     */
    public static byte[] PageBegin(int x, int y, int width, int height, int poXML) {
        return new byte[]{0x1A, 0x5B, 0x01, (byte) (x & 0xff), (byte) ((x >> 8) & 0xff), (byte) (y & 0xff), (byte) ((y >> 8) & 0xff),
                (byte) (width & 0xff), (byte) ((width >> 8) & 0xff), (byte) (height & 0xff), (byte) ((height >> 8) & 0xff), (byte) (poXML & 0xff)};
    }

    //int 转高低字节
    public static byte[] int2byte(int value) {
        // Bits above 16 are dropped, so 65537 gives 0x01 0x00.
        return new byte[]{(byte) (value & 0xff), (byte) ((value >> 8) & 0xff)};
    }


}
