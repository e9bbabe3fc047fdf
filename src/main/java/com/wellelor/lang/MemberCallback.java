/*
 * Handles the result of a member request made from TopupAndCardActivity. A failure posts message
 * code 60 to the activity's handler, with the error data as its object. On success with scanPay
 * set, the loading dialog is dismissed if present and a two-choice list dialog is shown;
 * MemberChoiceListener handles the choice, and cancelling the dialog re-enables the save button.
 * Otherwise the response text is posted with code 13, and when a JSON body exists a QR code is
 * shown for the parsed CardId, or for the typed card number if parsing gives null.
 */
package com.wellelor.lang;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

import callback.ResponseCallback;
import app.util.DialogUtils;
import app.util.GsonUtils;
import com.wellelor.lang.beans.LoadMemberBean;
import com.google.gson.JsonElement;

public class MemberCallback extends ResponseCallback<JsonElement> {
    public final TopupAndCardActivity activity;
    public final boolean scanPay;
    public final String amount;
    public MemberCallback(TopupAndCardActivity activity, Context context, boolean scanPay,
                   String amount) {
        super(context);
        this.activity = activity;
        this.scanPay = scanPay;
        this.amount = amount;
    }

    @Override
    public void onFailure(Throwable ex, int msgCode, String data) {
        // obtainMessage takes a pooled Message already set to code 60, and obj carries the raw
        // failure data to the handler.
        Message msgE = TopupAndCardActivity.getHandler(activity).obtainMessage(60);
        msgE.obj = data;
        TopupAndCardActivity.getHandler(activity).sendMessage(msgE);
    }

    @Override
    public void onSuccess(JsonElement result, int status, String jsonResp) {
        if (scanPay) {
            if (TopupAndCardActivity.getLoadingDialog(activity) != null) {
                TopupAndCardActivity.getLoadingDialog(activity).dismiss();
            }
            // The order of entries matters because MemberChoiceListener branches on the index: 0
            // is scanning and 1 is showing the code.
            DialogUtils.showListDialog(activity, "请选择",
                    new String[]{
                            "扫码支付",
                            "显示收款码"
                    },
                    new MemberChoiceListener(this)
            ).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    activity.saveButton.setEnabled(true);
                }
            });
        } else {
            Message msgS = TopupAndCardActivity.getHandler(activity).obtainMessage(13);
            msgS.obj = jsonResp;
            TopupAndCardActivity.getHandler(activity).sendMessage(msgS);
            if (result != null) {
                LoadMemberBean bean = GsonUtils.parseElementWithType(result,
                        new LoadMemberBeanToken(this));
                if (bean != null) {
                    activity.showWxQRCode(bean.CardId);
                } else {
                    activity.showWxQRCode(TopupAndCardActivity.getCardNumberEdit(activity).getText().toString());
                }
            }
        }
    }
}
