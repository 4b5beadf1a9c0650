/*
 * Stand-in for the outside video engine's log switch: it keeps the levels it is given.
 */
package com.bykv.vk.component.ttvideo.utils;

public class TTVideoEngineLog {

    public static int level;

    public static void turnOn(int type, int on) {
        level = on;
    }
}
