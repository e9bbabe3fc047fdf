/*
 * Binds a message row with a LinearLayout root, exposing a bubble-styled content view, an avatar
 * image, a send-time label and a username label. The inflate overloads inflate the row detached,
 * attach it on request, and pass the root to bind. bind checks four children in a fixed order,
 * throws naming the first one missing, and otherwise casts the root and builds the holder. It uses
 * the same child ids as NotifyLeftBinding, minus goto_evaluate, so a layout written for the left
 * row also satisfies this bind.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellelor.lang.R;
import com.github.library.bubbleview.BubbleTextVew;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

/**
 * A view binding implementation for the {@link R.layout#notify_right} layout file.
 */
public final class NotifyRightBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootView;

  /**
   * Cast from the notify_chatcontent element to the library's BubbleTextVew type, so that element
   * must be of that class or a subclass.
   */
  @NonNull
  public final BubbleTextVew notifyChatContent;

  @NonNull
  public final ImageView notifyHeadImage;

  @NonNull
  public final TextView notifySendTime;

  @NonNull
  public final TextView notifyUsername;

  /**
   * notifySendTime and notifyUsername are both TextViews, so swapping them still compiles but
   * shows the time where the name belongs.
   */
  public NotifyRightBinding(@NonNull LinearLayout rootView,
      @NonNull BubbleTextVew notifyChatContent, @NonNull ImageView notifyHeadImage,
      @NonNull TextView notifySendTime, @NonNull TextView notifyUsername) {
    this.rootView = rootView;
    this.notifyChatContent = notifyChatContent;
    this.notifyHeadImage = notifyHeadImage;
    this.notifySendTime = notifySendTime;
    this.notifyUsername = notifyUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotifyRightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotifyRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attachToParent set to true requires a non-null parent because addView is
    // then called on it.
    View root = inflater.inflate(R.layout.notify_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotifyRightBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Chat content is checked first, so a row missing both it and the username reports
    // notify_chatcontent only.
    missingId: {
      id = R.id.notify_chatcontent;
      BubbleTextVew notifyChatContent = (BubbleTextVew) ViewBindings.findChildViewById(rootView, id);
      if (notifyChatContent == null) {
        break missingId;
      }

      id = R.id.notify_head_image;
      ImageView notifyHeadImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (notifyHeadImage == null) {
        break missingId;
      }

      id = R.id.notify_sendtime;
      TextView notifySendTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (notifySendTime == null) {
        break missingId;
      }

      id = R.id.notify_username;
      TextView notifyUsername = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (notifyUsername == null) {
        break missingId;
      }

      // Succeeds only when all four children were found and the root really is a LinearLayout;
      // otherwise the cast throws ClassCastException.
      return new NotifyRightBinding((LinearLayout) rootView, notifyChatContent, notifyHeadImage,
          notifySendTime, notifyUsername);
    }
    // For a row missing only the username, three lookups pass and the message carries the
    // notify_username resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
