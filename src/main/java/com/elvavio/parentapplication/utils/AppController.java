package com.elvavio.parentapplication.utils;

import android.app.Application;

/**
 * The app's Application, named in the manifest; its TAG marks the app's own log lines.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();
}
