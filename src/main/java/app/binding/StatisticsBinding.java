/*
 * Binds the activity_statistics layout to typed final fields: nine buttons plus a toolbar under a
 * CoordinatorLayout root. inflate builds the tree and hands it to bind. bind runs ten lookups in a
 * fixed order and stops at the first null. It then throws a NullPointerException naming that id,
 * so a layout missing any of the buttons can never produce a partially filled binding. No included
 * sections are involved, so every field is a plain view.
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

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class StatisticsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout root;

  /**
   * Each of the nine Button fields is bound from the id spelled like its name in snake case, for
   * example queryCardTopup from R.id.query_card_topup.
   */
  @NonNull
  public final Button queryCardTopup;

  @NonNull
  public final Button queryConsume;

  @NonNull
  public final Button queryVip;

  @NonNull
  public final Button statisticsBusiness;

  @NonNull
  public final Button statisticsEmployeeCollect;

  @NonNull
  public final Button statisticsEmployeeFlow;

  @NonNull
  public final Button statisticsEmployeeSalary;

  @NonNull
  public final Button statisticsEmployeeWork;

  /**
   * Bound from R.id.statistics_employee_yumanage.
   */
  @NonNull
  public final Button statisticsEmployeeYumanage;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Assigns all ten references with no checks; only bind guarantees that each was found.
   */
  public StatisticsBinding(@NonNull CoordinatorLayout root, @NonNull Button queryCardTopup,
      @NonNull Button queryConsume, @NonNull Button queryVip, @NonNull Button statisticsBusiness,
      @NonNull Button statisticsEmployeeCollect, @NonNull Button statisticsEmployeeFlow,
      @NonNull Button statisticsEmployeeSalary, @NonNull Button statisticsEmployeeWork,
      @NonNull Button statisticsEmployeeYumanage, @NonNull Toolbar toolbar) {
    this.root = root;
    this.queryCardTopup = queryCardTopup;
    this.queryConsume = queryConsume;
    this.queryVip = queryVip;
    this.statisticsBusiness = statisticsBusiness;
    this.statisticsEmployeeCollect = statisticsEmployeeCollect;
    this.statisticsEmployeeFlow = statisticsEmployeeFlow;
    this.statisticsEmployeeSalary = statisticsEmployeeSalary;
    this.statisticsEmployeeWork = statisticsEmployeeWork;
    this.statisticsEmployeeYumanage = statisticsEmployeeYumanage;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static StatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false means the inflater returns the CoordinatorLayout itself, which bind then
    // casts. Passing true would return the parent instead.
    View root = inflater.inflate(R.layout.activity_statistics, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatisticsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so the error can name the missing one.
    int id;
    // Ten ids are checked in this order: the three query buttons, the six statistics buttons, then
    // the toolbar. The order decides which id is reported when several are missing.
    missingId: {
      id = R.id.query_card_topup;
      Button queryCardTopup = (Button) ViewBindings.findChildViewById(rootView, id);
      if (queryCardTopup == null) {
        break missingId;
      }

      id = R.id.query_consume;
      Button queryConsume = (Button) ViewBindings.findChildViewById(rootView, id);
      if (queryConsume == null) {
        break missingId;
      }

      id = R.id.query_vip;
      // For example, if query_vip is absent, query_card_topup and query_consume have already been
      // found, and the error names query_vip.
      Button queryVip = (Button) ViewBindings.findChildViewById(rootView, id);
      if (queryVip == null) {
        break missingId;
      }

      id = R.id.statistics_business;
      Button statisticsBusiness = (Button) ViewBindings.findChildViewById(rootView, id);
      if (statisticsBusiness == null) {
        break missingId;
      }

      id = R.id.statistics_employee_collect;
      Button statisticsEmployeeCollect = (Button) ViewBindings.findChildViewById(rootView, id);
      if (statisticsEmployeeCollect == null) {
        break missingId;
      }

      id = R.id.statistics_employee_flow;
      Button statisticsEmployeeFlow = (Button) ViewBindings.findChildViewById(rootView, id);
      if (statisticsEmployeeFlow == null) {
        break missingId;
      }

      id = R.id.statistics_employee_salary;
      Button statisticsEmployeeSalary = (Button) ViewBindings.findChildViewById(rootView, id);
      if (statisticsEmployeeSalary == null) {
        break missingId;
      }

      id = R.id.statistics_employee_work;
      Button statisticsEmployeeWork = (Button) ViewBindings.findChildViewById(rootView, id);
      if (statisticsEmployeeWork == null) {
        break missingId;
      }

      id = R.id.statistics_employee_yumanage;
      Button statisticsEmployeeYumanage = (Button) ViewBindings.findChildViewById(rootView, id);
      if (statisticsEmployeeYumanage == null) {
        break missingId;
      }

      // Toolbar is checked last, so a missing toolbar is reported only when all nine buttons
      // exist.
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout throws ClassCastException here, after all ten
      // lookups succeeded.
      return new StatisticsBinding((CoordinatorLayout) rootView, queryCardTopup, queryConsume,
          queryVip, statisticsBusiness, statisticsEmployeeCollect, statisticsEmployeeFlow,
          statisticsEmployeeSalary, statisticsEmployeeWork, statisticsEmployeeYumanage, toolbar);
    }
    // The name has the form package:id/entry, taken from the last id assigned before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
