/*
 * Loads the menu entries for the id passed in the intent from the app menu API and shows each one
 * as an icon-and-name row whose clicks go to MenuNavigator. onCreate sets up the toolbar, creates
 * the handler and then calls loadMenus. loadMenus opens a loading dialog and posts a request with
 * TypeId 0. Both callbacks send message 0 so that OnlineMenuHandler closes the dialog. On success
 * the returned beans are appended to menus, and rebuildMenuViews redraws the layout from that
 * list.
 */
package com.wellelor.lang;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.MenuNavigator;
import app.util.ToastUtils;

import callback.ResponseCallback;
import http.HttpClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.wellelor.lang.beans.OnlineMenuBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * APP菜单
 */

public class OnlineMenuActivity extends AppCompatActivity {
    /**
     * Appended to by the success callback; rebuildMenuViews draws every entry in this list.
     */
    public ArrayList<OnlineMenuBean> menus = new ArrayList<OnlineMenuBean>();
    public OnlineMenuHandler handler = null;
    public LoadingDialog dialog = null;
    public LangApplication app = null;
    public LinearLayout menuLayout;

    public final void loadMenus() {
        dialog = LoadingDialog.show(this);
        dialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("TypeId", 0);
        // The id extra defaults to 0 when the launching intent does not carry it.
        map.put("Id", getIntent().getIntExtra("id", 0));
        HttpClient.post(this, "http://app.example/AppApi/Api/GetAppMenu", map, new ResponseCallback<ArrayList<OnlineMenuBean>>(this) {
            @Override
            public void onFailure(Throwable throwable, int errorNo, String strMsg) {//请求失败
                // Message 0 exists only to close the loading dialog, because the handler ignores
                // the message code.
                getHandler(OnlineMenuActivity.this).sendEmptyMessage(0);
                ToastUtils.show(OnlineMenuActivity.this, strMsg);
            }

            @Override
            public void onSuccess(ArrayList<OnlineMenuBean> respData, int errorNo, String strMsg) {//请求成功

                getHandler(OnlineMenuActivity.this).sendEmptyMessage(0);
                // A null payload leaves menus and the layout unchanged, although the dialog is
                // still closed by the message above.
                if (respData != null) {
                    getMenus(OnlineMenuActivity.this).addAll(respData);
                    renderMenus(OnlineMenuActivity.this);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_online_menu);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getIntent().getStringExtra("name"));
        }

        menuLayout = (LinearLayout) findViewById(R.id.mLlCashierContent);

        // Created before loadMenus runs, because the request callbacks send their messages through
        // it.
        handler = new OnlineMenuHandler(this);

        loadMenus();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    public final void rebuildMenuViews() {
        // Existing rows are removed first, so a rebuild replaces them instead of adding a second
        // copy.
        menuLayout.removeAllViews();

        for (int i = 0; i < menus.size(); i++) {
            // Inflated without a parent, so menuLayout supplies default layout params when the row
            // is added.
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_me, null);
            ImageView icon = (ImageView) itemView.findViewById(R.id.mIvIcon);
            TextView name = (TextView) itemView.findViewById(R.id.mTvName);

            // Disk caching is turned off, so each rebuild loads the icon again rather than reading
            // it from Glide's disk cache.
            Glide.with(this).load(menus.get(i).ImageUrl).diskCacheStrategy(DiskCacheStrategy.NONE).into(icon);
            name.setText(menus.get(i).Name);
            // The bean is stored as the view tag, so the one click listener gets the right entry
            // from the clicked view rather than from the loop index.
            itemView.setTag(menus.get(i));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MenuNavigator.onMenuClick(OnlineMenuActivity.this, (OnlineMenuBean) v.getTag());
                }
            });

            menuLayout.addView(itemView);
        }
    }

    /**
     * Static accessors used by the request callbacks and by the static handler; renderMenus only
     * forwards to rebuildMenuViews.
     */
    public static OnlineMenuHandler getHandler(OnlineMenuActivity activity) {
        return activity.handler;
    }

    public static ArrayList getMenus(OnlineMenuActivity activity) {
        return activity.menus;
    }

    public static LoadingDialog getDialog(OnlineMenuActivity activity) {
        return activity.dialog;
    }

    public static void setDialog(OnlineMenuActivity activity, LoadingDialog dialog) {
        activity.dialog = dialog;
    }

    public static void renderMenus(OnlineMenuActivity activity) {
        activity.rebuildMenuViews();
    }

    /**
     * Holds the activity weakly. Every message, whatever its code, only dismisses and clears the
     * loading dialog.
     */
    public static class OnlineMenuHandler extends Handler {
        public WeakReference<OnlineMenuActivity> activityRef = null;

        public OnlineMenuHandler(OnlineMenuActivity activity) {
            activityRef = new WeakReference<OnlineMenuActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OnlineMenuActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            if (getDialog(activity) != null) {
                getDialog(activity).dismiss();
                setDialog(activity, null);
            }
        }
    }
}
