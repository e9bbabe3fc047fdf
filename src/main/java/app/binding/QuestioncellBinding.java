/*
 * Gives typed access to the four text views of a question cell (from, state, time and title) under
 * a LinearLayout root. Either inflate overload produces the cell without attaching it during
 * inflation and hands it to bind. bind resolves the children in that order and returns a binding
 * only when every one is present; otherwise it throws with the name of the first absent id.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class QuestioncellBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView from;

  @NonNull
  public final TextView state;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  public QuestioncellBinding(@NonNull LinearLayout root, @NonNull TextView from,
      @NonNull TextView state, @NonNull TextView time, @NonNull TextView title) {
    this.root = root;
    this.from = from;
    this.state = state;
    this.time = time;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static QuestioncellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestioncellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout params for that
    // parent, while still returning the cell itself for bind.
    View root = inflater.inflate(R.layout.questioncell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuestioncellBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; after a break it identifies the missing view. For example, it
    // is R.id.questioncell_time when from and state were found but time was not.
    int id;
    missingId: {
      id = R.id.questioncell_from;
      TextView from = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (from == null) {
        break missingId;
      }

      id = R.id.questioncell_state;
      TextView state = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.questioncell_time;
      TextView time = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.questioncell_title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new QuestioncellBinding((LinearLayout) rootView, from, state, time, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
