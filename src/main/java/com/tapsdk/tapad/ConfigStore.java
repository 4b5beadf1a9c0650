/*
 * NativeAdLoader sends the installed list with every ad request; a CopyOnWriteArrayList lets
 * worker threads read it while another thread fills it.
 */
package com.tapsdk.tapad;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Filled once by ConfigLoadCallback: the config's packages that are installed here.
 */
public final class ConfigStore {

    public static final class Holder {

        public static final ConfigStore instance = new ConfigStore();
    }

    public volatile boolean loaded;
    public final List<String> installed = new CopyOnWriteArrayList<>();
}
