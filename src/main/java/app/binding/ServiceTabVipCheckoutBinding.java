/*
 * Wraps the service_tab_vip_checkout layout in a binding whose single field is its LinearLayout
 * root. Both inflate overloads end in bind, which rejects a null view and casts it to
 * LinearLayout.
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
 * Binds only the LinearLayout root of service_tab_vip_checkout; the vip_checkout_tab it includes
 * carries no id, so its views are not bound.
 */
public final class ServiceTabVipCheckoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  public ServiceTabVipCheckoutBinding(@NonNull LinearLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ServiceTabVipCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServiceTabVipCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so the returned view is the layout root itself. Attaching,
    // when asked, is done by the addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.service_tab_vip_checkout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceTabVipCheckoutBinding bind(@NonNull View rootView) {
    // Since there are no child views to look up, rejecting null is the only check.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ServiceTabVipCheckoutBinding((LinearLayout) rootView);
  }
}
