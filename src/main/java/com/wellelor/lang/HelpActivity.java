/*
 * Shows one of two help texts in a single text view, chosen by the integer Mode extra of the
 * starting intent.
 */
package com.wellelor.lang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

/**
 * 类功能描述：帮助页面Activity，按Mode显示登陆帮助或会员帮助
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (null != bar) {
            bar.setHomeButtonEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
        }

        TextView textView = (TextView) findViewById(R.id.help_text);
        Intent intent = getIntent();
        if (null != intent){
            // A missing Mode reads as 0 and shows the login help; any other value, such as 1 or
            // -1, shows the member help.
            int mode = intent.getIntExtra("Mode", 0);
            if (mode == 0) {
                textView.setText(R.string.login_help_datail);
            } else {
                textView.setText(R.string.vip_help);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen and returns to the one that opened it.
        finish();
        return super.onSupportNavigateUp();
    }
}
