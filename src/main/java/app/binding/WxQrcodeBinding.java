/*
 * Binds the activity_wx_qrcode layout, a CoordinatorLayout root holding three ImageViews, two
 * LinearLayouts, two TextViews and a Toolbar, to final public fields. inflate turns the layout
 * resource into a view tree and passes its root to bind. bind can also take a tree inflated
 * elsewhere. It checks the eight IDs in order and builds the object only when every lookup returns
 * a view.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class WxQrcodeBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout root;

  /**
   * Bound from R.id.mIvCode, which has no numeric suffix, while codeImage2 and codeImage3 come
   * from mIvCode2 and mIvCode3.
   */
  @NonNull
  public final ImageView codeImage1;

  @NonNull
  public final ImageView codeImage2;

  @NonNull
  public final ImageView codeImage3;

  @NonNull
  public final LinearLayout stepOneLayout;

  @NonNull
  public final LinearLayout stepTwoLayout;

  @NonNull
  public final TextView stepOneText;

  @NonNull
  public final TextView stepTwoText;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Parameter order must match the call in bind. The three ImageViews, two LinearLayouts and two
   * TextViews each share a type, so a swap would compile and silently mislabel the fields.
   */
  public WxQrcodeBinding(@NonNull CoordinatorLayout root, @NonNull ImageView codeImage1,
      @NonNull ImageView codeImage2, @NonNull ImageView codeImage3,
      @NonNull LinearLayout stepOneLayout, @NonNull LinearLayout stepTwoLayout,
      @NonNull TextView stepOneText, @NonNull TextView stepTwoText, @NonNull Toolbar toolbar) {
    this.root = root;
    this.codeImage1 = codeImage1;
    this.codeImage2 = codeImage2;
    this.codeImage3 = codeImage3;
    this.stepOneLayout = stepOneLayout;
    this.stepTwoLayout = stepTwoLayout;
    this.stepOneText = stepOneText;
    this.stepTwoText = stepTwoText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static WxQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxQrcodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_wx_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxQrcodeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run top to bottom, each setting id first. If mTvStep2 is missing, the first six
    // lookups succeed and the break leaves id at R.id.mTvStep2 for the message below.
    missingId: {
      id = R.id.mIvCode;
      ImageView codeImage1 = ViewBindings.findChildViewById(rootView, id);
      if (codeImage1 == null) {
        break missingId;
      }

      id = R.id.mIvCode2;
      ImageView codeImage2 = ViewBindings.findChildViewById(rootView, id);
      if (codeImage2 == null) {
        break missingId;
      }

      id = R.id.mIvCode3;
      ImageView codeImage3 = ViewBindings.findChildViewById(rootView, id);
      if (codeImage3 == null) {
        break missingId;
      }

      id = R.id.mLlOne;
      LinearLayout stepOneLayout = ViewBindings.findChildViewById(rootView, id);
      if (stepOneLayout == null) {
        break missingId;
      }

      id = R.id.mLlTwo;
      LinearLayout stepTwoLayout = ViewBindings.findChildViewById(rootView, id);
      if (stepTwoLayout == null) {
        break missingId;
      }

      id = R.id.mTvStep1;
      TextView stepOneText = ViewBindings.findChildViewById(rootView, id);
      if (stepOneText == null) {
        break missingId;
      }

      id = R.id.mTvStep2;
      TextView stepTwoText = ViewBindings.findChildViewById(rootView, id);
      if (stepTwoText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all eight views were found; the cast throws ClassCastException if the
      // root is not a CoordinatorLayout.
      return new WxQrcodeBinding((CoordinatorLayout) rootView, codeImage1, codeImage2, codeImage3,
          stepOneLayout, stepTwoLayout, stepOneText, stepTwoText, toolbar);
    }
    // Only one ID is ever reported, even when several views are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
