/*
 * Asks the user for a maximum gift coin amount and hands a valid entry to OnMaxGrantListener. The
 * value given to setMaxCoin is kept in maxCoin and copied into the input when the view is created
 * or, if the view already exists, at once. Confirming parses the text and only closes the dialog
 * when it is within 10 to 100.
 */
package com.cn21.vgo.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.cn21.vgoshixin.R;

/**
 * 设置最大赠送Dialog
 */
public class MaxGrantDialog extends Dialog implements android.view.View.OnClickListener {

    private int maxCoin = 10;

    private EditText coinInput;

    private OnMaxGrantListener listener;

    public MaxGrantDialog(Context context, OnMaxGrantListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * 设置最大赠送金币数量
     */
    public void setMaxCoin(int coin) {
        // May be called before show(); onCreate then fills the input from this field.
        maxCoin = coin;
        if (coinInput != null) {
            coinInput.setText(maxCoin + "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, which the platform requires for window features.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;

        getWindow().setAttributes(params);

        setContentView(R.layout.layout_setup_max_grant);

        coinInput = (EditText) findViewById(R.id.max_grant_coin_eidttext);
        findViewById(R.id.grant_setup_confirm).setOnClickListener(this);
        coinInput.setText(maxCoin + "");
    }

    @Override
    public void onClick(View v) {
        int coin = parseCoinInput();
        // parseCoinInput returns -1 on any invalid entry, so this check keeps the dialog open;
        // without a listener it also stays open.
        if (coin >= 10 && listener != null) {
            listener.onMaxGrantConfirmed(coin);
            dismiss();
        }
    }

    private int parseCoinInput() {
        String coinStr = coinInput.getText() != null ? coinInput.getText().toString() : null;

        if (TextUtils.isEmpty(coinStr)) {
            Toast.makeText(getContext(), R.string.input_max_grant_coin, Toast.LENGTH_SHORT).show();
            return -1;
        } else {
            try {
                int n = Integer.valueOf(coinStr);
                // Inclusive range: 10 and 100 pass, while 9 or 101 show the range message.
                if (n >= 10 && n <= 100) {
                    return n;
                } else {
                    Toast.makeText(getContext(), R.string.please_input_correct_range,
                            Toast.LENGTH_SHORT).show();
                    return -1;
                }
            } catch (Exception e) {
                Toast.makeText(getContext(), R.string.please_input_correct_number, Toast.LENGTH_SHORT)
                        .show();
                return -1;
            }
        }
    }

    public interface OnMaxGrantListener {
        public void onMaxGrantConfirmed(int coin);
    }
}
