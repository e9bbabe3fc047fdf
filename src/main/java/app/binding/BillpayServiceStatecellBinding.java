/*
 * Binds a layout whose root LinearLayout is the only view exposed: bind does no child lookups and
 * simply casts the given view. The root is stored in both fields, so rootLayout and getRoot()
 * return the same object. The inflate overloads follow the usual pattern of detached inflation,
 * optional attachment, then bind.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;

/**
 * A view binding implementation for the {@link R.layout#billpay_service_statecell} layout file.
 */
public final class BillpayServiceStatecellBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout rootLayout;

  public BillpayServiceStatecellBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BillpayServiceStatecellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BillpayServiceStatecellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; with attachToParent set to true the parent must be non-null, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.billpay_service_statecell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BillpayServiceStatecellBinding bind(@NonNull View rootView) {
    // The only validity check in bind, since there are no children to look up; the exception
    // message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    LinearLayout rootLayout = (LinearLayout) rootView;

    // The same object fills both arguments, so rootView == rootLayout holds for every instance
    // made here.
    return new BillpayServiceStatecellBinding((LinearLayout) rootView, rootLayout);
  }
}
