/*
 * Binds the main screen layout, R.layout.activity_main, rooted in a support-library
 * CoordinatorLayout. It exposes a content FrameLayout, a bottom LinearLayout, four tab TextViews,
 * a title TextView, two ImageViews and a support v7 Toolbar. bind finds the ten children in a
 * fixed order, stops at the first one that is absent and throws NullPointerException with its
 * resource name. On success the references stay in final fields for the holder's life. The inflate
 * overloads only inflate the layout and call bind.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

import com.wellelor.lang.R;

public final class MainActivityBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Bound from R.id.content_in; bottomBar below comes from R.id.id_bottombar.
   */
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final TextView mainTitleText;

  @NonNull
  public final ImageView nearShopBackImage;

  /**
   * The four tab fields map to R.id.tab_message, tab_nearshops, tab_shopmanage and tab_vipservice.
   */
  @NonNull
  public final TextView tabMessageText;

  @NonNull
  public final TextView tabNearShopsText;

  @NonNull
  public final TextView tabShopManageText;

  @NonNull
  public final TextView tabVipServiceText;

  /**
   * This is android.support.v7.widget.Toolbar, not android.widget.Toolbar.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView vipPersonCenterImage;

  /**
   * Takes ten child views plus the root and stores them as given. Five parameters are TextViews,
   * so only their argument order in bind keeps each tab and title field on its own view.
   */
  public MainActivityBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout contentFrame,
      @NonNull LinearLayout bottomBar, @NonNull TextView mainTitleText,
      @NonNull ImageView nearShopBackImage, @NonNull TextView tabMessageText,
      @NonNull TextView tabNearShopsText, @NonNull TextView tabShopManageText,
      @NonNull TextView tabVipServiceText, @NonNull Toolbar toolbar,
      @NonNull ImageView vipPersonCenterImage) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.bottomBar = bottomBar;
    this.mainTitleText = mainTitleText;
    this.nearShopBackImage = nearShopBackImage;
    this.tabMessageText = tabMessageText;
    this.tabNearShopsText = tabNearShopsText;
    this.tabShopManageText = tabShopManageText;
    this.tabVipServiceText = tabVipServiceText;
    this.toolbar = toolbar;
    this.vipPersonCenterImage = vipPersonCenterImage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @SuppressWarnings("UnusedAssignment")
  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first, so a layout missing both content_in and toolbar reports content_in.
      id = R.id.content_in;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.id_bottombar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.main_title_text;
      TextView mainTitleText = ViewBindings.findChildViewById(rootView, id);
      if (mainTitleText == null) {
        break missingId;
      }

      id = R.id.near_shop_back;
      ImageView nearShopBackImage = ViewBindings.findChildViewById(rootView, id);
      if (nearShopBackImage == null) {
        break missingId;
      }

      id = R.id.tab_message;
      TextView tabMessageText = ViewBindings.findChildViewById(rootView, id);
      if (tabMessageText == null) {
        break missingId;
      }

      id = R.id.tab_nearshops;
      TextView tabNearShopsText = ViewBindings.findChildViewById(rootView, id);
      if (tabNearShopsText == null) {
        break missingId;
      }

      id = R.id.tab_shopmanage;
      TextView tabShopManageText = ViewBindings.findChildViewById(rootView, id);
      if (tabShopManageText == null) {
        break missingId;
      }

      id = R.id.tab_vipservice;
      TextView tabVipServiceText = ViewBindings.findChildViewById(rootView, id);
      if (tabVipServiceText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.vip_person_center;
      ImageView vipPersonCenterImage = ViewBindings.findChildViewById(rootView, id);
      if (vipPersonCenterImage == null) {
        break missingId;
      }

      // The CoordinatorLayout cast throws ClassCastException if bind was given a root of any other
      // type.
      return new MainActivityBinding((CoordinatorLayout) rootView, contentFrame, bottomBar,
          mainTitleText, nearShopBackImage, tabMessageText, tabNearShopsText, tabShopManageText,
          tabVipServiceText, toolbar, vipPersonCenterImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching; the root then has no layout
    // parameters taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the CoordinatorLayout itself; when attachToParent
    // is true, addView needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
