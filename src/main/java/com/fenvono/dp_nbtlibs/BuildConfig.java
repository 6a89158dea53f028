package com.fenvono.dp_nbtlibs;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
