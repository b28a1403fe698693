/*
 * Drives ExampleActivity end to end. It starts a PlatformServer, launches the activity with its
 * url, logs in once with a password and once without, then pays through the Alipay row of the
 * payment dialog. After each click it pumps the main looper until the callback log has grown, and
 * at the end it prints the log.
 */
package com.telderex.fbsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;

import com.telderex.fbsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

/**
 * Runs ExampleActivity under Robolectric against the platform stand-in server, as a person would
 * use it, and prints the callbacks it showed. Not a test: it checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private ExampleActivity activity;

    @Test
    public void run() throws Exception {
        PlatformServer server = new PlatformServer(0);
        server.start();
        activity = Robolectric.buildActivity(ExampleActivity.class,
                new Intent().putExtra(ExampleActivity.EXTRA_URI, server.url())).setup().get();

        activity.identifier.setText("alice");
        activity.password.setText("s3cret");
        activity.login.performClick();
        waitForCallbacks(1);

        // An empty password makes the server reject the login, which gives the second callback.
        activity.password.setText("");
        activity.login.performClick();
        waitForCallbacks(2);

        activity.pay.performClick();
        // Idling lets the fragment transaction commit, so the dialog can be found under its tag
        // "missiles".
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("missiles");
        dialog.getView().findViewById(R.id.dialog_zhifubao).performClick();
        dialog.getView().findViewById(R.id.dialog_confirm_pay).performClick();
        waitForCallbacks(3);

        server.stop();
        System.out.println("Callbacks the example's listener received, in order:");
        System.out.print(activity.callbacks.getText());
    }

    private void waitForCallbacks(int count) throws InterruptedException {
        // Each callback adds a line ending in a newline, so a split with limit -1 yields count+1
        // parts once count lines exist. For example, after one callback the text splits into two
        // parts, and 2 > 1 ends the wait. The loop gives up after 500 rounds of 10 ms, about 5 s,
        // without failing.
        for (int i = 0; i < 500 && activity.callbacks.getText().toString().split("\n", -1).length <= count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
