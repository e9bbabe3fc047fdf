/*
 * Binds the two_button_alert layout, a LinearLayout holding a TextView and two Buttons, to final
 * fields. inflate creates the view and routes through bind. bind looks up the cancel button, the
 * message text and the ok button by id and returns them with the root. The first id not found ends
 * bind with a NullPointerException that names it.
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

public final class TwoButtonAlertBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button twoButtonAlertCancel;

  /**
   * Found under id two_button_alert_mag, whose spelling the field keeps.
   */
  @NonNull
  public final TextView twoButtonAlertMag;

  @NonNull
  public final Button twoButtonAlertOk;

  /**
   * Cancel comes before the message and the ok button, matching the lookup order in bind; both
   * buttons share a type, so swapping them would still compile.
   */
  public TwoButtonAlertBinding(@NonNull LinearLayout rootView,
      @NonNull Button twoButtonAlertCancel, @NonNull TextView twoButtonAlertMag,
      @NonNull Button twoButtonAlertOk) {
    this.rootView = rootView;
    this.twoButtonAlertCancel = twoButtonAlertCancel;
    this.twoButtonAlertMag = twoButtonAlertMag;
    this.twoButtonAlertOk = twoButtonAlertOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoButtonAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the view comes back detached, and the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoButtonAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater use it for layout parameters, while attachToParent only
    // controls the addView call below.
    View root = inflater.inflate(R.layout.two_button_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoButtonAlertBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.two_button_alert_cancel;
      Button twoButtonAlertCancel = (Button) ViewBindings.findChildViewById(rootView, id);
      if (twoButtonAlertCancel == null) {
        break missingId;
      }

      id = R.id.two_button_alert_mag;
      TextView twoButtonAlertMag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (twoButtonAlertMag == null) {
        break missingId;
      }

      id = R.id.two_button_alert_ok;
      Button twoButtonAlertOk = (Button) ViewBindings.findChildViewById(rootView, id);
      if (twoButtonAlertOk == null) {
        break missingId;
      }

      return new TwoButtonAlertBinding((LinearLayout) rootView, twoButtonAlertCancel,
          twoButtonAlertMag, twoButtonAlertOk);
    }
    // Only the first missing id is reported; for example, if none of the three views is present,
    // the message names two_button_alert_cancel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
