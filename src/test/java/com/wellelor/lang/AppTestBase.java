package com.wellelor.lang;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

/** Tests that run the app against the stand-ins; idle() waits for the client's background calls and runs their callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public abstract class AppTestBase {

    protected TestHosts hosts() {
        return TestApp.hosts;
    }

    /** Lets the main looper and the app's network threads settle (each round gives background calls time to answer). */
    protected void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                TimeUnit.MILLISECONDS.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts MainActivity and logs in through its login form (13800000001 holds one shop, 一号店). */
    protected MainActivity login(String phone, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((EditText) main.findViewById(R.id.login_name)).setText(phone);
        ((EditText) main.findViewById(R.id.login_password)).setText(password);
        main.findViewById(R.id.login).performClick();
        idle();
        return main;
    }

    /** Grants the location permissions the menu entries ask for, opens the 我的 tab's menu and clicks the entry named name; returns the activity it started. */
    protected Intent openMenuEntry(MainActivity main, String name) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main.selectTab(3);
        idle();
        ViewGroup menu = main.findViewById(R.id.mLlCashierContent);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            if (name.equals(((TextView) item.findViewById(R.id.mTvName)).getText().toString())) {
                item.performClick();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no menu entry " + name);
    }

    @After
    public void stopHosts() {
        if (TestApp.hosts != null) {
            TestApp.hosts.stop();
        }
    }
}
