package com.wellelor.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.AppApiData;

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

    /** Lets a screen settle after it starts or a view is clicked. */
    protected void settle() {
        idle();
    }

    /** Moves the main looper's clock on by millis (the screens' delayed posts and polls), then idles. */
    protected void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        idle();
    }

    /** From now on, the returned list reads the raw clip of each MediaPlayer that the app makes, in order. */
    protected static List<Integer> voiceClips() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return new AbstractList<Integer>() {
            @Override
            public Integer get(int index) {
                return players.get(index).getSourceResId();
            }

            @Override
            public int size() {
                return players.size();
            }
        };
    }

    /** Starts MainActivity and logs in through its login form (13800000001 holds one shop, 一号店). */
    protected MainActivity login(String phone, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        submit(main, phone, password);
        return main;
    }

    /** Fills in the login form and presses its button. */
    protected void submit(MainActivity main, String phone, String password) {
        ((EditText) main.findViewById(R.id.login_name)).setText(phone);
        ((EditText) main.findViewById(R.id.login_password)).setText(password);
        main.findViewById(R.id.login).performClick();
        idle();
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

    /** Starts the screen an intent names, checking that it is a type. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return a;
    }

    /** Starts a screen through its manifest entry, with the extras of intent. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return start(type, intent.setClass(RuntimeEnvironment.getApplication(), type));
    }

    /** Turns the device: the screen is saved and built again from its saved state, as the system does; gives the new one. */
    protected <T extends Activity> T rotate(T a) {
        ActivityController<T> screen = ReflectionHelpers.getField(shadowOf(a), "controller");
        screen.recreate();
        settle();
        return screen.get();
    }

    /** Starts the screen that from asked for last, checking that it is a type. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        return start(type, shadowOf(from).getNextStartedActivity());
    }

    protected void click(View v) {
        v.performClick();
        settle();
    }

    protected void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses the scan button of a's toolbar and returns code to it as the scanner does. */
    protected void scan(Activity a, String code) {
        shadowOf(a).clickMenuItem(R.id.action_scan);
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(a).receiveResult(scan, 20, new Intent().putExtra("Scan_string", code));
        idle();
    }

    /** The choice a dropdown row shows. */
    protected static String choice(View row) {
        return ((TextView) row.findViewWithTag("detail")).getText().toString();
    }

    /** Opens a dropdown row and picks its item at index. */
    protected void pick(Activity a, View row, int index) {
        click(row);
        DropdownListDialog dropdown = (DropdownListDialog) a.getFragmentManager().findFragmentByTag("DropDownDialogue");
        click(dropdown.listContainer.getChildAt(index));
    }

    /** The alert dialog shown last that still shows (loading dialogs left out). */
    protected static AlertDialog latest() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d instanceof AlertDialog && !(d instanceof LoadingDialog)) {
                return (AlertDialog) d;
            }
        }
        throw new AssertionError("no alert shown");
    }

    /** Picks an item of the list dialog shown last. */
    protected void pick(int item) {
        shadowOf(latest()).clickOnItem(item);
        idle();
    }

    /** Searches text in the member search dialog that a's read-member button opened and gives its result list. */
    protected ListView searchMembers(Activity a, String text) {
        TopupAndCardActivity.ReadMemberDialog search =
                (TopupAndCardActivity.ReadMemberDialog) a.getFragmentManager().findFragmentByTag("ReadMemberFragment");
        search.searchEdit.setText(text);
        search.searchButton.performClick();
        idle();
        return search.memberList;
    }

    /** Presses a button of the alert dialog shown last. */
    protected void button(int which) {
        latest().getButton(which).performClick();
        idle();
    }

    /** The message of the alert shown last: a single- or two-button alert fragment or a plain AlertDialog. */
    protected static String message() {
        AlertDialog d = latest();
        TextView custom = d.findViewById(R.id.two_button_alert_mag);
        custom = custom != null ? custom : (TextView) d.findViewById(R.id.single_button_alert_mag);
        return custom != null ? custom.getText().toString() : shadowOf(d).getMessage().toString();
    }

    /** The single- or two-button alert shown last and still showing. */
    protected static Dialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && (d.findViewById(R.id.single_button_alert_mag) != null
                    || d.findViewById(R.id.two_button_alert_mag) != null)) {
                return d;
            }
        }
        throw new AssertionError("no alert shown");
    }

    protected static String alertText() {
        Dialog d = alert();
        TextView message = d.findViewById(R.id.single_button_alert_mag);
        return (message != null ? message : (TextView) d.findViewById(R.id.two_button_alert_mag)).getText().toString();
    }

    /** Presses the OK button of the alert shown last. */
    protected void confirm() {
        Dialog d = alert();
        View ok = d.findViewById(R.id.single_button_alert_ok);
        click(ok != null ? ok : d.findViewById(R.id.two_button_alert_ok));
    }

    /** One row of a bell board list as the screen shows it, its cells joined. */
    protected static String boardRow(ListView list, int position) {
        ViewGroup cells = list.getAdapter().getView(position, null, list).findViewById(R.id.billpay_service_statecell_layout);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < cells.getChildCount(); i++) {
            text.append(((TextView) cells.getChildAt(i)).getText());
        }
        return text.toString().replace("\n", "");
    }

    /** 一号店, the shop of 13800000001. */
    protected AppApiData.Shop shop() {
        return hosts().api.data.shop(1);
    }

    protected AppApiData.Member member(int shopId, String cardId) {
        for (AppApiData.Member m : hosts().api.data.shop(shopId).members) {
            if (m.CardId.equals(cardId)) {
                return m;
            }
        }
        return null;
    }

    /** The one pay order the stand-in holds. */
    protected AppApiData.PayOrder onlyOrder() {
        assertEquals(1, hosts().api.data.payOrders.size());
        return hosts().api.data.payOrders.values().iterator().next();
    }

    /** Picks 显示付款码 in the pay choice dialog, checks that the QR code shows and still waits after a poll, and gives the one pay order after checking its amount. */
    protected AppApiData.PayOrder qrPayment(double amount) {
        pick(1);
        Dialog qr = ShadowDialog.getLatestDialog();
        assertNotNull(qr.findViewById(R.id.imageview));
        later(1600);
        assertTrue(qr.isShowing());
        AppApiData.PayOrder order = onlyOrder();
        assertEquals(amount, order.Amount, 0.001);
        return order;
    }

    @After
    public void stopHosts() {
        if (TestApp.hosts != null) {
            TestApp.hosts.stop();
        }
    }
}
