package com.tapsdk.tapad;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The config answer: packages to look for on the device, and the SDK's switches.
 */
public class ConfigResponse {

    public ArrayList<String> packages;
    public HashMap<String, Integer> switches;
}
