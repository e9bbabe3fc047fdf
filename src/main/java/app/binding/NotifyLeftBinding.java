/*
 * Binds one row layout with a LinearLayout root, exposing an evaluate link, a bubble-styled
 * message view, an avatar image, a send-time label and a username label. The inflate overloads
 * inflate the row detached, attach it when asked, and delegate to bind. bind checks five children
 * in a fixed order and throws with the first missing id's resource name; otherwise it casts the
 * root and builds the holder. Compared with NotifyRightBinding this layout adds the goto_evaluate
 * child, and the remaining four lookups use the same ids.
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
 * A view binding implementation for the {@link R.layout#notify_left} layout file.
 */
public final class NotifyLeftBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootView;

  /**
   * Required here but absent from the right-hand row binding; it is looked up first, so a layout
   * lacking it fails before any other child is checked.
   */
  @NonNull
  public final TextView gotoEvaluate;

  /**
   * Typed as the bubble view library's BubbleTextVew, so the element with id notify_chatcontent
   * must be that class or a subclass, or the cast in bind throws ClassCastException.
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
   * Three arguments share the TextView type, so swapping gotoEvaluate, notifySendTime or
   * notifyUsername still compiles but binds the wrong label.
   */
  public NotifyLeftBinding(@NonNull LinearLayout rootView, @NonNull TextView gotoEvaluate,
      @NonNull BubbleTextVew notifyChatContent, @NonNull ImageView notifyHeadImage,
      @NonNull TextView notifySendTime, @NonNull TextView notifyUsername) {
    this.rootView = rootView;
    this.gotoEvaluate = gotoEvaluate;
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
  public static NotifyLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotifyLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters; attachToParent set to true needs a non-null
    // parent since addView is called on it.
    View root = inflater.inflate(R.layout.notify_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotifyLeftBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Five lookups in order: goto_evaluate, chat content, head image, send time, username; the
    // first one missing ends the block and later ones go unchecked.
    missingId: {
      id = R.id.goto_evaluate;
      TextView gotoEvaluate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (gotoEvaluate == null) {
        break missingId;
      }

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

      // The root cast requires a LinearLayout at the top of the layout; another type throws
      // ClassCastException.
      return new NotifyLeftBinding((LinearLayout) rootView, gotoEvaluate, notifyChatContent,
          notifyHeadImage, notifySendTime, notifyUsername);
    }
    // With goto_evaluate found but the head image missing, id holds the notify_head_image id and
    // its resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
