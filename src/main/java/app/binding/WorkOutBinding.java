/*
 * Binds the activity_work_out layout, a CoordinatorLayout root with a Button, a ListView and a
 * Toolbar. inflate creates the tree and calls bind. bind looks up mBtSumbit, mLvWorkout and
 * toolbar in that order and throws naming the first one missing; otherwise all three fields are
 * non-null.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class WorkOutBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final ListView workoutList;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Assigns the references as given with no checks, so only instances built by bind are guaranteed
   * to be complete.
   */
  public WorkOutBinding(@NonNull CoordinatorLayout root, @NonNull Button submitButton,
      @NonNull ListView workoutList, @NonNull Toolbar toolbar) {
    this.root = root;
    this.submitButton = submitButton;
    this.workoutList = workoutList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static WorkOutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkOutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_work_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkOutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.mBtSumbit;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.mLvWorkout;
      ListView workoutList = ViewBindings.findChildViewById(rootView, id);
      if (workoutList == null) {
        break missingId;
      }

      // R.id.toolbar is also the ID that HealthDataBinding and WxQrcodeBinding look up, each under
      // its own root view.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new WorkOutBinding((CoordinatorLayout) rootView, submitButton, workoutList, toolbar);
    }
    // The failing ID is resolved to its resource name only on this path, so a successful bind does
    // no string work.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
