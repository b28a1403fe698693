/*
 * Covers the account side of Api against PlatformServer. It checks the permissions requested at
 * start, login storing a token, a rejected login, logout dropping the token, and a server that is
 * down. Whether a token is held is seen indirectly, through whether the server accepts an order
 * placed from the payment dialog.
 */
package com.telderex.fbsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import java.util.List;

import org.junit.Test;

public class AccountTest extends SdkHarness {

    @Test
    public void startAsksForPhoneStateAndStoragePermissions() {
        // SdkHarness builds the activity and the Api in @Before, so this request is made while the
        // Api is set up.
        assertArrayEquals(new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE },
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void loginStoresTokenThatLaterRequestsCarry() throws Exception {
        api.login("alice", "pw");
        String success = awaitEvents(1).get(0);
        assertTrue(success, success.startsWith("onLoginSuccess:token-alice-"));
        // The order needs Authorization: with the token it is made and reaches the Alipay stand-in.
        payWith(R.id.dialog_zhifubao);
        assertEquals("onPayFailure:not paid", awaitEvents(2).get(1));
    }

    @Test
    public void rejectedLoginReportsServerCodeAndMessage() throws Exception {
        api.login("alice", "");
        // The failure text puts the server's code and message after a fixed prefix.
        assertEquals("onLoginFailure:login error, 1001 identifier and password are required", awaitEvents(1).get(0));
    }

    @Test
    public void logoutDropsTheToken() throws Exception {
        api.setToken("token-set");
        api.logout();
        payWith(R.id.dialog_zhifubao);
        List<String> got = awaitEvents(2);
        assertEquals("onLogoutSuccess", got.get(0));
        // Code 1002 from the server shows that the order went out without a token.
        assertEquals("onPayFailure:order error, 1002 login required", got.get(1));
    }

    @Test
    public void deadServerGivesNetworkFailure() throws Exception {
        server.stop();
        api.login("alice", "pw");
        // With the server stopped, the call can't connect, and the SDK reports its own message
        // instead of a server code.
        assertEquals("onLoginFailure:login failure cause by network error", awaitEvents(1).get(0));
    }
}
