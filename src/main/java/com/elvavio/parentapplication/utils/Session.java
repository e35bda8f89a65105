/*
 * Stores the login state and the parent, student, mobile and token details in the app's default
 * SharedPreferences, so they survive restarts. Each setter commits synchronously, and each getter
 * returns false or an empty string when its key was never written.
 */
package com.elvavio.parentapplication.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Session {

    /**
     * These are the context's default preferences, so every Session instance in the same app reads
     * and writes the same stored values.
     */
    private SharedPreferences prefs;

    public Session(Context cntx) {
        prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
    }

    public void set_login_status(Boolean login_status) {
        // commit() writes on the calling thread before returning, so a following get sees the
        // value; login_status must not be null because it is unboxed for putBoolean.
        prefs.edit().putBoolean("login_status", login_status).commit();
    }

    public Boolean get_login_status() {
        return prefs.getBoolean("login_status", false);
    }

    public void set_register_status(Boolean register_status) {
        // register_status must not be null for the same reason, since it is unboxed before being
        // stored.
        prefs.edit().putBoolean("register_status", register_status).commit();
    }

    public Boolean get_register_status() {
        return prefs.getBoolean("register_status", false);
    }

    public void set_parent_id(String parent_id) {
        prefs.edit().putString("parent_id", parent_id).commit();
    }

    public String get_parent_id() {
        return prefs.getString("parent_id", "");
    }

    public void set_parent_name(String parent_name) {
        prefs.edit().putString("parent_name", parent_name).commit();
    }

    public String get_parent_name() {
        return prefs.getString("parent_name", "");
    }

    public void set_student_id(String student_id) {
        prefs.edit().putString("student_id", student_id).commit();
    }

    public String get_student_id() {
        return prefs.getString("student_id", "");
    }

    public void set_mobile_no(String mobile) {
        prefs.edit().putString("mobile_no", mobile).commit();
    }

    public String get_mobile_no() {
        return prefs.getString("mobile_no", "");
    }

    public void set_refreshedToken(String refreshedToken) {
        // Persists the token so it outlives the process, unlike the in-memory copy in
        // Constant.refreshedToken.
        prefs.edit().putString("refreshedToken", refreshedToken).commit();
    }

    public String get_refreshedToken() {
        return prefs.getString("refreshedToken", "");
    }
}
