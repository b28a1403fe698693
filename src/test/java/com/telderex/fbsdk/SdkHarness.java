/*
 * Each test gets a fresh PlatformServer, an activity, and an Api pointed at the server with
 * recorder as its listener, all created in @Before; the server is stopped in @After. Tests then
 * act on api and wait with await, which pumps the main looper so work posted there can run.
 * openPay and payWith repeat what a player does in the payment dialog.
 */
package com.telderex.fbsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.telderex.fbsdk.ui.PaymentMethodDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

/**
 * A host activity with an Api on the platform stand-in server, and a listener that records each
 * callback as "name" or "name:argument".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkHarness {
    protected PlatformServer server;
    protected Activity activity;
    protected Api api;
    /**
     * Appended from whatever thread calls the listener and read by the test thread; tests read it
     * only after await.
     */
    protected final List<String> events = new ArrayList<>();
    protected final FbSdkListener recorder = (FbSdkListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { FbSdkListener.class }, (proxy, method, args) -> {
                // Only the first argument is kept. Methods with no arguments get args as null and
                // record just the name, e.g. onPayCancel.
                events.add(method.getName() + (args == null ? "" : ":" + args[0]));
                return null;
            });

    @Before
    public void startSdk() throws Exception {
        server = new PlatformServer(0);
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        api = new Api(activity, "key-1", server.url());
        api.setListener(recorder);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done holds, or 5 s have passed. */
    protected void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms. On timeout it returns quietly, so the caller's assertion is
        // what fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected List<String> awaitEvents(int count) throws InterruptedException {
        await(() -> events.size() >= count);
        // Returns the live list, not a copy, so it may grow after the check.
        return events;
    }

    protected void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with the shadow PackageManager, so code that looks for an
        // installed app finds it.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** Opens the payment dialog for 1999 cents, as pay() does. */
    protected PaymentMethodDialog openPay() {
        api.pay("gem-1", "Gem pack", 1999, "extra-1");
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lets the dialog's fragment transaction commit, so the dialog can be found by its
        // tag "missiles".
        return (PaymentMethodDialog) activity.getFragmentManager().findFragmentByTag("missiles");
    }

    /** Picks a payment row and confirms. */
    protected void payWith(int rowId) {
        PaymentMethodDialog dialog = openPay();
        dialog.getView().findViewById(rowId).performClick();
        dialog.getView().findViewById(R.id.dialog_confirm_pay).performClick();
    }
}
