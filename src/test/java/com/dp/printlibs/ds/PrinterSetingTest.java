/*
 * Checks the printer setting commands against exact bytes; each begins with 0x1F 0x2D and a
 * command letter, most carry values as two bytes low first, and the limits are tested with values
 * just past each clamp.
 */
package com.dp.printlibs.ds;

import static com.dp.printlibs.ds.NormalPrintTest.bytes;
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class PrinterSetingTest {

    @Test
    public void printModeIsBlackMarkOrNormal() {
        assertArrayEquals(bytes(0x1F, 0x2D, 0x6D, 0x02), PrinterSeting.printmode(2));
        // Mode 2 is sent as 2, and mode 1 as 0.
        assertArrayEquals(bytes(0x1F, 0x2D, 0x6D, 0x00), PrinterSeting.printmode(1));
    }

    @Test
    public void feedDistancesAreCappedAt300() {
        // The first value 400 is capped to 300 (0x2C 0x01) while 100 passes; the next call caps
        // the second value, 301, the same way.
        assertArrayEquals(bytes(0x1F, 0x2D, 0x43, 0x2C, 0x01, 0x64, 0x00), PrinterSeting.CursorandLendDistance(400, 100));
        assertArrayEquals(bytes(0x1F, 0x2D, 0x43, 0x64, 0x00, 0x2C, 0x01), PrinterSeting.CursorandLendDistance(100, 301));
    }

    @Test
    public void gapIsClampedTo100To3800() {
        assertArrayEquals(bytes(0x1F, 0x2D, 0x47, 0x64, 0x00), PrinterSeting.GapValue(99));
        // 99 is raised to 100 (0x64), and 3801 becomes 3800 = 0x0ED8.
        assertArrayEquals(bytes(0x1F, 0x2D, 0x47, 0xD8, 0x0E), PrinterSeting.GapValue(3801));
    }

    @Test
    public void densityIsSentAsGiven() {
        assertArrayEquals(bytes(0x1F, 0x2D, 0x44, 0x03, 0x00), PrinterSeting.setDensity(3));
    }

    @Test
    public void heatTimeIsClampedTo50To400() {
        assertArrayEquals(bytes(0x1F, 0x2D, 0x48, 0x32, 0x00), PrinterSeting.setHeatTime(49));
        // 49 is raised to 50, and 401 becomes 400 = 0x0190.
        assertArrayEquals(bytes(0x1F, 0x2D, 0x48, 0x90, 0x01), PrinterSeting.setHeatTime(401));
    }

    @Test
    public void lineSpacingIsClampedTo0To200() {
        assertArrayEquals(bytes(0x1F, 0x2D, 0x4C, 0x00, 0x00), PrinterSeting.setLineSpacing(-1));
        // -1 is raised to 0, and 201 becomes 200 = 0xC8.
        assertArrayEquals(bytes(0x1F, 0x2D, 0x4C, 0xC8, 0x00), PrinterSeting.setLineSpacing(201));
    }

    @Test
    public void labelReserveIsClampedTo50To200() {
        assertArrayEquals(bytes(0x1F, 0x2D, 0x52, 0x32, 0x00), PrinterSeting.setLableBit(49));
        assertArrayEquals(bytes(0x1F, 0x2D, 0x52, 0xC8, 0x00), PrinterSeting.setLableBit(201));
    }

    @Test
    public void speedIsClampedTo50To1600AndSentTwice() {
        assertArrayEquals(bytes(0x1F, 0x2D, 0x53, 0x32, 0x00, 0x32, 0x00), PrinterSeting.printseep(49));
        // 1601 becomes 1600 = 0x0640, and the value is written twice.
        assertArrayEquals(bytes(0x1F, 0x2D, 0x53, 0x40, 0x06, 0x40, 0x06), PrinterSeting.printseep(1601));
    }

    @Test
    public void baudRateIsSentAsGiven() {
        // 9600 = 0x2580, with the low byte 0x80 first.
        assertArrayEquals(bytes(0x1F, 0x2D, 0x55, 0x80, 0x25), PrinterSeting.printBaudRate(9600));
    }
}
