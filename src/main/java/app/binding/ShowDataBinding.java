/*
 * Binds the statistics layout, a CoordinatorLayout root holding a LinearLayout statistics
 * container, a ScrollView and a toolbar, to final fields. bind resolves statistics_data,
 * statistics_scroll and toolbar in that order through the labelled block. It returns a binding
 * only when all three exist; otherwise the code after the block throws with the first missing id's
 * resource name.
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
import android.widget.ScrollView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class ShowDataBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final LinearLayout statisticsData;

  @NonNull
  public final ScrollView statisticsScroll;

  @NonNull
  public final Toolbar toolbar;

  public ShowDataBinding(@NonNull CoordinatorLayout root, @NonNull LinearLayout statisticsData,
      @NonNull ScrollView statisticsScroll, @NonNull Toolbar toolbar) {
    this.root = root;
    this.statisticsData = statisticsData;
    this.statisticsScroll = statisticsScroll;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static ShowDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches by itself, so the view handed to bind is the layout root, not
    // the parent.
    View root = inflater.inflate(R.layout.activity_show_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowDataBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.statistics_data;
      LinearLayout statisticsData = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (statisticsData == null) {
        break missingId;
      }

      id = R.id.statistics_scroll;
      ScrollView statisticsScroll = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (statisticsScroll == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ShowDataBinding((CoordinatorLayout) rootView, statisticsData, statisticsScroll,
          toolbar);
    }
    // Example: if statistics_scroll is absent, statistics_data was found first, id now equals
    // R.id.statistics_scroll, and that name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
