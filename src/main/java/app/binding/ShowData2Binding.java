/*
 * Binds the second statistics layout: a CoordinatorLayout root with a LinearLayout data container,
 * a ScrollView and a toolbar. The inflate overloads create the root without letting the inflater
 * attach it, attach it by hand on request, and call bind. bind looks up statistics_data1,
 * statistics_scroll and toolbar in turn and throws, naming the first id not found.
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

public final class ShowData2Binding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final LinearLayout statisticsData1;

  @NonNull
  public final ScrollView statisticsScroll;

  @NonNull
  public final Toolbar toolbar;

  public ShowData2Binding(@NonNull CoordinatorLayout root,
      @NonNull LinearLayout statisticsData1, @NonNull ScrollView statisticsScroll,
      @NonNull Toolbar toolbar) {
    this.root = root;
    this.statisticsData1 = statisticsData1;
    this.statisticsScroll = statisticsScroll;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static ShowData2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowData2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true and parent is null, the addView below throws NullPointerException,
    // so callers asking to attach must pass a container.
    View root = inflater.inflate(R.layout.activity_show_data2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowData2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.statistics_data1;
      LinearLayout statisticsData1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (statisticsData1 == null) {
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

      // Reached only after all three lookups succeed. The cast assumes the root is a
      // CoordinatorLayout.
      return new ShowData2Binding((CoordinatorLayout) rootView, statisticsData1, statisticsScroll,
          toolbar);
    }
    // getResourceName turns the failed id into its full resource name, so the message names
    // statistics_data1, statistics_scroll or toolbar rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
