/*
 * Gives typed access to the activity_yu_manager layout: a CoordinatorLayout root holding a
 * toolbar, a linear layout, a list, and a radio group with four radio buttons. inflate creates the
 * tree and passes its root to bind, which resolves all eight children by id in field order. bind
 * returns a binding only when every lookup succeeds, and otherwise throws an exception naming the
 * first missing id. The fields are final, and the binding keeps no other state.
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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class YuManagerBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout yumanagerLinearlayout;

  @NonNull
  public final ListView yumanagerList;

  /**
   * The group and each of its four buttons are bound as separate fields, so callers can read the
   * group's checked state or address a single button directly.
   */
  @NonNull
  public final RadioGroup yumanagerRadiogroup;

  @NonNull
  public final RadioButton yumanagerRadiogroup1;

  @NonNull
  public final RadioButton yumanagerRadiogroup2;

  @NonNull
  public final RadioButton yumanagerRadiogroup3;

  @NonNull
  public final RadioButton yumanagerRadiogroup4;

  /**
   * The constructor checks nothing; only bind guarantees that all eight views are non-null and
   * taken from one inflated tree.
   */
  public YuManagerBinding(@NonNull CoordinatorLayout rootView, @NonNull Toolbar toolbar,
      @NonNull LinearLayout yumanagerLinearlayout, @NonNull ListView yumanagerList,
      @NonNull RadioGroup yumanagerRadiogroup, @NonNull RadioButton yumanagerRadiogroup1,
      @NonNull RadioButton yumanagerRadiogroup2, @NonNull RadioButton yumanagerRadiogroup3,
      @NonNull RadioButton yumanagerRadiogroup4) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.yumanagerLinearlayout = yumanagerLinearlayout;
    this.yumanagerList = yumanagerList;
    this.yumanagerRadiogroup = yumanagerRadiogroup;
    this.yumanagerRadiogroup1 = yumanagerRadiogroup1;
    this.yumanagerRadiogroup2 = yumanagerRadiogroup2;
    this.yumanagerRadiogroup3 = yumanagerRadiogroup3;
    this.yumanagerRadiogroup4 = yumanagerRadiogroup4;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YuManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YuManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so that the returned view is the layout's CoordinatorLayout
    // root; inflating with true would return the parent, which bind would then search and cast.
    View root = inflater.inflate(R.layout.activity_yu_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YuManagerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // Every miss breaks to one shared error path with id holding the failing id. For example, if
    // yumanager_list and yumanager_radiogroup_3 were both missing, only yumanager_list is
    // reported, because it is the third lookup and the block exits there.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.yumanager_linearlayout;
      LinearLayout yumanagerLinearlayout = ViewBindings.findChildViewById(rootView, id);
      if (yumanagerLinearlayout == null) {
        break missingId;
      }

      id = R.id.yumanager_list;
      ListView yumanagerList = ViewBindings.findChildViewById(rootView, id);
      if (yumanagerList == null) {
        break missingId;
      }

      id = R.id.yumanager_radiogroup;
      RadioGroup yumanagerRadiogroup = ViewBindings.findChildViewById(rootView, id);
      if (yumanagerRadiogroup == null) {
        break missingId;
      }

      // The four radio buttons are each looked up from the root rather than from the group, so
      // bind resolves each button's id anywhere under the root without requiring it to sit inside
      // the group.
      id = R.id.yumanager_radiogroup_1;
      RadioButton yumanagerRadiogroup1 = ViewBindings.findChildViewById(rootView, id);
      if (yumanagerRadiogroup1 == null) {
        break missingId;
      }

      id = R.id.yumanager_radiogroup_2;
      RadioButton yumanagerRadiogroup2 = ViewBindings.findChildViewById(rootView, id);
      if (yumanagerRadiogroup2 == null) {
        break missingId;
      }

      id = R.id.yumanager_radiogroup_3;
      RadioButton yumanagerRadiogroup3 = ViewBindings.findChildViewById(rootView, id);
      if (yumanagerRadiogroup3 == null) {
        break missingId;
      }

      id = R.id.yumanager_radiogroup_4;
      RadioButton yumanagerRadiogroup4 = ViewBindings.findChildViewById(rootView, id);
      if (yumanagerRadiogroup4 == null) {
        break missingId;
      }

      // The cast requires rootView to be this layout's CoordinatorLayout root; binding another
      // view type throws ClassCastException here even though every child was found.
      return new YuManagerBinding((CoordinatorLayout) rootView, toolbar, yumanagerLinearlayout,
          yumanagerList, yumanagerRadiogroup, yumanagerRadiogroup1, yumanagerRadiogroup2,
          yumanagerRadiogroup3, yumanagerRadiogroup4);
    }
    // Reached only by a break from the block above, so id always names the first lookup that
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
