/*
 * A checked exception that carries another exception as the cause of an ad failure.
 */
package com.tapsdk.tapad.exceptions;

public class AdException extends Exception {

    public AdException(Exception cause) {
        super(cause);
    }
}
