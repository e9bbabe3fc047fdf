/*
 * A menu screen with two groups of buttons: the statistics buttons open StatisticsDatailActivity
 * and the query buttons open QueryDatailActivity. Each button shares its group's click listener,
 * which passes a "request" extra chosen by the clicked view's id, mostly from string resources and
 * in one case a literal.
 */
package com.wellelor.lang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

public class StatisticsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // The button variable is reused for query_vip below, after its listener has already been
        // set.
        Button button = null;
        button = (Button) findViewById(R.id.statistics_business);
        Button employee_collect = (Button) findViewById(R.id.statistics_employee_collect);
        Button employee_flow = (Button) findViewById(R.id.statistics_employee_flow);
        Button employee_work = (Button) findViewById(R.id.statistics_employee_work);
        Button employee_salary = (Button) findViewById(R.id.statistics_employee_salary);
        Button employee_yumanage = (Button) findViewById(R.id.statistics_employee_yumanage);
        button.setOnClickListener(menuClickListener);
        employee_collect.setOnClickListener(menuClickListener);
        employee_flow.setOnClickListener(menuClickListener);
        employee_work.setOnClickListener(menuClickListener);
        employee_salary.setOnClickListener(menuClickListener);
        employee_yumanage.setOnClickListener(menuClickListener);
        button.setEnabled(true);
        employee_flow.setEnabled(true);
        employee_work.setEnabled(true);
        employee_salary.setEnabled(true);
        employee_collect.setEnabled(true);
        employee_yumanage.setEnabled(true);
        button = (Button) findViewById(R.id.query_vip);
        Button consume = (Button) findViewById(R.id.query_consume);
        Button card_topup = (Button) findViewById(R.id.query_card_topup);
        button.setEnabled(true);
        consume.setEnabled(true);
        card_topup.setEnabled(true);
        button.setOnClickListener(queryClickListener);
        consume.setOnClickListener(queryClickListener);
        card_topup.setOnClickListener(queryClickListener);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Sends the request name for the clicked statistics button; a view id matching no case would
     * start the screen without a request extra.
     */
    public View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(StatisticsActivity.this, StatisticsDatailActivity.class);
            // If StatisticsDatailActivity is already in the task, the activities above it are
            // cleared instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            switch (view.getId()) {
                case R.id.statistics_business:
                    intent.putExtra("request", getString(R.string.statistics_business));
                    break;
                case R.id.statistics_employee_flow:
                    intent.putExtra("request", getString(R.string.statistics_employee_flow));
                    break;
                case R.id.statistics_employee_work:
                    intent.putExtra("request", getString(R.string.statistics_employee_work));
                    break;
                case R.id.statistics_employee_salary:
                    intent.putExtra("request", getString(R.string.statistics_employee_salary));
                    break;
                case R.id.statistics_employee_collect:
                    intent.putExtra("request", getString(R.string.statistics_employee_collect));
                    break;
                case R.id.statistics_employee_yumanage:
                    // This button passes a literal name rather than a string resource.
                    intent.putExtra("request", "员工预约管理");
                    break;
            }
            startActivity(intent);
        }
    };

    /**
     * Same pattern as menuClickListener, but for the three query buttons and their own target
     * screen.
     */
    public View.OnClickListener queryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(StatisticsActivity.this, QueryDatailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            switch (view.getId()) {
                case R.id.query_vip:
                    intent.putExtra("request", getString(R.string.query_vip_info));
                    break;
                case R.id.query_consume:
                    intent.putExtra("request", getString(R.string.query_consume));
                    break;
                case R.id.query_card_topup:
                    intent.putExtra("request", getString(R.string.query_card_topup));
                    break;
            }
            startActivity(intent);
        }
    };


}
