/*
 * Starts UtilFirebaseInstanceIdService with an instance-id event intent and checks that it stores
 * the current token in the static Constant.refreshedToken.
 */
package com.elvavio.parentapplication.firebase;

import android.content.Intent;

import com.elvavio.parentapplication.utils.Constant;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class UtilFirebaseInstanceIdServiceTest {

    @Test
    public void instanceIdEventKeepsTheRefreshedToken() {
        // Cleared first so a token left by an earlier test cannot pass the check.
        Constant.refreshedToken = "";
        // Calling create and then startCommand with flags 0 and start id 1 delivers the intent as
        // a real service start would.
        Robolectric.buildService(UtilFirebaseInstanceIdService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);

        assertFalse(Constant.refreshedToken.isEmpty());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Constant.refreshedToken);
    }
}
