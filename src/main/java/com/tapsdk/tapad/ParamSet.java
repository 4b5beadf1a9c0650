package com.tapsdk.tapad;

import java.util.HashMap;

public class ParamSet extends HashMap<String, Object> {

    public final String name;

    private ParamSet(String name) {
        this.name = name;
    }

    public static ParamSet create(String name) {
        return new ParamSet(name);
    }
}
