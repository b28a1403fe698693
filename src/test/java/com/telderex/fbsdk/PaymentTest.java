/*
 * Drives the payment dialog and each pay route, with a token already set and WeChat registered as
 * channel 1. Alipay answers come from PayTask, whose next result a test can set. WeChat results
 * arrive by starting WXPayEntryActivity with errCode extras, as WeChat itself would. Other tests
 * cover the dialog's own view, closing it, a bad order reply from a one-off HTTP server, and a
 * dialog left over after state is restored.
 */
package com.telderex.fbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.telderex.fbsdk.ui.PaymentMethodDialog;
import com.telderex.fbsdk.wxapi.WXPayEntryActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class PaymentTest extends SdkHarness {

    @Before
    public void loggedIn() {
        // Setting the token directly skips a login round trip before each order.
        api.setToken("token-1");
        api.registerChannel(1, "wx-app", "wx-secret");
    }

    @Test
    public void dialogShowsProductAmountAndMovesTheCheckMark() {
        View v = openPay().getView();
        assertEquals("Gem pack", ((TextView) v.findViewById(R.id.product_name)).getText().toString());
        // 1999 cents shows as 19.99, after the currency sign and a space.
        assertEquals("\uffe5 19.99", ((TextView) v.findViewById(R.id.recharge_total_amount)).getText().toString());
        // The wallet row is hidden, and Alipay is the preselected method.
        assertEquals(View.GONE, v.findViewById(R.id.dialog_wallet).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.recharge_zhifubao_cb).getVisibility());
        assertEquals(View.INVISIBLE, v.findViewById(R.id.recharge_wechat_cb).getVisibility());
        v.findViewById(R.id.dialog_wechat).performClick();
        assertEquals(View.INVISIBLE, v.findViewById(R.id.recharge_zhifubao_cb).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.recharge_wechat_cb).getVisibility());
    }

    @Test
    public void closeReportsCancel() throws Exception {
        PaymentMethodDialog dialog = openPay();
        dialog.getView().findViewById(R.id.recharge_dialog_close).performClick();
        assertEquals("onPayCancel", awaitEvents(1).get(0));
    }

    @Test
    public void alipayResultStatusesMapToCallbacks() throws Exception {
        // Each pair is an Alipay resultStatus and the callback expected: 9000 gives success, 6001
        // a cancel, 8000 a failure with its own message, and no answer set at all gives a failure.
        String[][] cases = { { "9000", "onPaySuccess" }, { "6001", "onPayCancel" },
                { "8000", "onPayFailure:正在处理中" }, { null, "onPayFailure:not paid" } };
        for (int i = 0; i < cases.length; i++) {
            // With a null status nothing is queued, so PayTask gives its default, which ends in
            // onPayFailure:not paid.
            if (cases[i][0] != null) {
                PayTask.setNextAnswer(Collections.singletonMap("resultStatus", cases[i][0]));
            }
            payWith(R.id.dialog_zhifubao);
            // events keeps growing across rounds, so round i waits for i+1 events and checks only
            // the newest.
            assertEquals(cases[i][1], awaitEvents(i + 1).get(i));
        }
    }

    @Test
    public void wechatPayWithoutWechatFails() throws Exception {
        payWith(R.id.dialog_wechat);
        // No WeChat package is installed in this test, unlike the pay-entry test below, so the pay
        // fails.
        assertEquals("onPayFailure:请确认微信安装正确", awaitEvents(1).get(0));
    }

    @Test
    public void wechatOrderInfoThatIsNotJsonFailsThePay() throws Exception {
        // A one-off server that answers every path with code 0 and an orderInfo that is not JSON,
        // so the order succeeds but reading the WeChat pay request fails.
        HttpServer order = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        order.createContext("/", exchange -> {
            byte[] body = "{\"code\":0,\"orderInfo\":\"not json\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        order.start();
        // A new Api on that server replaces the harness one, so the listener and token have to be
        // set again.
        api = new Api(activity, "key-1", "http://127.0.0.1:" + order.getAddress().getPort() + "/");
        api.setListener(recorder);
        api.setToken("token-1");
        payWith(R.id.dialog_wechat);
        assertEquals("onPayFailure:JSON 解析异常", awaitEvents(1).get(0));
        order.stop(0);
    }

    @Test
    public void dialogRestoredAfterTheProcessDiedIsRemoved() {
        // A host activity of its own, separate from the harness one, so its state can be saved and
        // rebuilt.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        new Api(host.get(), "key-1", server.url()).pay("gem-1", "Gem pack", 1999, "extra-1");
        shadowOf(Looper.getMainLooper()).idle();
        Bundle saved = new Bundle();
        // Saving the state records the open dialog fragment; the parcel round trip then copies the
        // Bundle as if it had crossed a process death.
        host.pause().saveInstanceState(saved).stop();
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Activity restored = Robolectric.buildActivity(Activity.class).setup(Bundle.CREATOR.createFromParcel(parcel)).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The rebuilt activity must hold no fragment under the dialog's tag.
        assertNull(restored.getFragmentManager().findFragmentByTag("missiles"));
    }

    @Test
    public void wechatPayResultComesThroughPayEntryActivity() throws Exception {
        // With the WeChat package installed, the SDK sends the pay request and then waits for
        // WeChat's answer.
        install("com.tencent.mm");
        payWith(R.id.dialog_wechat);
        await(() -> ShadowLog.getLogsForTag("FBSDK").stream().anyMatch(l -> l.msg.equals("wechat pay send request success")));
        // Sending the request alone produces no callback.
        assertEquals(Collections.emptyList(), events);
        // Each launch hands its Intent to WXPayEntryActivity, whose listener registerChannel set:
        // -2 becomes a cancel, and -1 a failure carrying errStr.
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("errCode", -2)).setup();
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("errCode", -1).putExtra("errStr", "declined")).setup();
        List<String> got = awaitEvents(2);
        assertEquals("onPayCancel", got.get(0));
        assertEquals("onPayFailure:declined", got.get(1));
    }
}
