/*
 * setContentView calls made before super.onCreate only record the layout id, which onCreate
 * applies once AppCompat is ready. Later calls go straight through. onCreate also sets context,
 * then adopts a view with id toolbar as the action bar with Up enabled. onSupportNavigateUp
 * answers Up by finishing the activity.
 */
package com.wellelor.lang;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Subclasses call setContentView before super.onCreate; the layout is set once AppCompat is
 * created, then its toolbar (if any) becomes the action bar with Up.
 */
public class BaseActivity extends AppCompatActivity {

    public Context context;
    public LoadingDialog loadingDialog;
    private int pendingLayout;
    private boolean created;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        context = this;
        if (pendingLayout != 0) {
            super.setContentView(pendingLayout);
        }
        // The toolbar is looked up only after the pending layout has been applied, so a toolbar
        // inside that layout can be found.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar bar = getSupportActionBar();
            if (bar != null) {
                bar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only the int overload is deferred. setContentView(View) is not overridden and takes
        // effect at once.
        if (created) {
            super.setContentView(layoutResID);
        } else {
            pendingLayout = layoutResID;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public Activity getContext() {
        return this;
    }
}
