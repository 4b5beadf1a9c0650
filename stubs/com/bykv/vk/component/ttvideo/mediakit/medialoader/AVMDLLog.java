/*
 * Stand-in for the outside video engine's data loader log switch: it keeps the levels it is given.
 */
package com.bykv.vk.component.ttvideo.mediakit.medialoader;

public class AVMDLLog {

    public static int level;

    public static void turnOn(int type, int on) {
        level = on;
    }
}
