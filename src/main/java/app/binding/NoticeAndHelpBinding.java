/*
 * Binds the activity_notice_and_help layout, a CoordinatorLayout root with a ListView and a
 * Toolbar. inflate creates the tree and calls bind. bind looks up the list first and then the
 * toolbar, and returns a binding with both plus the root. A lookup that returns null stops bind
 * with a NullPointerException carrying the resource name of that id.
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

public final class NoticeAndHelpBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Found under notice_help_listview; this class sets no adapter or items on it.
   */
  @NonNull
  public final ListView noticeHelpListview;

  @NonNull
  public final Toolbar toolbar;

  public NoticeAndHelpBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ListView noticeHelpListview, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.noticeHelpListview = noticeHelpListview;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoticeAndHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoticeAndHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater take layout parameters from it, and attaching happens only
    // through addView below.
    View root = inflater.inflate(R.layout.activity_notice_and_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoticeAndHelpBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.notice_help_listview;
      ListView noticeHelpListview = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (noticeHelpListview == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new NoticeAndHelpBinding((CoordinatorLayout) rootView, noticeHelpListview, toolbar);
    }
    // If both children are missing, only notice_help_listview is reported, because the first miss
    // leaves the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
