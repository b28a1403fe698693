/*
 * Builds a plain vertical screen in code: two text fields, three buttons and a callback log. It
 * wires them to one Api that talks to the server whose address comes in as the launch extra. A
 * dynamic proxy implements FbSdkListener, so every callback, whatever its name, lands in the same
 * log without writing each method. Channels are registered once in onCreate, before any button can
 * be pressed, so login and pay already see them.
 */
package com.telderex.fbsdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderex.fbsdk.Api;
import com.telderex.fbsdk.FbSdkListener;

import java.lang.reflect.Proxy;

/**
 * What a game app writes to embed the SDK: an Api on the platform server at the uri it is started
 * with, a listener that shows every callback, the channels, and account login, logout and pay.
 */
public class ExampleActivity extends Activity {
    /**
     * Key of the Intent string extra that holds the server base address; when the extra is
     * missing, getStringExtra gives null and that null is passed to Api.
     */
    public static final String EXTRA_URI = "uri";

    /**
     * Package-private so ExampleRun can type into the fields, press the buttons and read the log
     * directly.
     */
    EditText identifier;
    EditText password;
    Button login;
    Button logout;
    Button pay;
    TextView callbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        identifier = new EditText(this);
        password = new EditText(this);
        login = button("Login");
        logout = button("Logout");
        pay = button("Pay 19.99");
        callbacks = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(identifier);
        layout.addView(password);
        layout.addView(login);
        layout.addView(logout);
        layout.addView(pay);
        layout.addView(callbacks);
        setContentView(layout);

        final Api api = new Api(this, "example-access-key", getIntent().getStringExtra(EXTRA_URI));
        // Every FbSdkListener callback is shown as "name: argument" on screen and in the log.
        api.setListener((FbSdkListener) Proxy.newProxyInstance(getClassLoader(), new Class<?>[] { FbSdkListener.class },
                (proxy, method, args) -> {
                    // Only the first argument is shown. A callback with no arguments gets args as
                    // null and prints just its name, e.g. onLogoutSuccess.
                    String line = method.getName() + (args == null ? "" : ": " + args[0]);
                    Log.i("Example", line);
                    callbacks.append(line + "\n");
                    return null;
                }));
        api.registerChannel(1, "wx-app-id", "wx-secret");
        api.registerChannel(2, "qq-app-id", "com.telderex.fbsdk.fileprovider");
        api.registerChannel(3, "weibo-app-key", "https://www.studio.example/weibo/redirect");
        api.registerChannel(4, "douyin-client-key", null);
        api.registerChannel(9, "mobile-auth-sdk-info", null);

        login.setOnClickListener(v -> api.login(identifier.getText().toString(), password.getText().toString()));
        logout.setOnClickListener(v -> api.logout());
        // The amount 1999 is in cents, matching the 19.99 on the button.
        pay.setOnClickListener(v -> api.pay("gem-1", "Gem pack", 1999, "example"));
    }

    private Button button(String text) {
        Button button = new Button(this);
        button.setText(text);
        return button;
    }
}
