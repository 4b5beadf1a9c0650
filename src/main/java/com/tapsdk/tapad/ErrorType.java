/*
 * Kinds of SDK error; ErrorReporter sends the constant's name as error_type.
 */
package com.tapsdk.tapad;

public enum ErrorType {
    FAIL_TO_GET_INSTALL_FILE_URI
}
