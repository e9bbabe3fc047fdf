/*
 * Binds a query screen layout: a CoordinatorLayout root holding six LinearLayouts, an input field,
 * a query button, a toolbar and a nested timer binding. Both inflate overloads inflate the layout
 * detached, attach it when asked, and delegate to bind. bind checks nine children in a fixed
 * order, stops at the first missing one, and wraps the timer child in its own binding before
 * building this holder. Every field is final and set once in the constructor, so a binding
 * instance refers to the views of exactly one inflated tree.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class ActivityQueryDatailBinding implements ViewBinding {

  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout queryCollectEmp;

  @NonNull
  public final LinearLayout queryEdit;

  @NonNull
  public final EditText queryEditInput;

  @NonNull
  public final Button queryEditQuery;

  @NonNull
  public final LinearLayout queryEmp;

  @NonNull
  public final LinearLayout queryFirst;

  @NonNull
  public final LinearLayout querySecond;

  /**
   * Holds a nested binding rather than a view: the query_timer child is itself bound through
   * StatisticsTimerBinding, and its inner views are reached through this field.
   */
  @NonNull
  public final StatisticsTimerBinding queryTimer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Arguments are stored positionally; five of them share the LinearLayout type, so swapping two
   * still compiles but points the fields at the wrong views.
   */
  public ActivityQueryDatailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout queryCollectEmp, @NonNull LinearLayout queryEdit,
      @NonNull EditText queryEditInput, @NonNull Button queryEditQuery,
      @NonNull LinearLayout queryEmp, @NonNull LinearLayout queryFirst,
      @NonNull LinearLayout querySecond, @NonNull StatisticsTimerBinding queryTimer,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.queryCollectEmp = queryCollectEmp;
    this.queryEdit = queryEdit;
    this.queryEditInput = queryEditInput;
    this.queryEditQuery = queryEditQuery;
    this.queryEmp = queryEmp;
    this.queryFirst = queryFirst;
    this.querySecond = querySecond;
    this.queryTimer = queryTimer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQueryDatailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQueryDatailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching, so layout parameters fit the parent;
    // attachToParent set to true requires a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.activity_query_datail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQueryDatailBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Nine lookups run in a fixed order and the first missing one ends the block, so ids after it
    // are not checked; a layout lacking both query_edit and toolbar reports only query_edit.
    missingId: {
      id = R.id.query_collectemp;
      LinearLayout queryCollectEmp = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (queryCollectEmp == null) {
        break missingId;
      }

      id = R.id.query_edit;
      LinearLayout queryEdit = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (queryEdit == null) {
        break missingId;
      }

      id = R.id.query_edit_input;
      EditText queryEditInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (queryEditInput == null) {
        break missingId;
      }

      id = R.id.query_edit_query;
      Button queryEditQuery = (Button) ViewBindings.findChildViewById(rootView, id);
      if (queryEditQuery == null) {
        break missingId;
      }

      id = R.id.query_emp;
      LinearLayout queryEmp = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (queryEmp == null) {
        break missingId;
      }

      id = R.id.query_first;
      LinearLayout queryFirst = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (queryFirst == null) {
        break missingId;
      }

      id = R.id.query_second;
      LinearLayout querySecond = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (querySecond == null) {
        break missingId;
      }

      id = R.id.query_timer;
      // Kept as a plain View because here only its presence is checked; typed access to its
      // contents comes from the nested binding built next.
      View queryTimer = ViewBindings.findChildViewById(rootView, id);
      if (queryTimer == null) {
        break missingId;
      }
      // Runs before the toolbar lookup, so anything this call throws surfaces before a missing
      // toolbar could be reported.
      StatisticsTimerBinding binding_queryTimer = StatisticsTimerBinding.bind(queryTimer);

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast expects the layout's top element to be a CoordinatorLayout; any other root
      // type throws ClassCastException here, even after every child was found.
      return new ActivityQueryDatailBinding((CoordinatorLayout) rootView, queryCollectEmp,
          queryEdit, queryEditInput, queryEditQuery, queryEmp, queryFirst, querySecond,
          binding_queryTimer, toolbar);
    }
    // The resource name comes from the id of the failed lookup, for example the query_timer id
    // when that child is absent while the seven before it were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
