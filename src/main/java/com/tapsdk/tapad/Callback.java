/*
 * Completion callback: onSuccess with no data, or onError with an AdException.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.exceptions.AdException;

public interface Callback {

    void onSuccess();

    void onError(AdException e);
}
