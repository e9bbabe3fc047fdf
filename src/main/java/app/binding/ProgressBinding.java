/*
 * Binds the progress layout, whose root view is itself the ProgressBar. No child lookup is made,
 * and both fields refer to the same object.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;

public final class ProgressBinding implements ViewBinding {
  @NonNull
  public final ProgressBar root;

  @NonNull
  public final ProgressBar progress;

  public ProgressBinding(@NonNull ProgressBar root, @NonNull ProgressBar progress) {
    this.root = root;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return root;
  }

  @NonNull
  public static ProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressBinding bind(@NonNull View rootView) {
    // With no child to look up, the only check is for a null view, which throws with the message
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Casting the same view twice yields identical references for root and progress. A view that
    // is not a ProgressBar throws ClassCastException.
    ProgressBar progress = (ProgressBar) rootView;

    return new ProgressBinding((ProgressBar) rootView, progress);
  }
}
