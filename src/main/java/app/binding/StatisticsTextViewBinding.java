/*
 * Binds the statistics_textview layout, which is a single TextView that is itself the root, so the
 * binding holds nothing beyond that view.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;

public final class StatisticsTextViewBinding implements ViewBinding {
  @NonNull
  public final TextView root;

  public StatisticsTextViewBinding(@NonNull TextView root) {
    this.root = root;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return root;
  }

  @NonNull
  public static StatisticsTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatisticsTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the TextView itself; passing true would return
    // the parent and make the TextView cast in bind fail.
    View root = inflater.inflate(R.layout.statistics_textview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatisticsTextViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new StatisticsTextViewBinding((TextView) rootView);
  }
}
