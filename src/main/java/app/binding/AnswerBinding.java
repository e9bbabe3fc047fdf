/*
 * Gives typed access to the answer screen's views under a CoordinatorLayout root: an edit field, a
 * send button, three text labels, a list, a bottom bar and a toolbar. Both inflate overloads lead
 * into bind. bind resolves the eight children by id in turn and constructs the binding only when
 * each one is found; otherwise it throws with the missing id's resource name.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class AnswerBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final EditText answerEdit;

  @NonNull
  public final TextView answerFrom;

  @NonNull
  public final ListView answerList;

  @NonNull
  public final Button answerSend;

  @NonNull
  public final TextView answerTime;

  @NonNull
  public final TextView answerTitle;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Assigns each view to its final field without validation. Non-null is only promised by the
   * annotations, and bind is what enforces it.
   */
  public AnswerBinding(@NonNull CoordinatorLayout root, @NonNull EditText answerEdit,
      @NonNull TextView answerFrom, @NonNull ListView answerList, @NonNull Button answerSend,
      @NonNull TextView answerTime, @NonNull TextView answerTitle,
      @NonNull LinearLayout bottomBar, @NonNull Toolbar toolbar) {
    this.root = root;
    this.answerEdit = answerEdit;
    this.answerFrom = answerFrom;
    this.answerList = answerList;
    this.answerSend = answerSend;
    this.answerTime = answerTime;
    this.answerTitle = answerTitle;
    this.bottomBar = bottomBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static AnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so inflate returns the layout root itself. The
    // manual addView below then attaches it and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnswerBinding bind(@NonNull View rootView) {
    // Keeps the last id tried. When a lookup returns null, the break skips the constructor, and
    // the code after the block turns this id into a readable name.
    int id;
    missingId: {
      id = R.id.answer_edit;
      EditText answerEdit = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (answerEdit == null) {
        break missingId;
      }

      id = R.id.answer_from;
      TextView answerFrom = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (answerFrom == null) {
        break missingId;
      }

      id = R.id.answer_list;
      ListView answerList = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (answerList == null) {
        break missingId;
      }

      id = R.id.answer_send;
      Button answerSend = (Button) ViewBindings.findChildViewById(rootView, id);
      if (answerSend == null) {
        break missingId;
      }

      id = R.id.answer_time;
      TextView answerTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (answerTime == null) {
        break missingId;
      }

      id = R.id.answer_title;
      TextView answerTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (answerTitle == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      LinearLayout bottomBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only once all eight lookups have succeeded. The unchecked cast throws
      // ClassCastException if the root is not a CoordinatorLayout.
      return new AnswerBinding((CoordinatorLayout) rootView, answerEdit, answerFrom, answerList,
          answerSend, answerTime, answerTitle, bottomBar, toolbar);
    }
    // Example: with answer_send absent, the lookups for answer_edit, answer_from and answer_list
    // succeed, id is then R.id.answer_send, and the thrown message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
