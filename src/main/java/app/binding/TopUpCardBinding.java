/*
 * Binds the activity_topup_card layout to typed final fields under a CoordinatorLayout root: a
 * bottom bar, a toolbar, two included sections and two TextViews. inflate builds the tree and
 * passes it to bind. bind checks seven ids in a fixed order and turns each include into its own
 * binding as soon as it is found. The instance is built only if every id is present; otherwise
 * bind throws a NullPointerException naming the first missing id.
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
import android.widget.TextView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class TopUpCardBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final Toolbar toolbar;

  /**
   * A nested CreateCardBinding from R.id.topupandcard_create_card. Its name differs only in letter
   * case from the TextView field below, so the two are easy to confuse.
   */
  @NonNull
  public final CreateCardBinding topupandcardCreateCard;

  /**
   * The TextView from R.id.topupandcard_createcard, not the included section above.
   */
  @NonNull
  public final TextView topupandcardCreatecard;

  /**
   * A nested TopupAndCardBinding from R.id.topupandcard_top_up; its counterpart TextView,
   * topupandcardTopup, differs only in case.
   */
  @NonNull
  public final TopupAndCardBinding topupandcardTopUp;

  @NonNull
  public final TextView topupandcardTopup;

  /**
   * Stores the seven references without checks; argument order mixes plain views and nested
   * bindings, so a direct caller must match it exactly.
   */
  public TopUpCardBinding(@NonNull CoordinatorLayout root, @NonNull LinearLayout bottomBar,
      @NonNull Toolbar toolbar, @NonNull CreateCardBinding topupandcardCreateCard,
      @NonNull TextView topupandcardCreatecard, @NonNull TopupAndCardBinding topupandcardTopUp,
      @NonNull TextView topupandcardTopup) {
    this.root = root;
    this.bottomBar = bottomBar;
    this.toolbar = toolbar;
    this.topupandcardCreateCard = topupandcardCreateCard;
    this.topupandcardCreatecard = topupandcardCreatecard;
    this.topupandcardTopUp = topupandcardTopUp;
    this.topupandcardTopup = topupandcardTopup;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static TopUpCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopUpCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind receives the CoordinatorLayout; a parent, if given, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.activity_topup_card, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopUpCardBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so the error can name the missing one.
    int id;
    // The bottom bar and toolbar are checked first, then each section is checked just before its
    // TextView.
    missingId: {
      id = R.id.id_bottombar;
      LinearLayout bottomBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.topupandcard_create_card;
      View topupandcardCreateCard = ViewBindings.findChildViewById(rootView, id);
      if (topupandcardCreateCard == null) {
        break missingId;
      }
      // The nested bind runs before topupandcard_createcard and the later ids are looked up.
      CreateCardBinding binding_topupandcardCreateCard = CreateCardBinding.bind(topupandcardCreateCard);

      id = R.id.topupandcard_createcard;
      TextView topupandcardCreatecard = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topupandcardCreatecard == null) {
        break missingId;
      }

      id = R.id.topupandcard_top_up;
      View topupandcardTopUp = ViewBindings.findChildViewById(rootView, id);
      if (topupandcardTopUp == null) {
        break missingId;
      }
      TopupAndCardBinding binding_topupandcardTopUp = TopupAndCardBinding.bind(topupandcardTopUp);

      id = R.id.topupandcard_topup;
      TextView topupandcardTopup = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topupandcardTopup == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a CoordinatorLayout.
      return new TopUpCardBinding((CoordinatorLayout) rootView, bottomBar, toolbar,
          binding_topupandcardCreateCard, topupandcardCreatecard, binding_topupandcardTopUp,
          topupandcardTopup);
    }
    // For example, if only topupandcard_topup is missing, all earlier lookups pass and the message
    // ends in id/topupandcard_topup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
