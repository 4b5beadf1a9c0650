package com.tapsdk.tapad;

/**
 * Screen density and height, recorded once by init.
 */
public final class ScreenInfo {

    public static volatile boolean initialized;
    public static volatile float density;
    public static volatile int heightPixels;
}
