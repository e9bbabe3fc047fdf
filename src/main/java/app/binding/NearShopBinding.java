/*
 * Binds the fragment_nearshop layout, a LinearLayout root holding a TextView and a WebView, to
 * final fields. bind checks shop_hit_text before shop_web_view, so when both are absent the
 * exception names shop_hit_text.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class NearShopBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView shopHitText;

  @NonNull
  public final WebView shopWebView;

  /**
   * Used directly, it accepts whatever references it is given; bind is the path that passes only
   * views it has found.
   */
  public NearShopBinding(@NonNull LinearLayout root, @NonNull TextView shopHitText,
      @NonNull WebView shopWebView) {
    this.root = root;
    this.shopHitText = shopHitText;
    this.shopWebView = shopWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static NearShopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NearShopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the returned view the layout root, which bind casts to LinearLayout.
    View root = inflater.inflate(R.layout.fragment_nearshop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NearShopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.shop_hit_text;
      TextView shopHitText = ViewBindings.findChildViewById(rootView, id);
      if (shopHitText == null) {
        break missingId;
      }

      id = R.id.shop_web_view;
      WebView shopWebView = ViewBindings.findChildViewById(rootView, id);
      if (shopWebView == null) {
        break missingId;
      }

      return new NearShopBinding((LinearLayout) rootView, shopHitText, shopWebView);
    }
    // This String and the block label share the name missingId without clashing, because Java
    // keeps labels and variables in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
