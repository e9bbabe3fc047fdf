/*
 * Wraps the difference dialogue layout, a LinearLayout root with two buttons and one text view, in
 * final typed fields. The inflate overloads create the layout unattached and pass it to bind. bind
 * checks the three children in the order cash, mag, topup and builds the binding only when all are
 * found.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class DifferenceDialogueBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button cashButton;

  @NonNull
  public final TextView magText;

  @NonNull
  public final Button topupButton;

  public DifferenceDialogueBinding(@NonNull LinearLayout root, @NonNull Button cashButton,
      @NonNull TextView magText, @NonNull Button topupButton) {
    this.root = root;
    this.cashButton = cashButton;
    this.magText = magText;
    this.topupButton = topupButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DifferenceDialogueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DifferenceDialogueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. addView is called by hand only when
    // attachToParent is true, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.difference_dialogue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DifferenceDialogueBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.difference_cash;
      Button cashButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cashButton == null) {
        break missingId;
      }

      id = R.id.difference_mag;
      TextView magText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (magText == null) {
        break missingId;
      }

      id = R.id.difference_topup;
      Button topupButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (topupButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout without a check, so a view with another root type fails
      // with ClassCastException after all three lookups pass.
      return new DifferenceDialogueBinding((LinearLayout) rootView, cashButton, magText,
          topupButton);
    }
    // Example: if only difference_topup is missing, id holds R.id.difference_topup here and the
    // message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
