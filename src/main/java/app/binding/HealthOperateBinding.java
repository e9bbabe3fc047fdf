/*
 * Gives typed access to the health_opreate layout: a LinearLayout root holding a text view, an
 * inner linear layout and two buttons. inflate creates the tree and hands its root to bind, which
 * resolves the four children by id in a fixed order. bind returns a fully filled binding only when
 * every lookup succeeds, and otherwise throws an exception naming the first id it could not find.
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

public final class HealthOperateBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView healthContent;

  @NonNull
  public final LinearLayout healthLinearlayout;

  @NonNull
  public final Button healthLook;

  @NonNull
  public final Button healthWrite;

  public HealthOperateBinding(@NonNull LinearLayout rootView, @NonNull TextView healthContent,
      @NonNull LinearLayout healthLinearlayout, @NonNull Button healthLook,
      @NonNull Button healthWrite) {
    this.rootView = rootView;
    this.healthContent = healthContent;
    this.healthLinearlayout = healthLinearlayout;
    this.healthLook = healthLook;
    this.healthWrite = healthWrite;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HealthOperateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HealthOperateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.health_opreate, parent, false);
    // parent must be non-null whenever attachToParent is true, because the inflated root is added
    // to it here; the one-argument inflate passes null with false and so never reaches this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HealthOperateBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // Every failed lookup jumps to one shared error path with id still holding the failing
    // resource id. For example, if health_linearlayout and health_write were both missing, only
    // health_linearlayout is reported, because the lookups stop at the first miss.
    missingId: {
      id = R.id.health_content;
      TextView healthContent = ViewBindings.findChildViewById(rootView, id);
      if (healthContent == null) {
        break missingId;
      }

      id = R.id.health_linearlayout;
      LinearLayout healthLinearlayout = ViewBindings.findChildViewById(rootView, id);
      if (healthLinearlayout == null) {
        break missingId;
      }

      id = R.id.health_look;
      Button healthLook = ViewBindings.findChildViewById(rootView, id);
      if (healthLook == null) {
        break missingId;
      }

      id = R.id.health_write;
      Button healthWrite = ViewBindings.findChildViewById(rootView, id);
      if (healthWrite == null) {
        break missingId;
      }

      // Reaching this constructor call means all four lookups returned non-null views, which is
      // what lets the fields carry @NonNull.
      return new HealthOperateBinding((LinearLayout) rootView, healthContent, healthLinearlayout,
          healthLook, healthWrite);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
