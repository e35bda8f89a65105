// Stand-in for Google's Firebase Crash Reporting, a hosted service that no served package still
// holds and that needs Google's servers. It keeps only the members this app calls and writes to
// the device log instead of uploading.
package com.google.firebase.crash;

import android.util.Log;

public final class FirebaseCrash {

    private static final String TAG = "FirebaseCrash";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void logcat(int level, String tag, String message) {
        Log.println(level, tag, message);
    }

    public static void report(Throwable throwable) {
        Log.e(TAG, "Reported", throwable);
    }
}
