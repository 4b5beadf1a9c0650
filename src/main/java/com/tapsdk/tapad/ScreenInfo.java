/*
 * Display values shared across threads; zero and false until they are assigned.
 */
package com.tapsdk.tapad;

public final class ScreenInfo {

    public static volatile boolean initialized;
    public static volatile float density;
    public static volatile int heightPixels;
}
