package com.wellelor.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Helpers for the screens that talk to the SOAP store server: each waits until the screen's loading dialog is gone. */
abstract class SoapScreens extends AppTestBase {

    /** Logs in as 李娜, employee 1002 of 一号店, and forgets the screens the start opened. */
    protected void loginAsLina() {
        shadowOf(login("13800000001", "123456")).clearNextStartedActivities();
    }

    /** Idles until no loading dialog shows (at most about 20 s). */
    @Override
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

    /** Types each {begin, end, toast} of mistakes into a's date range, searches, and checks that only the toast shows. */
    protected void refusesDates(Activity a, String[][] mistakes) {
        for (String[] m : mistakes) {
            type(a, R.id.statistics_begindate, m[0]);
            type(a, R.id.statistics_enddate, m[1]);
            click(a, R.id.statistics_search);
            assertEquals(m[2], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }
}
