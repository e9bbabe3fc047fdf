package com.wellelor.lang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers for the screens that talk to the SOAP store server: each waits until the screen's loading dialog is gone. */
abstract class SoapScreens extends AppTestBase {

    /** Logs in as 李娜, employee 1002 of 一号店, and forgets the screens the start opened. */
    protected void loginAsLina() {
        shadowOf(login("13800000001", "123456")).clearNextStartedActivities();
    }

    /** Starts a screen through its manifest entry. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        settle();
        return a;
    }

    /** Starts the screen that from asked for last, checking that it is a type. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Idles until no loading dialog shows (at most about 20 s). */
    protected void settle() {
        for (int i = 0; i < 40; i++) {
            idle();
            boolean loading = false;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                loading |= d instanceof LoadingDialog && d.isShowing();
            }
            if (!loading) {
                return;
            }
        }
    }

    /** Idles until done holds (at most about 20 s). */
    protected void until(BooleanSupplier done) {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            idle();
        }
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

    /** The choice a dropdown row shows. */
    protected static String choice(LinearLayout row) {
        return ((TextView) row.findViewWithTag("detail")).getText().toString();
    }

    /** Opens a dropdown row and picks its item at index. */
    protected void pick(Activity a, LinearLayout row, int index) {
        click(row);
        DropdownListDialog dropdown = (DropdownListDialog) a.getFragmentManager().findFragmentByTag("DropDownDialogue");
        click(dropdown.listContainer.getChildAt(index));
    }

    /** The texts a view shows, depth first, joined by "|". */
    protected static String shown(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String child = shown(g.getChildAt(i));
                if (!child.isEmpty()) {
                    s.append(s.length() == 0 ? "" : "|").append(child);
                }
            }
        }
        return s.toString();
    }

    /** The texts of a list's row. */
    protected static String row(ListView list, int position) {
        shadowOf(list).populateItems();
        return shown(list.getChildAt(position));
    }

    protected void clickRow(ListView list, int position) {
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(position);
        settle();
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
}
