/*
 * Handles the result of the async config fetch that TapAdManager.init and update start. On success
 * it checks each package name in the response against the device and adds the installed ones to
 * the shared ConfigStore singleton. Errors are ignored.
 */
package com.tapsdk.tapad;

import java.util.ArrayList;

public final class ConfigLoadCallback implements AsyncResult.ResultCallback {

    @Override
    public final void onSuccess(Object data) {
        ConfigResponse config = (ConfigResponse) data;
        // A null response leaves store.loaded false, so a later successful fetch can still run the
        // scan.
        if (config != null) {
            final ConfigStore store = ConfigStore.Holder.instance;
            final ArrayList<String> packages = config.packages;

            // Once loaded is true, later fetches return here and leave the installed set as it
            // was.
            if (store.loaded) return;
            // 记录已安装的包名
            if (packages != null) {
                for (final String pkgName : packages) {

                    if (AppContextHolder.context == null) continue;

                    if (PackageChecker.isInstalled(AppContextHolder.context, pkgName)) {
                        store.installed.add(pkgName);
                    }
                }
            }
            store.loaded = true;
        }
    }

    @Override
    public final void onError(Exception e) {
    }
}
