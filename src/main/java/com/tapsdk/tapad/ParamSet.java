/*
 * A HashMap from parameter name to value, filled by callers with put.
 */
package com.tapsdk.tapad;

import java.util.HashMap;

public class ParamSet extends HashMap<String, Object> {

    public static ParamSet create(String name) {
        return new ParamSet();
    }
}
