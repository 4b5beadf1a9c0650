/*
 * Config answer: package names and integer switches, either possibly null.
 */
package com.tapsdk.tapad;

import java.util.ArrayList;
import java.util.HashMap;

public class ConfigResponse {

    public ArrayList<String> packages;
    public HashMap<String, Integer> switches;
}
