/*
 * Wraps the view tree of the activity_event_with_me layout in an object whose final public fields
 * hold its ScrollView root and ten Buttons. A caller can pass a LayoutInflater to inflate, which
 * builds the tree and then calls bind. A caller can also pass an already inflated view straight to
 * bind. bind looks up each button by resource ID and builds the binding only when all ten are
 * found; otherwise it throws, naming the first ID it could not find.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class EventWithMeBinding implements ViewBinding {
  @NonNull
  public final ScrollView root;

  @NonNull
  public final Button eventAboutButton;

  @NonNull
  public final Button eventAppointmentButton;

  @NonNull
  public final Button eventCommissionButton;

  @NonNull
  public final Button eventLangHelpButton;

  @NonNull
  public final Button eventLangNoticeButton;

  @NonNull
  public final Button eventSalaryButton;

  @NonNull
  public final Button eventWaitButton;

  @NonNull
  public final Button eventHealthDataButton;

  @NonNull
  public final Button eventQuestionButton;

  /**
   * Looked up under R.id.manage_exit rather than an event_with_me ID; ShopManageFragmentBinding
   * expects its exit button under that same ID name.
   */
  @NonNull
  public final Button exitButton;

  public EventWithMeBinding(@NonNull ScrollView root, @NonNull Button eventAboutButton,
      @NonNull Button eventAppointmentButton, @NonNull Button eventCommissionButton,
      @NonNull Button eventLangHelpButton, @NonNull Button eventLangNoticeButton,
      @NonNull Button eventSalaryButton, @NonNull Button eventWaitButton,
      @NonNull Button eventHealthDataButton, @NonNull Button eventQuestionButton,
      @NonNull Button exitButton) {
    this.root = root;
    this.eventAboutButton = eventAboutButton;
    this.eventAppointmentButton = eventAppointmentButton;
    this.eventCommissionButton = eventCommissionButton;
    this.eventLangHelpButton = eventLangHelpButton;
    this.eventLangNoticeButton = eventLangNoticeButton;
    this.eventSalaryButton = eventSalaryButton;
    this.eventWaitButton = eventWaitButton;
    this.eventHealthDataButton = eventHealthDataButton;
    this.eventQuestionButton = eventQuestionButton;
    this.exitButton = exitButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static EventWithMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventWithMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the inflater returns the layout's own root
    // rather than the parent, which bind needs for its ScrollView cast. The view is then added by
    // hand, and a null parent with attachToParent true makes addView throw.
    View root = inflater.inflate(R.layout.activity_event_with_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventWithMeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before calling findChildViewById, so a break leaves id naming the view
    // that came back null. Lookups run in the alphabetical order of the ID names. For example, if
    // event_with_me_commission is absent, the first two lookups succeed and the third break exits
    // with id still at that ID.
    missingId: {
      id = R.id.event_with_me_about;
      Button eventAboutButton = ViewBindings.findChildViewById(rootView, id);
      if (eventAboutButton == null) {
        break missingId;
      }

      id = R.id.event_with_me_appointment;
      Button eventAppointmentButton = ViewBindings.findChildViewById(rootView, id);
      if (eventAppointmentButton == null) {
        break missingId;
      }

      id = R.id.event_with_me_commission;
      Button eventCommissionButton = ViewBindings.findChildViewById(rootView, id);
      if (eventCommissionButton == null) {
        break missingId;
      }

      id = R.id.event_with_me_langhelp;
      Button eventLangHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (eventLangHelpButton == null) {
        break missingId;
      }

      id = R.id.event_with_me_langnotice;
      Button eventLangNoticeButton = ViewBindings.findChildViewById(rootView, id);
      if (eventLangNoticeButton == null) {
        break missingId;
      }

      id = R.id.event_with_me_salary;
      Button eventSalaryButton = ViewBindings.findChildViewById(rootView, id);
      if (eventSalaryButton == null) {
        break missingId;
      }

      id = R.id.event_with_me_wait;
      Button eventWaitButton = ViewBindings.findChildViewById(rootView, id);
      if (eventWaitButton == null) {
        break missingId;
      }

      id = R.id.eventwithme_health_data;
      Button eventHealthDataButton = ViewBindings.findChildViewById(rootView, id);
      if (eventHealthDataButton == null) {
        break missingId;
      }

      id = R.id.eventwithme_question;
      Button eventQuestionButton = ViewBindings.findChildViewById(rootView, id);
      if (eventQuestionButton == null) {
        break missingId;
      }

      id = R.id.manage_exit;
      Button exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      // Reached only after all ten lookups return non-null; the cast throws ClassCastException if
      // rootView is not a ScrollView.
      return new EventWithMeBinding((ScrollView) rootView, eventAboutButton, eventAppointmentButton,
          eventCommissionButton, eventLangHelpButton, eventLangNoticeButton, eventSalaryButton,
          eventWaitButton, eventHealthDataButton, eventQuestionButton, exitButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
