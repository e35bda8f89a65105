/*
 * Receives Firebase instance ID token refreshes and keeps the newest token in a shared static
 * field.
 */
package com.elvavio.parentapplication.firebase;

import android.util.Log;

import com.elvavio.parentapplication.utils.AppController;
import com.elvavio.parentapplication.utils.Constant;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class UtilFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Overwrites the previous value; this method holds the token only in memory and does not
        // write it to Session.
        Constant.refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(AppController.TAG, "Refreshed token received");
    }
}
