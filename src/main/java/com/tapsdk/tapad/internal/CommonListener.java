/*
 * An error callback that reports a failure with a numeric code and a message.
 */
package com.tapsdk.tapad.internal;

public interface CommonListener {

    void onError(int code, String message);
}
