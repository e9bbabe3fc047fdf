/*
 * Exposes five children of the activity_notify layout as typed fields under a LinearLayout root: a
 * ListView, an EditText, two Buttons and a LinearLayout. Both inflate overloads end in bind, which
 * resolves the ids in a fixed order and either builds the binding or throws naming the first id
 * not found.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

/**
 * A view binding for {@code res/layout/activity_notify.xml}.
 */
public final class NotifyActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final ListView listView;

  @NonNull
  public final Button megButton;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final EditText textEditor;

  /**
   * Stores each view unchecked; only bind guarantees they are non-null.
   */
  public NotifyActivityBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomBar,
      @NonNull ListView listView, @NonNull Button megButton, @NonNull Button sendButton,
      @NonNull EditText textEditor) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.listView = listView;
    this.megButton = megButton;
    this.sendButton = sendButton;
    this.textEditor = textEditor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotifyActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container; use the three-argument form
    // when a container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotifyActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns this layout's root; attaching, if
    // asked, happens below.
    View root = inflater.inflate(R.layout.activity_notify, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotifyActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked in the order bottom bar, list view, meg button, send button, text editor. With the
      // send button and text editor both absent, the error names notify_dialog_send_button.
      id = R.id.notify_dialog_bottom_bar;
      LinearLayout bottomBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.notify_dialog_list_view;
      ListView listView = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.notify_dialog_meg_button;
      Button megButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (megButton == null) {
        break missingId;
      }

      id = R.id.notify_dialog_send_button;
      Button sendButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.notify_dialog_text_editor;
      // A view that is not an EditText under this id fails the cast rather than being reported
      // missing.
      EditText textEditor = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (textEditor == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new NotifyActivityBinding((LinearLayout) rootView, bottomBar, listView, megButton,
          sendButton, textEditor);
    }
    // Converts the numeric id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
