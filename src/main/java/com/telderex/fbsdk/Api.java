/*
 * Drives login, sharing and payment for a host Activity and reports every outcome through one
 * FbSdkListener. Network calls go through a Retrofit service whose OkHttp interceptor adds the
 * access key and, once set, the token. That token is written by a successful password login or by
 * setToken, cleared by logout, and read again for each request. Third-party logins and shares are
 * handed to per-channel managers. Payment runs from a method-choice dialog to a server order, then
 * to Alipay (on a background thread, answered through a Handler) or to WeChat. Every result passes
 * through the listener field, which logs it and forwards it to the caller's listener if one is
 * set.
 */
package com.telderex.fbsdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.telderex.fbsdk.channels.DouyinManager;
import com.telderex.fbsdk.channels.MobileManager;
import com.telderex.fbsdk.channels.QQManager;
import com.telderex.fbsdk.channels.WechatManager;
import com.telderex.fbsdk.channels.WeiboManager;
import com.telderex.fbsdk.reception.OrderInfoReception;
import com.telderex.fbsdk.reception.TokenReception;
import com.telderex.fbsdk.ui.FBBlankActivity;
import com.telderex.fbsdk.ui.PaymentMethodDialog;
import com.telderex.fbsdk.util.Log;
import com.telderex.fbsdk.util.SDKConst;
import com.telderex.fbsdk.util.ShareEntity;
import com.telderex.fbsdk.util.ShareManager;
import com.telderex.fbsdk.wxapi.WXEntryActivity;
import com.telderex.fbsdk.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api implements ApiInterface {
    /**
     * Request code for the phone-state and storage permissions that requestPermission asks for in
     * the constructor.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1002;

    // ************************************************************/
    // Initialization
    // ************************************************************/

    private final String accessKeyId;
    private final Activity activity;
    /**
     * Read by the interceptor at each request, so a new value applies to every later call without
     * rebuilding the client.
     */
    private String token;
    private TeldeRexPlatformService service;
    /**
     * While this is null, every event the listener field receives is dropped without logging.
     */
    private FbSdkListener userListener;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread. Api must therefore
     * be built on a Looper thread such as the main thread, and Alipay results are handled there.
     */
    private Handler handler = new AlipayHandler();
    private final PayTask alipay;

    public Api(Activity activity, String accessKeyId, String uri) {
        this.accessKeyId = accessKeyId;
        this.activity = activity;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Adds the access key and, once logged in, the token to every request
        builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                Request originalRequest = chain.request();
                Request.Builder requestBuilder = originalRequest.newBuilder();
                // header() replaces any existing AccessKeyId value rather than adding a second
                // one; method() re-applies the original method and body unchanged.
                requestBuilder.header("AccessKeyId", Api.this.accessKeyId)
                        .method(originalRequest.method(), originalRequest.body());
                if (Api.this.token != null) {
                    requestBuilder.header("Authorization", Api.this.token);
                }
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });
        OkHttpClient client = builder.build();
        // Null or empty falls back to the default base URL. Retrofit rejects a base URL that does
        // not end in '/', so a custom uri needs the trailing slash.
        if (uri == null || uri.isEmpty()) {
            uri = "https://api.sdk-platform.example/v1/";
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(uri)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        service = retrofit.create(TeldeRexPlatformService.class);
        // Permissions are requested as soon as the SDK is built. The request is asynchronous, and
        // construction goes on without waiting for the answer.
        requestPermission(activity);
        alipay = new PayTask(activity);
    }

    /**
     * Single sink for all SDK events. Each method checks userListener at call time, so setListener
     * can be called after construction or can swap listeners later.
     */
    public FbSdkListener listener = new FbSdkListener() {
        @Override
        public void onLoginCancel() {
            if (Api.this.userListener != null) {
                info("onLoginCancel");
                Api.this.userListener.onLoginCancel();
            }
        }

        @Override
        public void onLoginFailure(String msg) {
            if (Api.this.userListener != null) {
                info("onLoginFailure");
                Api.this.userListener.onLoginFailure(msg);
            }
        }

        @Override
        public void onLoginSuccess(String msg) {
            if (Api.this.userListener != null) {
                info("onLoginSuccess");
                Api.this.userListener.onLoginSuccess(msg);
            }
        }

        @Override
        public void onLogoutSuccess() {
            if (Api.this.userListener != null) {
                info("onLogoutSuccess");
                Api.this.userListener.onLogoutSuccess();
            }
        }

        @Override
        public void onPayCancel() {
            if (Api.this.userListener != null) {
                info("onPayCancel");
                Api.this.userListener.onPayCancel();
            }
        }

        @Override
        public void onPayFailure(String msg) {
            if (Api.this.userListener != null) {
                info("onPayFailure");
                Api.this.userListener.onPayFailure(msg);
            }
        }

        @Override
        public void onPaySuccess() {
            if (Api.this.userListener != null) {
                info("onPaySuccess");
                Api.this.userListener.onPaySuccess();
            }
        }

        @Override
        public void onShareFailure(String msg) {
            if (Api.this.userListener != null) {
                info("onShareFailure");
                Api.this.userListener.onShareFailure(msg);
            }
        }

        @Override
        public void onShareSucceed(String msg) {
            if (Api.this.userListener != null) {
                info("onShareSucceed");
                Api.this.userListener.onShareSucceed(msg);
            }
        }
    };

    // ************************************************************/
    // User management
    // ************************************************************/

    @Override
    public void login(String id, String password) {
        // On Android, Retrofit runs these callbacks on the main thread, where error() can show its
        // Toast.
        service.login(id, password).enqueue(new Callback<TokenReception>() {
            @Override
            public void onResponse(Call<TokenReception> call, Response<TokenReception> response) {
                String msg = null;
                // Messages are picked in order, and later checks can overwrite earlier ones. A 404
                // gives "network error, 404 ..."; a null body keeps that message; a 200 whose body
                // has code 3 ends as "login error, 3 ...". A 2xx other than 200 sets the
                // response's text, so only a 200 with body code 0 succeeds.
                if (!response.isSuccessful()) {
                    msg = String.format(Locale.getDefault(), "network error, %d %s",
                            response.code(), response.message());
                } else if (response.code() != 200) {
                    msg = response.toString();
                }
                TokenReception rcp = response.body();
                if (rcp == null) {
                    msg = msg != null ? msg : "response body is null";
                } else if (rcp.getCode() != 0) {
                    msg = String.format(Locale.getDefault(), "login error, %d %s",
                            rcp.getCode(), rcp.getMessage());
                }
                if (msg != null) {
                    error(msg);
                    listener.onLoginFailure(msg);
                } else {
                    // The token is stored before the success callback, so requests made from
                    // inside onLoginSuccess already carry it.
                    token = rcp.getToken();
                    Log.i("login token received");
                    listener.onLoginSuccess(token);
                }
            }

            @Override
            public void onFailure(Call<TokenReception> call, Throwable t) {
                String msg = "login failure cause by network error";
                error(msg);
                listener.onLoginFailure(msg);
            }
        });
    }

    public void authQQ(Activity activity, final FbSdkListener hander) {
        // Starts FBBlankActivity from the Api's own activity. Once it is up, QQ authorization runs
        // against that blank activity, and its activity results are handed back to the QQ manager.
        FBBlankActivity.start(this.activity, new FBBlankActivity.OnActivityResultListener() {
            @Override
            public void OnActivityResult(int requestCode, int resultCode, Intent data) {
                QQManager.getInstance().onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void OnActivityStart(Activity activity) {
                QQManager.getInstance().authorize(activity, hander);
            }
        });
    }

    public void authWeibo(Activity activity, final FbSdkListener hander) {
        // Same blank-activity flow as authQQ, with the Weibo manager.
        FBBlankActivity.start(this.activity, new FBBlankActivity.OnActivityResultListener() {
            @Override
            public void OnActivityResult(int requestCode, int resultCode, Intent data) {
                WeiboManager.getInstance().onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void OnActivityStart(Activity activity) {
                WeiboManager.getInstance().authorize(activity, hander);
            }
        });
    }

    public void authMobile(Activity activity, final FbSdkListener hander) {
        // Mobile and Douyin authorization take no host activity here; the manager reports straight
        // to the given listener.
        MobileManager.getInstance().auth(hander);
    }

    public void authDouyin(Activity activity, final FbSdkListener hander) {
        DouyinManager.getInstance().auth(hander);
    }

    @Override
    public void login(int channel) {
        // An unknown channel does nothing, and no callback fires. Every branch passes the listener
        // field, so results reach the caller through the same forwarding as password login.
        switch (channel) {
        case SDKConst.Login.CHANNEL_WECHAT:
            WechatManager.getInstance().auth(listener);
            break;
        case SDKConst.Login.CHANNEL_QQ:
            authQQ(activity, listener);
            break;
        case SDKConst.Login.CHANNEL_WEIBO:
            authWeibo(activity, listener);
            break;
        case SDKConst.Login.CHANNEL_DOUYIN:
            authDouyin(activity, listener);
            break;
        case SDKConst.Login.CHANNEL_MOBILE:
            authMobile(activity, listener);
            break;
        }
    }

    @Override
    public void logout() {
        // Logout is local only: the token is cleared so later requests go out without
        // Authorization, and success is reported at once.
        token = null;
        listener.onLogoutSuccess();
    }

    private void onLoginFailure(String msg) {
        error(msg);
        listener.onLoginFailure(msg);
    }

    private void onLoginSuccess(String msg) {
        info("登陆成功");
        listener.onLoginSuccess(msg);
    }

    // ************************************************************/
    // Sharing
    // ************************************************************/

    @Override
    public void shareImage(int type, String path, String appId, String secret) {
        // The permission prompt is asynchronous, so the share goes ahead without waiting for the
        // user's answer.
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
        }
        try {
            // File does not exist
            if (!new File(path).exists()) {
                listener.onShareFailure("FileNotFound");
                return;
            }
        } catch (Exception e) {
            listener.onShareFailure("FileException");
            return;
        }
        ShareEntity share = ShareManager.getInstance().createImgEntity(appId, secret, path);
        ShareManager.getInstance().share(share, activity, type, listener);
    }

    @Override
    public void shareText(int type, String text, String appId, String secret) {
        ShareEntity share = ShareManager.getInstance().createTextEntity(appId, text, secret);
        ShareManager.getInstance().share(share, activity, type, listener);
    }

    // ************************************************************/
    // Specified platform
    // ************************************************************/

    private class WechatListener implements WXEntryActivity.OnResponseListener {
        @Override
        public void onResponse(int err, String msg, String data) {
            switch (err) {
            case 0:
                onLoginSuccess(data);
                break;
            case -2:
                msg = "UserCancel";
                // fall through
            default:
                onLoginFailure(msg);
                break;
            }
        }

    };

    /**
     * Installed for WXPayEntryActivity by registerChannel: err 0 is success, -2 is cancel, and -1
     * or any other code is a failure carrying msg.
     */
    private class WechatPayListener implements WXPayEntryActivity.OnResponseListener {

        @Override
        public void onResponse(int err, String msg) {
            switch (err) {
            case 0:
                onPaySuccess();
                break;
            case -2:
                onPayCancel();
                break;
            case -1:
            default:
                onPayFailure(msg);
                break;
            }
        }

    };

    @SuppressLint("HandlerLeak")
    private class AlipayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // ALIPAY_SDK_PAY_FLAG is the only message code that alipayPay sends.
            switch (msg.what) {
            case SDKConst.Pay.ALIPAY_SDK_PAY_FLAG:
                // msg.obj holds the map that payV2 returned, set in alipayPay.
                PayResult result = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = result.getResult();
                String resultStatus = result.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    onPaySuccess();
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    onPayCancel();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    onPayFailure("正在处理中");
                } else {
                    onPayFailure(result.getMemo());
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Only Douyin and Mobile are asked; every other channel reports no support.
     */
    public boolean isSupportAuth(int channelId) {
        switch (channelId) {
        case SDKConst.Login.CHANNEL_DOUYIN:
            return DouyinManager.getInstance().isSupportAuth();
        case SDKConst.Login.CHANNEL_MOBILE:
            return MobileManager.getInstance().isSupportAuth();
        default:
            return false;
        }
    }

    /**
     * Mobile and Alipay always count as installed. Unknown ids return false.
     */
    public boolean isInstalled(int channelId) {
        switch (channelId) {
        case SDKConst.Login.CHANNEL_WECHAT:
            return WechatManager.getInstance().isInstalled();
        case SDKConst.Login.CHANNEL_QQ:
            return QQManager.getInstance().isInstalled(activity);
        case SDKConst.Login.CHANNEL_WEIBO:
            return WeiboManager.getInstance().isInstalled(activity);
        case SDKConst.Login.CHANNEL_DOUYIN:
            return DouyinManager.getInstance().isInstalled(activity);
        case SDKConst.Login.CHANNEL_MOBILE:
            return true;
        case SDKConst.Login.CHANNEL_ALIPAY:
            return true;
        default:
            return false;
        }
    }

    /**
     * Logs with the throwable and shows a short Toast. Toast needs a Looper thread, so callers
     * must run on one, such as the main thread.
     */
    private void error(String msg, Throwable t) {
        Log.e(msg, t);
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    // ************************************************************/
    // Order management
    // ************************************************************/

    @Override
    public void setListener(FbSdkListener listener) {
        // Replaces any earlier listener; null stops event forwarding.
        userListener = listener;
    }

    @Override
    public void setToken(String token) {
        // Lets the caller restore a token saved from an earlier login; the interceptor sends it on
        // the next request.
        this.token = token;
    }

    private void error(String msg) {
        Log.e(msg);
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    private void info(String msg) {
        Log.i(msg);
    }

    @Override
    public void pay(final String productId, final String productName,
                    final int amount, final String extra) {
        // Nothing is sent to the server until the dialog reports a payment method; its onCancel
        // path reports a pay cancel instead.
        PaymentMethodDialog dialog = new PaymentMethodDialog();
        // This local listener shadows the field within pay; onCancel still reports through the
        // field via onPayCancel.
        PaymentMethodDialog.OnResponseListener listener = new PaymentMethodDialog.OnResponseListener() {
            @Override
            public void onResponse(int payMethod) {
                pay(productId, productName, amount, payMethod, extra);
            }

            @Override
            public void onCancel() {
                onPayCancel();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        };
        // The product data and the callback travel to the dialog in its argument bundle under
        // these keys, with the callback stored as a Parcelable.
        Bundle args = new Bundle(3);
        args.putString("productId", productId);
        args.putString("productName", productName);
        args.putInt("totalAmount", amount);
        args.putParcelable("onResponseListener", listener);
        dialog.setArguments(args);
        FragmentManager manager = activity.getFragmentManager();
        dialog.show(manager, "missiles");
    }

    private void onPayCancel() {
        info("中途取消");
        listener.onPayCancel();
    }

    private void onPaySuccess() {
        info("支付成功");
        listener.onPaySuccess();
    }

    private void onPayFailure(String msg) {
        error(msg);
        listener.onPayFailure(msg);
    }

    /**
     * Asks the server to create an order and hands the returned order info to the chosen provider.
     * Each failed step reports onPayFailure and returns. An unknown payMethod ends with no
     * callback at all.
     */
    private void pay(String productId, String productName,
                     int amount, final int payMethod, String extra) {
        Call<OrderInfoReception> call = service.pay(
                productId,
                productName,
                amount,
                payMethod,
                extra
        );
        call.enqueue(new Callback<OrderInfoReception>() {
            @Override
            public void onResponse(Call<OrderInfoReception> call, Response<OrderInfoReception> response) {
                String msg = null;
                // Unlike login, each check returns at once, so only the first problem is reported:
                // a non-2xx status, then a null body, then a nonzero body code.
                if (!response.isSuccessful()) {
                    msg = String.format(Locale.getDefault(), "network error, %d %s",
                            response.code(), response.message());
                    error(msg);
                    listener.onPayFailure(msg);
                    return;
                }
                OrderInfoReception rcp = response.body();
                if (rcp == null) {
                    msg = "response body is null";
                    error(msg);
                    listener.onPayFailure(msg);
                    return;
                }
                if (rcp.getCode() != 0) {
                    msg = String.format(Locale.getDefault(), "order error, %d %s",
                            rcp.getCode(), rcp.getMessage());
                    error(msg);
                    listener.onPayFailure(msg);
                    return;
                }
                String orderInfo = rcp.getOrderInfo();
                Log.i("orderInfo: " + orderInfo);
                switch (payMethod) {
                case SDKConst.Pay.ALIPAY:
                    alipayPay(orderInfo);
                    break;
                case SDKConst.Pay.WECHAT_PAY:
                    wechatPay(orderInfo);
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onFailure(Call<OrderInfoReception> call, Throwable t) {
                String msg = "pay failure cause by network error";
                error(msg);
                listener.onPayFailure(msg);
            }
        });
    }

    // ************************************************************/
    // Payment method: Alipay
    // ************************************************************/

    private void alipayPay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on its own thread. The result map is
        // posted to handler, which handles it on the thread the Api was built on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDKConst.Pay.ALIPAY_SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }

    // ************************************************************/
    // Payment method: WeChat
    // ************************************************************/
    private void wechatPay(String orderInfo) {
        try {
            // orderInfo must be JSON with appid, partnerid, prepayid, noncestr, timestamp, package
            // and sign. A missing key throws JSONException, which is reported as a pay failure.
            JSONObject json = new JSONObject(orderInfo);
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");
            req.extData = "";
            String msg;
            // A request that fails checkArgs or is not sent fails at once. A sent request only
            // logs here, and the outcome arrives later through WechatPayListener.
            if (!req.checkArgs()) {
                msg = "check args fail";
            } else if (WechatManager.getInstance().pay(req)) {
                info("wechat pay send request success");
                return;
            } else {
                msg = "请确认微信安装正确";
            }
            onPayFailure(msg);
        } catch (JSONException e) {
            // The parse error is logged with its exception and shown as a Toast, then the same
            // message goes to onPayFailure.
            error("JSON 解析异常", e);
            listener.onPayFailure("JSON 解析异常");
        }
    }

    // ************************************************************/
    // License
    // ************************************************************/

    @Override
    public void registerChannel(int channel, String appId, String secret) {
        // WeChat registers the app and installs the login and payment listeners for appId. QQ
        // registration exceptions are ignored. Unknown channels, Alipay included, fall to default
        // and do nothing.
        switch (channel) {
        case SDKConst.Login.CHANNEL_WECHAT:
            WechatManager.getInstance().registerApp(activity, appId);
            WXEntryActivity.setOnResponseListener(new WechatListener(), appId);
            WXPayEntryActivity.setOnResponseListener(new WechatPayListener(), appId);
            break;
        case SDKConst.Login.CHANNEL_QQ:
            try {
                QQManager.getInstance().registerApp(activity, appId, secret);
            } catch (Exception ignored) {
            }
            break;
        case SDKConst.Login.CHANNEL_WEIBO:
            WeiboManager.getInstance().registerApp(activity, appId, secret);
            break;
        case SDKConst.Login.CHANNEL_DOUYIN:
            DouyinManager.getInstance().registerApp(activity, appId);
            break;
        case SDKConst.Login.CHANNEL_MOBILE:
            MobileManager.getInstance().registerApp(activity, appId);
            break;
        default:
            break;
        }
    }

    // ************************************************************/
    // Authority verification
    // ************************************************************/

    private void requestPermission(Activity activity) {
        // Storage is checked only when phone state is already granted. Otherwise storageGranted
        // keeps its GRANTED start value, and the denied phone state alone triggers the request.
        int phoneStateGranted = activity.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE);
        int storageGranted = android.content.pm.PackageManager.PERMISSION_GRANTED;
        if (phoneStateGranted == storageGranted) {
            storageGranted = activity.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // If either permission is missing, both are requested together; for example, a denied
        // phone state gives one prompt for both. If both are granted, only a log line is written.
        if (phoneStateGranted != PackageManager.PERMISSION_GRANTED ||
            storageGranted != PackageManager.PERMISSION_GRANTED
        ) {
            String[] permissions = new String[] {
                    android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            activity.requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
        } else {
            Log.i("支付宝 SDK 所需的权限已经正常获取");
        }
    }

}
