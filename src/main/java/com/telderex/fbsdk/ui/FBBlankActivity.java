package com.telderex.fbsdk.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * Blank host activity whose only job is to receive onActivityResult for a flow the listener starts
 * from onStart.
 */
public class FBBlankActivity extends Activity {

    private static OnActivityResultListener _listener;

    /**
     * startActivity returns before the new activity starts, so the listener is set in time for
     * onStart.
     */
    public static void start(Activity current, OnActivityResultListener listener) {
        current.startActivity(new Intent(current, FBBlankActivity.class));
        FBBlankActivity._listener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first result is forwarded, and then the activity finishes. A result with no
        // listener leaves it open.
        if (FBBlankActivity._listener != null) {
            FBBlankActivity._listener.OnActivityResult(requestCode, resultCode, data);
            FBBlankActivity._listener = null;
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the launched flow, so OnActivityStart can
        // fire more than once. Recreated without a listener, it has no flow to host and finishes.
        if (FBBlankActivity._listener == null) {
            finish();
            return;
        }
        FBBlankActivity._listener.OnActivityStart(this);
    }

    public interface OnActivityResultListener {
        void OnActivityResult(int requestCode, int resultCode, Intent data);

        void OnActivityStart(Activity activity);
    }

}
