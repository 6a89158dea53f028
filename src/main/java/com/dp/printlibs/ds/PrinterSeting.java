/*
 * Builds printer configuration packets. Each starts with 0x1F 0x2D and an ASCII-letter command
 * byte, followed by its parameters. Most setters clamp their argument to a fixed range, then pass
 * the command bytes and NormalPrint.int2byte's form of the value to DataUtils.byteArraysToBytes.
 * The methods share no state.
 */
package com.dp.printlibs.ds;

import com.dp.printlibs.util.DataUtils;

/**
 * 打印机参数设置
 */
public class PrinterSeting {

    /**
     * Enter Normal mode
     *
     * @param mode 0 normal mode ; 1 labelMode ; 2 blackMarkMode
     * @return
     */
    public static byte[] printmode(int mode) {
        // Only mode 2 sends 0x02; modes 0, 1 and every other value send 0x00.
        if (mode == 2) {
            return new byte[]{0x1F, 0x2D, 0x6D, 0x02};
        } else {
            return new byte[]{0x1F, 0x2D, 0x6D, 0x00};
        }

    }

    /**
     * 打印机走纸
     *
     * @param cursor 纸张走出打印机高度  1/300inch
     * @param lend   纸张走出打印机高度  1/300inch
     * @return
     */
    public static byte[] CursorandLendDistance(int cursor, int lend) {
        byte[] data = new byte[]{0x1F, 0x2D, 0x43};
        // Both distances are capped at 300 but have no lower bound, so negative values pass
        // through. cursor is sent before lend.
        if (lend > 300) lend = 300;
        if (cursor > 300) cursor = 300;
        byte[] data1 = NormalPrint.int2byte(cursor);
        byte[] data2 = NormalPrint.int2byte(lend);

        return DataUtils.byteArraysToBytes(new byte[][]{
                data,
                data1,
                data2
        });
    }

    /**
     * Set Label Gap Value
     *
     * @param distance
     * @return
     */
    public static byte[] GapValue(int distance) {
        // The gap is clamped to 100 to 3800, so 50 is sent as 100 and 5000 as 3800.
        if (distance < 100) distance = 100;
        else if (distance > 3800)
            distance = 3800;
        byte[] data1 = NormalPrint.int2byte(distance);

        return DataUtils.byteArraysToBytes(new byte[][]{
                new byte[]{0x1F, 0x2D, 0x47},
                data1
        });
    }

    /**
     * Set Density Level
     *
     * @param level 0、1；2、3；4、5；6、7；8、9
     * @return
     */
    public static byte[] setDensity(int level) {
        // level is sent without any range check.
        byte[] data1 = NormalPrint.int2byte(level);

        return DataUtils.byteArraysToBytes(new byte[][]{
                new byte[]{0x1F, 0x2D, 0x44},
                data1
        });
    }

    /**
     * Set Heat Time
     *
     * @param time
     * @return
     */
    public static byte[] setHeatTime(int time) {
        // Heat time is clamped to 50 to 400.
        if (time < 50) time = 50;
        else if (time > 400) time = 400;
        byte[] data1 = NormalPrint.int2byte(time);

        return DataUtils.byteArraysToBytes(new byte[][]{
                new byte[]{0x1F, 0x2D, 0x48},
                data1
        });
    }

    /**
     * Set Line Spacing in Normal mode
     *
     * @param linespacing
     * @return
     */
    public static byte[] setLineSpacing(int linespacing) {
        if (linespacing < 0) linespacing = 0;
        else if (linespacing > 200) linespacing = 200;
        byte[] data1 = NormalPrint.int2byte(linespacing);

        return DataUtils.byteArraysToBytes(new byte[][]{
                new byte[]{0x1F, 0x2D, 0x4C},
                data1
        });
    }

    /**
     * 设置标签预留空间
     *
     * @param num
     * @return
     */
    public static byte[] setLableBit(int num) {
        // Reserved space is clamped to 50 to 200, so 20 becomes 50.
        if (num < 50) num = 50;
        else if (num > 200) num = 200;
        byte[] data1 = NormalPrint.int2byte(num);

        return DataUtils.byteArraysToBytes(new byte[][]{
                new byte[]{0x1F, 0x2D, 0x52},
                data1
        });
    }

    /**
     * print seep
     *
     * @param
     * @return
     */
    public static byte[] printseep(int seep) {
        byte[] data = new byte[]{0x1F, 0x2D, 0x53};
        if (seep > 1600) seep = 1600;
        else if (seep < 50) seep = 50;
        byte[] data1 = NormalPrint.int2byte(seep);

        // The clamped speed value is appended twice after the three command bytes.
        return DataUtils.byteArraysToBytes(new byte[][]{
                data,
                data1,
                data1
        });
    }

    /**
     * 设置波特率
     */
    public static byte[] printBaudRate(int baudrate) {
        // The baud rate is passed on with no range check.
        byte[] data1 = NormalPrint.int2byte(baudrate);

        return DataUtils.byteArraysToBytes(new byte[][]{
                new byte[]{0x1F, 0x2D, 0x55},
                data1
        });
    }
}
