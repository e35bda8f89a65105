/*
 * Fetches the student's info from the school API and stores the raw body in the shared static
 * Constant.response. get_student_info checks connectivity and reads the logged-in ids on the
 * calling thread, then does the network work on a new thread and returns at once. Its true result
 * therefore means only that a request was started. Callers see the new body only by reading
 * Constant.response after that thread finishes.
 */
package com.elvavio.parentapplication.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.crash.FirebaseCrash;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls to the school API. Answers are cached in Constant.response, which the screens bind.
 */
public class Api {

    private static final String TAG = "Api";

    /**
     * Starts a background POST of the Session's parent_id and student_id to
     * Constant.getStudentInfo and returns true; returns false, with a toast, when offline. The
     * body replaces Constant.response only when the request succeeds.
     */
    public static boolean get_student_info(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which the check below
        // treats the same as a disconnected network.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            Toast.makeText(context, "No internet connection...", Toast.LENGTH_SHORT).show();
            return false;
        }

        Session session = new Session(context);
        // Read before the thread starts and held in finals so the Runnable can capture them.
        final String parent_id = session.get_parent_id();
        final String student_id = session.get_student_id();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Form-encoded body; with parent id 7 and student id 101 it is
                    // parent_id=7&student_id=101.
                    String body = "parent_id=" + URLEncoder.encode(parent_id, "UTF-8")
                            + "&student_id=" + URLEncoder.encode(student_id, "UTF-8");
                    HttpURLConnection connection = (HttpURLConnection) new URL(Constant.getStudentInfo).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // NO_WRAP keeps the Base64 text on one line, since a line break inside a
                    // header value would break the request.
                    connection.setRequestProperty("Authorization", "Basic "
                            + Base64.encodeToString(Constant.credentials.getBytes("UTF-8"), Base64.NO_WRAP));
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();

                    // Any status other than 200 becomes an IOException, so it takes the same path
                    // as a network failure and Constant.response keeps its old value.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " from " + Constant.getStudentInfo);
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    // Copies the body in 4096-byte chunks until read returns -1 at the end of the
                    // stream.
                    for (int n; (n = in.read(chunk)) != -1; ) {
                        buffer.write(chunk, 0, n);
                    }
                    in.close();
                    Constant.response = buffer.toString("UTF-8");
                } catch (IOException e) {
                    e.printStackTrace();
                    FirebaseCrash.logcat(Log.ERROR, TAG, "getStudentInfo failed");
                    FirebaseCrash.report(e);
                }
            }
        }).start();
        return true;
    }
}
