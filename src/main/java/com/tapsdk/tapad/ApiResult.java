/*
 * Service status; NativeAdLoader treats code 0 as success and passes msg on.
 */
package com.tapsdk.tapad;

public class ApiResult {

    public int code;
    public String msg;
}
