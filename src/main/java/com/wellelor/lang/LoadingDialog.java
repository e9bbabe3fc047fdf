/*
 * A ProgressDialog with a fixed theme whose content is replaced by a custom layout; show(Context)
 * creates, titles and shows it in one call and returns it so the caller can later dismiss it.
 */
package com.wellelor.lang;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

/**
 * 显示“正在加载”的进度对话框
 *
 * @see LoadingDialog#show(Context)
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static LoadingDialog show(Context context) {
        LoadingDialog dialog = new LoadingDialog(context, R.style.ProgressDialog);
        dialog.setTitle("正在加载");
        dialog.show();
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载布局
        setContentView(R.layout.progress);
    }
}
