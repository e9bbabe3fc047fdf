/*
 * Shows a user instructions screen with a styled app name and an underlined privacy statement
 * link. The link opens a web page through an implicit VIEW intent. The refuse and agree buttons
 * each close the screen and store true in preferences under different second names. The back key
 * is consumed, so pressing back does not leave the screen.
 */
package com.wellelor.lang;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.util.PrefsUtils;

public class UserInstructionsActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_instruction);
        super.onCreate(savedInstanceState);
        TextView mTvAppName = findViewById(R.id.mTvAppName);
        SpannableString spannableString = new SpannableString(getString(R.string.welcome_to_reading));
        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(this, R.style.style_welcome);
        // The span covers indices 4 to 8, because the end index 9 is exclusive. The welcome string
        // must have at least 9 characters, or setSpan throws IndexOutOfBoundsException.
        spannableString.setSpan(textAppearanceSpan, 4, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvAppName.setText(spannableString);
        TextView mTvPrivacyStatement = findViewById(R.id.mTvPrivacyStatement);
        // setFlags replaces every paint flag with the underline flag alone, so anti-aliasing has
        // to be switched back on in the next line.
        mTvPrivacyStatement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvPrivacyStatement.getPaint().setAntiAlias(true);
        mTvPrivacyStatement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // An implicit VIEW intent lets the system pick an app, such as a browser, to open
                // the page.
                intent.setAction("android.intent.action.VIEW");
                Uri url_content = Uri.parse("http://www.reader.example/PrivacyStatement.html");
                intent.setData(url_content);
                startActivity(intent);
            }
        });
        findViewById(R.id.mBtRefused).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInstructionsActivity.this.finish();
                // finish only schedules the close, so this write still runs. Refusal stores true
                // with finish as its second name, while agreement uses auth_user_instruction, so
                // the two choices are kept apart.
                PrefsUtils.putValue(getContext(), "auth_user_instruction", "finish", true);
            }
        });
        findViewById(R.id.mBtAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefsUtils.putValue(getContext(), "auth_user_instruction", "auth_user_instruction", true);
                UserInstructionsActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back key is swallowed so the user has to choose
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true marks the key-up as handled, which skips the default back handling in
            // the superclass.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
