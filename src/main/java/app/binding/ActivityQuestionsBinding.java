/*
 * Binds a screen whose CoordinatorLayout root holds a ListView and a Toolbar, exposing both as
 * final typed fields. Both inflate overloads inflate the layout detached, attach it only on
 * request, and pass the root to bind. bind checks the list first and the toolbar second, and
 * throws with the resource name of whichever is missing first.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class ActivityQuestionsBinding implements ViewBinding {

  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ListView questionList;

  @NonNull
  public final Toolbar toolbar;

  public ActivityQuestionsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ListView questionList, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.questionList = questionList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuestionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching is done by addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_questions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuestionsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Two lookups in order: a layout with neither child reports question_list, because the block
    // ends before the toolbar is tried.
    missingId: {
      id = R.id.question_list;
      ListView questionList = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (questionList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting the root assumes a CoordinatorLayout at the top of the layout; another root type
      // throws ClassCastException.
      return new ActivityQuestionsBinding((CoordinatorLayout) rootView, questionList, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
