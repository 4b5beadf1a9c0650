/*
 * Asks ContextCompat whether this app holds the permission now; a denied or unknown permission
 * gives false.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class PermissionChecker {

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
