package com.fenvono.dp_nbtlibs.util;

/**
 * The printer key check as BTFactory names it: the same check and state as Checkey.
 */
public class Checkey2 extends Checkey {
}
