/*
 * Gives typed access to the statistics_timer layout: two date text fields, a search button and six
 * preset period buttons inside a LinearLayout root. inflate creates the tree and passes its root
 * to bind. bind resolves the nine children in the same order as the fields are declared and builds
 * the binding only when all of them exist. The binding holds no state beyond these view
 * references.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class StatisticsTimerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText statisticsBegindate;

  @NonNull
  public final EditText statisticsEnddate;

  @NonNull
  public final Button statisticsSearch;

  @NonNull
  public final Button timerBeforePremonth;

  @NonNull
  public final Button timerPreYestoday;

  @NonNull
  public final Button timerPremonth;

  @NonNull
  public final Button timerThisMonth;

  @NonNull
  public final Button timerToday;

  @NonNull
  public final Button timerYestoday;

  public StatisticsTimerBinding(@NonNull LinearLayout rootView,
      @NonNull EditText statisticsBegindate, @NonNull EditText statisticsEnddate,
      @NonNull Button statisticsSearch, @NonNull Button timerBeforePremonth,
      @NonNull Button timerPreYestoday, @NonNull Button timerPremonth,
      @NonNull Button timerThisMonth, @NonNull Button timerToday, @NonNull Button timerYestoday) {
    this.rootView = rootView;
    this.statisticsBegindate = statisticsBegindate;
    this.statisticsEnddate = statisticsEnddate;
    this.statisticsSearch = statisticsSearch;
    this.timerBeforePremonth = timerBeforePremonth;
    this.timerPreYestoday = timerPreYestoday;
    this.timerPremonth = timerPremonth;
    this.timerThisMonth = timerThisMonth;
    this.timerToday = timerToday;
    this.timerYestoday = timerYestoday;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatisticsTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatisticsTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is this layout's LinearLayout root and
    // not the parent; attaching, when requested, is done separately below.
    View root = inflater.inflate(R.layout.statistics_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatisticsTimerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // Each step stores the id before looking it up, so a miss leaves the right id for the error
    // path. With nine lookups, a layout missing both timer_today and timer_yestoday reports only
    // timer_today, because it is checked eighth and the block is left at once.
    missingId: {
      id = R.id.statistics_begindate;
      EditText statisticsBegindate = ViewBindings.findChildViewById(rootView, id);
      if (statisticsBegindate == null) {
        break missingId;
      }

      id = R.id.statistics_enddate;
      EditText statisticsEnddate = ViewBindings.findChildViewById(rootView, id);
      if (statisticsEnddate == null) {
        break missingId;
      }

      id = R.id.statistics_search;
      Button statisticsSearch = ViewBindings.findChildViewById(rootView, id);
      if (statisticsSearch == null) {
        break missingId;
      }

      // The six preset buttons are looked up after the three search controls; none of them is
      // optional, so a layout variant without any one of them cannot be bound.
      id = R.id.timer_before_premonth;
      Button timerBeforePremonth = ViewBindings.findChildViewById(rootView, id);
      if (timerBeforePremonth == null) {
        break missingId;
      }

      id = R.id.timer_pre_yestoday;
      Button timerPreYestoday = ViewBindings.findChildViewById(rootView, id);
      if (timerPreYestoday == null) {
        break missingId;
      }

      id = R.id.timer_premonth;
      Button timerPremonth = ViewBindings.findChildViewById(rootView, id);
      if (timerPremonth == null) {
        break missingId;
      }

      id = R.id.timer_this_month;
      Button timerThisMonth = ViewBindings.findChildViewById(rootView, id);
      if (timerThisMonth == null) {
        break missingId;
      }

      id = R.id.timer_today;
      Button timerToday = ViewBindings.findChildViewById(rootView, id);
      if (timerToday == null) {
        break missingId;
      }

      id = R.id.timer_yestoday;
      Button timerYestoday = ViewBindings.findChildViewById(rootView, id);
      if (timerYestoday == null) {
        break missingId;
      }

      // The cast assumes rootView is the LinearLayout root of this layout; bind called on a
      // different view type throws ClassCastException even after every child was found.
      return new StatisticsTimerBinding((LinearLayout) rootView, statisticsBegindate,
          statisticsEnddate, statisticsSearch, timerBeforePremonth, timerPreYestoday, timerPremonth,
          timerThisMonth, timerToday, timerYestoday);
    }
    // Reached only through a break, when id holds the first id whose lookup returned null; its
    // resource name is placed in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
