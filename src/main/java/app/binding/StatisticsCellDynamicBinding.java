/*
 * Wraps the statistics_cell_dynamic layout, whose root must be a LinearLayout; no child views are
 * looked up, so bind only checks for null and casts.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;

public final class StatisticsCellDynamicBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  public StatisticsCellDynamicBinding(@NonNull LinearLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static StatisticsCellDynamicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatisticsCellDynamicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.statistics_cell_dynamic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatisticsCellDynamicBinding bind(@NonNull View rootView) {
    // Without this check a null rootView would pass the cast and yield a binding whose root is
    // null. The explicit throw keeps getRoot non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new StatisticsCellDynamicBinding((LinearLayout) rootView);
  }
}
