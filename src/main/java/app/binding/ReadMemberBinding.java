/*
 * Binds a row from R.layout.topupandcard_readmemeber_list: a LinearLayout with four TextViews for
 * balance, card number, name and state. bind resolves them in that order from IDs prefixed
 * read_member_ and builds the holder only once all four are found. The first missing one ends
 * binding with a NullPointerException that names it. The inflate overloads inflate the layout
 * without attaching and delegate to bind.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

import com.wellelor.lang.R;

public final class ReadMemberBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final TextView cardNumberText;

  @NonNull
  public final TextView memberNameText;

  @NonNull
  public final TextView memberStateText;

  /**
   * All four text parameters are TextViews, so only their order, matching the call in bind, ties
   * each field to the right view.
   */
  public ReadMemberBinding(@NonNull LinearLayout rootView, @NonNull TextView balanceText,
      @NonNull TextView cardNumberText, @NonNull TextView memberNameText,
      @NonNull TextView memberStateText) {
    this.rootView = rootView;
    this.balanceText = balanceText;
    this.cardNumberText = cardNumberText;
    this.memberNameText = memberNameText;
    this.memberStateText = memberStateText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @SuppressWarnings("UnusedAssignment")
  @NonNull
  public static ReadMemberBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup jumps straight past the return, with id left at that lookup's value for
    // the error message.
    missingId: {
      id = R.id.read_member_balance;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.read_member_cardnumber;
      TextView cardNumberText = ViewBindings.findChildViewById(rootView, id);
      if (cardNumberText == null) {
        break missingId;
      }

      id = R.id.read_member_name;
      TextView memberNameText = ViewBindings.findChildViewById(rootView, id);
      if (memberNameText == null) {
        break missingId;
      }

      id = R.id.read_member_state;
      TextView memberStateText = ViewBindings.findChildViewById(rootView, id);
      if (memberStateText == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, throwing ClassCastException for any other type.
      return new ReadMemberBinding((LinearLayout) rootView, balanceText, cardNumberText,
          memberNameText, memberStateText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ReadMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the returned row has no layout parameters from a container
    // until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.topupandcard_readmemeber_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
