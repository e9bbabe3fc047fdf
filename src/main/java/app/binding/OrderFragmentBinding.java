/*
 * Binds the fragment_order layout, whose root is a RelativeLayout, to ten child views: two
 * Buttons, two LinearLayouts, a ListView, two RadioButtons, a RadioGroup, a SwipeRefreshLayout and
 * a TextView. inflate creates the tree from a LayoutInflater and passes its root to bind. bind
 * looks up each view by ID in a fixed order and stops at the first null result. It either returns
 * a binding whose fields are all non-null or throws naming that ID.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class OrderFragmentBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final Button addOrderButton;

  @NonNull
  public final Button refreshButton;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final ListView orderList;

  @NonNull
  public final RadioButton confirmedRadio;

  @NonNull
  public final RadioButton waitConfirmRadio;

  @NonNull
  public final RadioGroup tabGroup;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView emptyText;

  /**
   * Arguments are assigned one to one in this order, and bind must pass them in the same order.
   * Several share a type, so swapping emptyLayout and topLayout, say, would still compile but
   * leave each field pointing at the other view.
   */
  public OrderFragmentBinding(@NonNull RelativeLayout root, @NonNull Button addOrderButton,
      @NonNull Button refreshButton, @NonNull LinearLayout emptyLayout,
      @NonNull LinearLayout topLayout, @NonNull ListView orderList,
      @NonNull RadioButton confirmedRadio, @NonNull RadioButton waitConfirmRadio,
      @NonNull RadioGroup tabGroup, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull TextView emptyText) {
    this.root = root;
    this.addOrderButton = addOrderButton;
    this.refreshButton = refreshButton;
    this.emptyLayout = emptyLayout;
    this.topLayout = topLayout;
    this.orderList = orderList;
    this.confirmedRadio = confirmedRadio;
    this.waitConfirmRadio = waitConfirmRadio;
    this.tabGroup = tabGroup;
    this.refreshLayout = refreshLayout;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static OrderFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is detached and gets no layout params
    // generated from a parent. The caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the RelativeLayout itself instead
    // of the parent.
    View root = inflater.inflate(R.layout.fragment_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes id first, so a break jumps to the error path with id still naming the
    // view that was not found. For example, a missing mLvOrder lets the first four lookups succeed
    // and leaves id at R.id.mLvOrder.
    missingId: {
      id = R.id.mBtAddOrder;
      Button addOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (addOrderButton == null) {
        break missingId;
      }

      id = R.id.mBtRefresh;
      Button refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.mLlEmpty;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.mLlTop;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.mLvOrder;
      ListView orderList = ViewBindings.findChildViewById(rootView, id);
      if (orderList == null) {
        break missingId;
      }

      id = R.id.mRbConfirmed;
      RadioButton confirmedRadio = ViewBindings.findChildViewById(rootView, id);
      if (confirmedRadio == null) {
        break missingId;
      }

      id = R.id.mRbWaitConfirm;
      RadioButton waitConfirmRadio = ViewBindings.findChildViewById(rootView, id);
      if (waitConfirmRadio == null) {
        break missingId;
      }

      id = R.id.mRgTab;
      RadioGroup tabGroup = ViewBindings.findChildViewById(rootView, id);
      if (tabGroup == null) {
        break missingId;
      }

      id = R.id.mSRLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.mTvEmpty;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // Runs only once all ten lookups have succeeded. A root of any type other than
      // RelativeLayout throws ClassCastException here.
      return new OrderFragmentBinding((RelativeLayout) rootView, addOrderButton, refreshButton,
          emptyLayout, topLayout, orderList, confirmedRadio, waitConfirmRadio, tabGroup,
          refreshLayout, emptyText);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so the message
    // identifies the view by name rather than number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
