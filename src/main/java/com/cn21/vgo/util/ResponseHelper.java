/*
 * Turns network errors and server results into short toasts and a success flag. handleResp adapts
 * a BaseResp into a BaseResult and defers to handleResult, while handleError and showResultMsg
 * only display text. Toasts in the first three methods appear only when showAlert is true;
 * showResultMsg has no such switch.
 */
package com.cn21.vgo.util;

import android.content.Context;
import android.text.TextUtils;
import com.android.volley.NoConnectionError;
import android.widget.Toast;

import com.cn21.vgo.bean.BaseResult;
import com.cn21.vgo.bean.resp.BaseResp;
import com.cn21.vgoshixin.R;

public class ResponseHelper {

    public static void handleError(Context context, Exception error, boolean showAlert, String hintText) {
        // A NoConnectionError shows the fixed network_unavailable string. Any other error,
        // including null, shows hintText, or nothing when hintText is null. The stack trace is
        // printed whenever error is non-null, even with alerts off.
        if (error != null && error instanceof NoConnectionError) {
            if (showAlert) {
                Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (showAlert) {
                if (hintText != null) {
                    Toast.makeText(context, hintText, Toast.LENGTH_SHORT).show();
                }
            }
        }
        if (error != null) {
            error.printStackTrace();
        }
    }

    public static boolean handleResult(Context context, BaseResult result, boolean showAlert, String errorHintText, String successHintText) { 
        boolean success = false;
        // The cases are checked in order. A null result shows errorHintText. Code 0 succeeds,
        // toasting successHintText only when it is set and alerts are on. Any other code shows the
        // server message when it is non-empty, and errorHintText otherwise. For example, code 3
        // with msg "" toasts errorHintText and returns false.
        if (result == null) {
        if (errorHintText != null) {
            if (showAlert) {
                Toast.makeText(context, errorHintText, Toast.LENGTH_SHORT).show();
            }
        }
        } else if (result.getResult() == 0) {
            if (successHintText != null && showAlert) {
                Toast.makeText(context, successHintText, Toast.LENGTH_SHORT).show();
                success = true;
            }else {
                success = true;
            }
        } else if (!TextUtils.isEmpty(result.getMsg())) {
            if (showAlert) {
                Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        } else {
        if (errorHintText != null) {
            if (showAlert) {
                Toast.makeText(context, errorHintText, Toast.LENGTH_SHORT).show();
            }
        }
        }
        // True only for result code 0, whatever showAlert is.
        return success;
    }

    public static boolean handleResp(Context context, BaseResp resp, boolean showAlert, String errorHintText, String successHintText) {
        BaseResult result = null;
        // A null resp leaves result null, which handleResult treats as a failure.
        if (resp != null) {
            result = new BaseResult();
            result.setResult(resp.getResult());
            result.setMsg(resp.getMsg());
        }
        return handleResult(context, result, showAlert, errorHintText, successHintText);
    }
    
    public static void showResultMsg(Context context, String message, String defaultText) {
        // message wins when non-empty, then defaultText; when both are empty nothing is shown.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(defaultText)) {
            Toast.makeText(context, defaultText, Toast.LENGTH_SHORT).show();
        }
    }
}
