/*
 * Binds the yumanager_cell layout: a LinearLayout root and six TextViews named yucellFirst through
 * yucellSix. inflate produces the tree and passes it to bind, which resolves the six ids and
 * returns the binding or throws with the first missing id. The parameter and lookup order is
 * alphabetical by id (first, five, four, second, six, third), not numeric, so code that fills or
 * reads cells by position must go by the names.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

/**
 * A view binding for {@code res/layout/yumanager_cell.xml}.
 */
public final class YuManagerCellBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView yucellFirst;

  @NonNull
  public final TextView yucellFive;

  @NonNull
  public final TextView yucellFour;

  @NonNull
  public final TextView yucellSecond;

  @NonNull
  public final TextView yucellSix;

  @NonNull
  public final TextView yucellThird;

  /**
   * Argument order follows the ids alphabetically, so yucellFive comes before yucellFour and
   * yucellSecond. Swapping two TextViews here would compile and silently mislabel the cells.
   */
  public YuManagerCellBinding(@NonNull LinearLayout rootView, @NonNull TextView yucellFirst,
      @NonNull TextView yucellFive, @NonNull TextView yucellFour, @NonNull TextView yucellSecond,
      @NonNull TextView yucellSix, @NonNull TextView yucellThird) {
    this.rootView = rootView;
    this.yucellFirst = yucellFirst;
    this.yucellFive = yucellFive;
    this.yucellFour = yucellFour;
    this.yucellSecond = yucellSecond;
    this.yucellSix = yucellSix;
    this.yucellThird = yucellThird;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YuManagerCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YuManagerCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is fixed to false, so the returned view is the cell's root for bind to cast.
    View root = inflater.inflate(R.layout.yumanager_cell, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YuManagerCellBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // If yucell_four and yucell_six are both absent, the message names yucell_four, because it
      // is tested earlier in this order.
      id = R.id.yucell_first;
      TextView yucellFirst = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (yucellFirst == null) {
        break missingId;
      }

      id = R.id.yucell_five;
      TextView yucellFive = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (yucellFive == null) {
        break missingId;
      }

      id = R.id.yucell_four;
      TextView yucellFour = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (yucellFour == null) {
        break missingId;
      }

      id = R.id.yucell_second;
      TextView yucellSecond = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (yucellSecond == null) {
        break missingId;
      }

      id = R.id.yucell_six;
      TextView yucellSix = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (yucellSix == null) {
        break missingId;
      }

      id = R.id.yucell_third;
      TextView yucellThird = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (yucellThird == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new YuManagerCellBinding((LinearLayout) rootView, yucellFirst, yucellFive, yucellFour,
          yucellSecond, yucellSix, yucellThird);
    }
    // Resolves the id for the message, for example a name ending in id/yucell_four.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
