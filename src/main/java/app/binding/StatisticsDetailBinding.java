/*
 * Binds the activity_statistics_datail layout to three LinearLayout sections, an included timer
 * and a toolbar under a CoordinatorLayout root. inflate builds the tree and passes it to bind.
 * bind looks up the five ids in a fixed order and wraps the timer include in its own binding as
 * soon as it is found. It builds the instance only after the toolbar is found too. The first
 * missing id is reported in a NullPointerException.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class StatisticsDetailBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final LinearLayout statisticsFirst;

  @NonNull
  public final LinearLayout statisticsSecond;

  @NonNull
  public final LinearLayout statisticsShop;

  /**
   * A nested binding created from the view with id statistics_timer; the timer's own views are
   * reached through its fields.
   */
  @NonNull
  public final EventWithMeTimerBinding statisticsTimer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Stores the references without checks; bind is the path that verifies them.
   */
  public StatisticsDetailBinding(@NonNull CoordinatorLayout root,
      @NonNull LinearLayout statisticsFirst, @NonNull LinearLayout statisticsSecond,
      @NonNull LinearLayout statisticsShop, @NonNull EventWithMeTimerBinding statisticsTimer,
      @NonNull Toolbar toolbar) {
    this.root = root;
    this.statisticsFirst = statisticsFirst;
    this.statisticsSecond = statisticsSecond;
    this.statisticsShop = statisticsShop;
    this.statisticsTimer = statisticsTimer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static StatisticsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatisticsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource is R.layout.activity_statistics_datail. It is inflated detached so that
    // bind receives the CoordinatorLayout and not the parent.
    View root = inflater.inflate(R.layout.activity_statistics_datail, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatisticsDetailBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so the error can name the missing one.
    int id;
    // Order of lookups: statistics_first, statistics_second, statistics_shop, statistics_timer,
    // toolbar. Whichever missing id comes first in this order is the one reported.
    missingId: {
      id = R.id.statistics_first;
      LinearLayout statisticsFirst = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (statisticsFirst == null) {
        break missingId;
      }

      id = R.id.statistics_second;
      LinearLayout statisticsSecond = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (statisticsSecond == null) {
        break missingId;
      }

      id = R.id.statistics_shop;
      LinearLayout statisticsShop = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (statisticsShop == null) {
        break missingId;
      }

      id = R.id.statistics_timer;
      View statisticsTimer = ViewBindings.findChildViewById(rootView, id);
      if (statisticsTimer == null) {
        break missingId;
      }
      // Runs before the toolbar is looked up, so the nested binding is built even if the toolbar
      // turns out to be missing.
      EventWithMeTimerBinding binding_statisticsTimer = EventWithMeTimerBinding.bind(statisticsTimer);

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the top element is not a CoordinatorLayout.
      return new StatisticsDetailBinding((CoordinatorLayout) rootView, statisticsFirst,
          statisticsSecond, statisticsShop, binding_statisticsTimer, toolbar);
    }
    // For example, with only statistics_shop missing, the first two sections are found and the
    // message ends in id/statistics_shop.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
