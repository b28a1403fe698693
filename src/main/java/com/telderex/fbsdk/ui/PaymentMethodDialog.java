/*
 * Shows a dialog at the bottom of the screen where the user picks a payment method and confirms
 * it. The arguments supply the product name, the amount in hundredths and a Parcelable listener.
 * The choice lives in paymentMethod, whose values are the SDKConst.Pay constants and also index
 * the checks array. Confirm reports the choice and dismisses; the close button and any other
 * cancel go to the listener's onCancel. The choice is saved with the instance state, so it
 * survives recreation.
 */
package com.telderex.fbsdk.ui;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telderex.fbsdk.R;
import com.telderex.fbsdk.util.SDKConst;

import java.util.Locale;

public class PaymentMethodDialog extends DialogFragment implements View.OnClickListener {
    private TextView productName;
    private ImageView[] checks;
    private TextView totalAmount;
    private OnResponseListener onResponseListener;
    private int paymentMethod = SDKConst.Pay.ALIPAY;

    /**
     * The method constant doubles as the array index: WALLET 0, ALIPAY 1, WECHAT_PAY 2. Only the
     * mark at that index is shown, and the other two stay invisible but keep their space.
     */
    private void checkChanges(int checked) {
        for (int i = 0; i < checks.length; i++) {
            checks[i].setVisibility(i == checked ? View.VISIBLE : View.INVISIBLE);
        }
        paymentMethod = checked;
    }

    private void initView(View v) {
        productName = v.findViewById(R.id.product_name);

        // The array order must match the SDKConst.Pay values, because checkChanges indexes it by
        // method.
        checks = new ImageView[]{
                v.findViewById(R.id.recharge_wallet_cb),
                v.findViewById(R.id.recharge_zhifubao_cb),
                v.findViewById(R.id.recharge_wechat_cb)
        };

        v.findViewById(R.id.recharge_dialog_close).setOnClickListener(this);
        // The wallet row is hidden and gets no click listener, so only the other two methods can
        // be picked by tapping.
        v.findViewById(R.id.dialog_wallet).setVisibility(View.GONE);
        v.findViewById(R.id.dialog_zhifubao).setOnClickListener(this);
        v.findViewById(R.id.dialog_wechat).setOnClickListener(this);
        totalAmount = v.findViewById(R.id.recharge_total_amount);
        v.findViewById(R.id.dialog_confirm_pay).setOnClickListener(this);
    }

    /**
     * Runs when the dialog is cancelled, which includes the close button's getDialog().cancel(). A
     * plain dismiss does not reach this method.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        onResponseListener.onCancel();
    }

    @Override
    public void onClick(View v) {
        int checked;
        int id = v.getId();
        if (id == R.id.recharge_dialog_close) {
            getDialog().cancel();
            return;
        } else if (id == R.id.dialog_wallet) {
            checked = SDKConst.Pay.WALLET;
        } else if (id == R.id.dialog_zhifubao) {
            checked = SDKConst.Pay.ALIPAY;
        } else if (id == R.id.dialog_wechat) {
            checked = SDKConst.Pay.WECHAT_PAY;
        } else if (id == R.id.dialog_confirm_pay) {
            // The listener is told first and the dialog dismissed after. Because dismiss does not
            // cancel, onCancel does not follow a confirm.
            onResponseListener.onResponse(paymentMethod);
            dismiss();
            return;
        } else {
            return;
        }
        checkChanges(checked);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created, for it to take effect.
        setStyle(STYLE_NO_TITLE, R.style.recharge_pay_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Anchors the window to the bottom edge with no vertical offset.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.y = 0;
        window.setAttributes(layoutParams);

        View v = inflater.inflate(R.layout.dialog_pay, container);

        initView(v);

        Bundle arguments = getArguments();
        if (arguments != null) {
            productName.setText(arguments.getString("productName"));

            // The amount is given in hundredths. For example 1999 becomes 19.99 and is formatted
            // to two decimals after the currency sign. The default locale decides the decimal
            // separator, so some locales show 19,99.
            float total = (float) arguments.getInt("totalAmount") / 100.f;
            String formatted = String.format(Locale.getDefault(), "\uffe5 %.2f", total);
            totalAmount.setText(formatted);

            // The listener is Parcelable so it can travel in the arguments and come back after the
            // fragment is recreated in the same process. After the process died it cannot be
            // read back, and the dialog, with no one to answer, is removed without being shown.
            try {
                onResponseListener = arguments.getParcelable("onResponseListener");
            } catch (BadParcelableException e) {
                setShowsDialog(false);
                dismiss();
            }
        }

        // The views are freshly inflated on recreation, so checkChanges runs again to show the
        // mark for the restored choice.
        if (savedInstanceState != null) {
            paymentMethod = savedInstanceState.getInt("paymentMethod");
            checkChanges(paymentMethod);
        }

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("paymentMethod", paymentMethod);
    }

    @Override
    public void onStart() {
        super.onStart();
        //获取对话框所在的窗体
        Window dialogWindow = getDialog().getWindow();

        //调整dialog背景大小
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent window background leaves the inflated layout's own background as the only
        // one drawn.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Extending Parcelable lets the listener be stored in the fragment's argument Bundle.
     */
    public interface OnResponseListener extends Parcelable {
        void onResponse(int pay);

        void onCancel();
    }
}
