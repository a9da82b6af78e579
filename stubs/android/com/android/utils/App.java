/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * facts about the installed app.
 */
package com.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class App {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
