/*
 * Drives a two-tab screen that lists employee rotation states and running service rows, polls both
 * from a backend, and turns taps on them into POST requests. Network callbacks store the parsed
 * JSONArray in employees or bills, null the matching row list and post a message. MessageHandler
 * then formats each JSON object into a header-keyed map and binds or refreshes the list adapter on
 * the main thread. A self-rescheduling timer message reloads whichever tab is visible every minute
 * between onResume and onPause. Service-row taps open OperationDialog, whose action code comes
 * back through onChanged, and most write requests reload the affected list on success.
 */
package com.wellelor.lang;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.wellelor.lang.beans.ServiceItemBean;
import com.wellelor.lang.cashier.AddBillOrderActivity;
import com.google.gson.JsonArray;

import callback.ResponseCallback;
import config.ConfigLoader;
import http.HttpClient;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.GsonUtils;
import app.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Utils.ProgressListener so OperationDialog can hand the chosen action back through
 * onChanged. The static flags below are shared by every instance of this screen and by the nested
 * dialog.
 */
public class BillCheckOutActivity extends AppCompatActivity implements Utils.ProgressListener {
	/**
	 * Message codes handled by MessageHandler: 30 formats employee rows, 31 formats service rows,
	 * 32 is the polling tick and 33 restores the service tab. The values only need to differ from
	 * each other.
	 */
	private static final int WHEEL_STATE = 30;
	private static final int TIMER_TICK = 32;
	private static final int START_BILL = 31;
	private static final int TAB = 33;
	/**
	 * Mirrors the result of config key 1025 and is written only through setServiceEnabled.
	 */
	public boolean serviceMode;
	public TextView tab1;
	public TextView tab2;
	public LinearLayout staffRootView;
	public LinearLayout serviceRootView;
	public ListView staffList;
	public StaffAdapter staffAdapter;

	/**
	 * Column titles of the employee list. They are filled when the employee adapter is created and
	 * then serve as both the map keys and the visible labels of each cell.
	 */
	public List<String> staffHeaders;
	/**
	 * Row maps for the service list, built in START_BILL from bills. staffStates holds each row's
	 * StateId at the same index, and both are handed to BillStateAdapter.
	 */
	public ArrayList<Map<String, String>> staffItems;
	public ArrayList<Integer> staffStates;

	public ListView serviceList;
	public BillStateAdapter serviceAdapter;
	/**
	 * Column titles of the service list, used as map keys by buildMergeOptions, showMergeDialog
	 * and showSplitDialog when they read rows back.
	 */
	public List<String> billHeaders;
	/**
	 * Row maps for the employee list, built in WHEEL_STATE from employees. billStates keeps each
	 * employee's StateId at the same index, and both are handed to StaffAdapter.
	 */
	public ArrayList<Map<String, String>> billItems;
	public ArrayList<Integer> billStates;

	/**
	 * Platform FragmentManager, because OperationDialog extends android.app.DialogFragment rather
	 * than the support version.
	 */
	public FragmentManager dialogManager;

	// 逻辑数据
	public JSONArray employees;
	/**
	 * Raw service response. List positions index straight into this array, so it has to stay in
	 * step with the service adapter until the next load replaces both.
	 */
	public JSONArray bills;

	/**
	 * Single shared slot for the spinner. Each request that shows one overwrites it, and callbacks
	 * cancel whatever the slot holds when they run. START_BILL dismisses and nulls the startup
	 * instance.
	 */
	public LoadingDialog loadingDialog = null;
	public MessageHandler messageHandler;
	/**
	 * Static, so a config result outlives the instance that loaded it and OperationDialog can read
	 * it without an activity reference.
	 */
	public static boolean enable1027 = false;
	public static boolean feature3018Enabled = false;

	public static boolean feature3022Enabled = false;

	public LangApplication app;

	/**
	 * Holds the activity only through a WeakReference, so queued or delayed messages do not keep a
	 * finished activity alive. Messages that arrive after the activity is collected are dropped at
	 * the null check.
	 */
	public static class MessageHandler extends Handler {
		public WeakReference<BillCheckOutActivity> activityRef = null;

		public MessageHandler(BillCheckOutActivity activity) {
			activityRef = new WeakReference<BillCheckOutActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BillCheckOutActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case WHEEL_STATE:
				// No employee response stored yet, so there is nothing to format.
				if (getEmployees(activity) == null) {
					return;
				}
				// loadEmployeeStates nulls billItems just before posting this message. Each of its
				// responses therefore takes this branch and binds a fresh adapter with new row,
				// state and header lists.
				if (getBillItems(activity) == null) {
					setBillItems(activity,new ArrayList<Map<String, String>>());
					setBillStates(activity,new ArrayList<Integer>());
					setStaffHeaders(activity,new ArrayList<String>());
					try {
						// Each header is both the map key and the label prefix. For a formatted
						// BellEmpNo of 12, the stored value is "排钟编号:\n12;".
						String[] headers = new String[] { "排钟编号", "姓名", "轮数", "性别" };
						getStaffHeaders(activity).addAll(Arrays.asList(headers));
						for (int i = 0; i < getEmployees(activity).length(); i++) {
							JSONObject object = getEmployees(activity).getJSONObject(i);
							// getInt throws when StateId is missing or not numeric. The catch
							// below then ends the loop, leaving only the rows built before the bad
							// object.
							getBillStates(activity).add(object.getInt("StateId"));
							Map<String, String> p = new HashMap<String, String>();
							p.put(headers[0],
									headers[0] + ":\n" + Utils.getFormartString(object.optString("BellEmpNo")) + ";");
							p.put(headers[1],
									headers[1] + ":\n" + Utils.getFormartString(object.optString("EmpName")) + " "
											+ Utils.getFormartString(object.optString("State")) + ";");
							p.put(headers[2], headers[2] + ":\n" + Utils.getFormartString(object.optString("Qty")) + ";");
							p.put(headers[3], headers[3] + ":\n" + Utils.getFormartString(object.optString("Sex")) + ";");
							getBillItems(activity).add(p);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The row, header and state lists are passed as references. Any later clear
					// and add on them is what the adapter shows after notifyDataSetChanged.
					setStaffAdapter(activity,new StaffAdapter(activity, getBillItems(activity), getStaffHeaders(activity), getBillStates(activity)));
					getStaffList(activity).setAdapter(getStaffAdapter(activity));
				} else {
					// Only the row text is rebuilt here. The headers and the billStates list from
					// the first pass are kept as they are.
					getBillItems(activity).clear();
					try {
						for (int i = 0; i < getEmployees(activity).length(); i++) {
							JSONObject object = getEmployees(activity).getJSONObject(i);
							Map<String, String> p = new HashMap<String, String>();
							p.put((String) getStaffHeaders(activity).get(0),
									getStaffHeaders(activity).get(0) + ":\n" + Utils.getFormartString(object.optString("BellEmpNo")) + ";");
							p.put((String) getStaffHeaders(activity).get(1),
									getStaffHeaders(activity).get(1) + ":\n" + Utils.getFormartString(object.optString("EmpName")) + " "
											+ Utils.getFormartString(object.optString("State")) + ";");
							p.put((String) getStaffHeaders(activity).get(2),
									getStaffHeaders(activity).get(2) + ":\n" + Utils.getFormartString(object.optString("Qty")) + ";");
							p.put((String) getStaffHeaders(activity).get(3),
									getStaffHeaders(activity).get(3) + ":\n" + Utils.getFormartString(object.optString("Sex")) + ";");
							getBillItems(activity).add(p);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Redraws the existing adapter from the refilled row list instead of creating
					// a new one.
					getStaffAdapter(activity).notifyDataSetChanged();
				}
				break;
			case START_BILL:
				// Closes the startup spinner only while no service adapter exists yet, which is
				// the first service result after onCreate.
				if (getLoadingDialog(activity) != null && getBillAdapter(activity) == null) {
					getLoadingDialog(activity).dismiss();
					setLoadingDialog(activity,null);
				}
				if (getBills(activity) == null) {
					return;
				}
				// loadServiceStates nulls staffItems before posting, so each service response
				// rebuilds the headers, states and adapter here.
				if (getStaffItems(activity) == null) {
					setStaffItems(activity,new ArrayList<Map<String, String>>());
					setStaffStates(activity,new ArrayList<Integer>());

					setBillHeaders(activity,new ArrayList<String>());
					try {
						// Seven columns. The merge and split dialogs look rows up by the 单号, 员工
						// and 项目 keys, so renaming these changes what they find.
						String[] headers = new String[] { "单号", "状态", "员工", "项目", "房间", "开始", "已用时间" };
						getBillHeaders(activity).addAll(Arrays.asList(headers));
						for (int i = 0; i < getBills(activity).length(); i++) {
							JSONObject object = getBills(activity).getJSONObject(i);
							Map<String, String> p = new HashMap<String, String>();
							String billNo = Utils.getFormartString(object.optString("BillNo"));
							// Keeps only the last three characters of the bill number for display.
							// For example, "A0012345" shows as "345", and numbers of three
							// characters or fewer are shown whole.
							if (billNo.length() > 3) {
								billNo = billNo.substring(billNo.length() - 3);
							}
							// staffStates is filled in the same order as the rows, so a state
							// index equals the list position.
							getStaffStates(activity).add(object.getInt("StateId"));
							p.put((String) getBillHeaders(activity).get(0), getBillHeaders(activity).get(0) + ":\n" + billNo + ";");
							p.put((String) getBillHeaders(activity).get(1), getBillHeaders(activity).get(1) + ":\n"
									+ Utils.getFormartString(object.optString("State")) + ";");
							p.put((String) getBillHeaders(activity).get(2), getBillHeaders(activity).get(2) + ":\n"
									+ Utils.getFormartString(object.optString("empName")) + ";");
							p.put((String) getBillHeaders(activity).get(3), getBillHeaders(activity).get(3) + ":\n"
									+ Utils.getFormartString(object.optString("serName")) + ";");
							// A missing or empty room name is shown as 无 instead of a blank cell.
							String roomName = TextUtils.isEmpty(Utils.getFormartString(object.optString("roomName"))) ? "无"
									: Utils.getFormartString(object.optString("roomName"));
							p.put((String) getBillHeaders(activity).get(4), getBillHeaders(activity).get(4) + ":\n" + roomName + ";");
							p.put((String) getBillHeaders(activity).get(5), getBillHeaders(activity).get(5) + ":\n"
									+ Utils.getFormartString(object.optString("StartTime")) + ";");
							// UserTime gets a minutes suffix. A value of 35 becomes
							// "已用时间:\n35分钟;".
							p.put((String) getBillHeaders(activity).get(6), getBillHeaders(activity).get(6) + ":\n"
									+ Utils.getFormartString(object.optString("UserTime")) + "分钟;");
							getStaffItems(activity).add(p);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A new BillStateAdapter replaces the old one on every pass through this
					// branch. getBillAdapter becomes non-null here, which stops the spinner check
					// above on later results.
					setBillAdapter(activity,new BillStateAdapter(activity, getStaffItems(activity), getBillHeaders(activity), getStaffStates(activity)));
					getServiceList(activity).setAdapter(getBillAdapter(activity));
				} else {
					// Refresh path: only the row text is rebuilt, and the state list from the
					// first pass is kept.
					getStaffItems(activity).clear();
					try {
						for (int i = 0; i < getBills(activity).length(); i++) {
							JSONObject object = getBills(activity).getJSONObject(i);
							Map<String, String> p = new HashMap<String, String>();
							String billNo = Utils.getFormartString(object.optString("BillNo"));
							if (billNo.length() > 3) {
								billNo = billNo.substring(billNo.length() - 3);
							}
							p.put((String) getBillHeaders(activity).get(0), getBillHeaders(activity).get(0) + ":\n" + billNo + ";");
							p.put((String) getBillHeaders(activity).get(1), getBillHeaders(activity).get(1) + ":\n"
									+ Utils.getFormartString(object.optString("State")) + ";");
							p.put((String) getBillHeaders(activity).get(2), getBillHeaders(activity).get(2) + ":\n"
									+ Utils.getFormartString(object.optString("empName")) + ";");
							p.put((String) getBillHeaders(activity).get(3), getBillHeaders(activity).get(3) + ":\n"
									+ Utils.getFormartString(object.optString("serName")) + ";");
							String roomName = TextUtils.isEmpty(Utils.getFormartString(object.optString("roomName"))) ? "无"
									: Utils.getFormartString(object.optString("roomName"));
							p.put((String) getBillHeaders(activity).get(4), getBillHeaders(activity).get(4) + ":\n" + roomName + ";");
							p.put((String) getBillHeaders(activity).get(5), getBillHeaders(activity).get(5) + ":\n"
									+ Utils.getFormartString(object.optString("StartTime")) + ";");
							p.put((String) getBillHeaders(activity).get(6), getBillHeaders(activity).get(6) + ":\n"
									+ Utils.getFormartString(object.optString("UserTime")) + "分钟;");
							getStaffItems(activity).add(p);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					getBillAdapter(activity).notifyDataSetChanged();
				}
				break;
			case TIMER_TICK:
				// The tick is queued again before the reload, so the chain keeps running every 60
				// seconds. It ends only when onPause removes all messages.
				sendEmptyMessageDelayed(TIMER_TICK, 60000);
				// Only the visible tab is reloaded. The hidden tab keeps its last data until it is
				// shown.
				if (getStaffRootView(activity).getVisibility() == View.VISIBLE) {
					runLoadEmployeeStates(activity);
				} else {
					runLoadServiceStates(activity);
				}

				break;
			case TAB:
				// Applies the same visual switch as tapping the service tab, without queueing a
				// polling tick.
				switchTab(activity,2);
				getStaffRootView(activity).setVisibility(View.GONE);
				getServiceRootView(activity).setVisibility(View.VISIBLE);
				activity.setTitle("服务状态");
				break;
			default:
				// Unknown codes go to the base Handler.
				super.handleMessage(msg);
				break;
			}
		}
	}

	// 点击操作界面
	public static class OperationDialog extends DialogFragment {
		/**
		 * position indexes bills and stays -1 until configure runs.
		 */
		public Utils.ProgressListener listener = null;
		public int position = -1;

		/**
		 * Must be called before show. onActivityCreated dismisses the dialog when no state map was
		 * set.
		 */
		public void configure(int position, Map<String, Integer> info, Utils.ProgressListener listener) {
			this.position = position;
			this.listener = listener;
			this.stateInfo = info;
		}

		// 分别记录用户可以操作的项目
		public Map<String, Integer> stateInfo = null;
		/**
		 * All button fields are null until onCreateView inflates the layout.
		 */
		public Button itemBillButton = null;
		public Button upClockButton = null;
		public Button wholeBillButton = null;
		public Button itemCheckoutButton = null;
		public Button wholeCheckoutButton = null;
		public Button cancelButton = null;
		public Button splitButton = null;
		public Button changeButton = null;
		public Button mergeButton = null;
		public Button addClockButton = null;
		public Button updateTimeButton = null;
		public Button additionButton = null;
		public Button pauseButton = null;
		public Button continueButton = null;

		/**
		 * Turns the tapped button into the action code that onChanged switches on. 0 and 1
		 * down-bell the row or the whole bill, and 2 and 3 check out. 5 to 10 open the add-clock,
		 * time, appointment, pause, resume and add-item flows. Any other button, the cancel one
		 * included, sends 4. The dialog is dismissed after every tap, whether or not a listener is
		 * set.
		 */
		public View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					switch (v.getId()) {
					case R.id.billpay_service_alert_add_clock:
						listener.onChanged(position, 5);
						break;
					case R.id.billpay_service_alert_addition_item:
						listener.onChanged(position, 10);
						break;
					case R.id.billpay_service_alert_bendan_bill:
						listener.onChanged(position, 1);
						break;
					case R.id.billpay_service_alert_bendan_checkout:
						listener.onChanged(position, 3);
						break;
					case R.id.billpay_service_alert_bentiao_bill:
						listener.onChanged(position, 0);
						break;
					case R.id.billpay_service_alert_bentiao_checkout:
						listener.onChanged(position, 2);
						break;
					case R.id.billpay_service_alert_change_item:
					case R.id.billpay_service_alert_merge_item:
					case R.id.billpay_service_alert_split_item:
						// The view id itself is the code. onChanged matches the same R.id
						// constants, so this only works while those ids differ from the small
						// numeric codes.
						listener.onChanged(position, v.getId());
						break;
					case R.id.billpay_service_alert_continue:
						listener.onChanged(position, 9);
						break;
					case R.id.billpay_service_alert_pause:
						listener.onChanged(position, 8);
						break;
					case R.id.billpay_service_alert_up_clock:
						listener.onChanged(position, 7);
						break;
					case R.id.billpay_service_alert_update_time:
						listener.onChanged(position, 6);
						break;
					default:
						listener.onChanged(position, 4);
						break;
					}
				}
				OperationDialog.this.dismiss();
			}
		};

		@Override
		public void onActivityCreated(@Nullable Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// A dialog shown without configure closes itself here. This happens after a JSON error
			// in billItemClickListener, or when the framework recreates the fragment and its
			// fields start empty.
			if (stateInfo == null) {
				dismiss();
				return;
			}
			this.getDialog().setTitle("选择操作");
			itemBillButton.setOnClickListener(clickListener);
			upClockButton.setOnClickListener(clickListener);
			wholeBillButton.setOnClickListener(clickListener);
			itemCheckoutButton.setOnClickListener(clickListener);
			wholeCheckoutButton.setOnClickListener(clickListener);
			cancelButton.setOnClickListener(clickListener);
			splitButton.setOnClickListener(clickListener);
			changeButton.setOnClickListener(clickListener);
			mergeButton.setOnClickListener(clickListener);
			addClockButton.setOnClickListener(clickListener);
			updateTimeButton.setOnClickListener(clickListener);
			pauseButton.setOnClickListener(clickListener);
			continueButton.setOnClickListener(clickListener);
			additionButton.setOnClickListener(clickListener);

			// Unboxing throws if any of the four keys is absent. billItemClickListener always puts
			// all four before calling configure.
			int state = stateInfo.get("state");
			int workCount = stateInfo.get("workCount");
			int inAdvanceCount = stateInfo.get("inAdvanceCount");
			int iAdditional = stateInfo.get("Additional");
			// An Additional value of 0 shows the add-item button by default, and the state cases
			// below may hide it again.
			additionButton.setVisibility(iAdditional == 0 ? View.VISIBLE : View.GONE);
			// Each case changes only the buttons it names. The others keep the visibility the
			// layout gives them.
			switch (state) {
			case 1:
				pauseButton.setVisibility(View.VISIBLE);
				continueButton.setVisibility(View.GONE);
				itemCheckoutButton.setVisibility(View.GONE);
				wholeCheckoutButton.setVisibility(View.GONE);
				break;
			case 2:
				itemBillButton.setVisibility(View.GONE);
				wholeBillButton.setVisibility(View.GONE);
				pauseButton.setVisibility(View.GONE);
				continueButton.setVisibility(View.GONE);
				addClockButton.setVisibility(View.GONE);
				updateTimeButton.setVisibility(View.GONE);
				// In state 2 the whole-bill checkout is hidden while any row of the same bill
				// still counts as working, meaning StateId 1, 6 or 7.
				if (workCount != 0) {
					wholeCheckoutButton.setVisibility(View.GONE);
				}
				break;
			case 3:
			case 4:
				// States 3 and 4 show the add-item button when Additional is 1, the opposite of
				// the default above. For example, state 3 with Additional 1 shows it.
				if (iAdditional == 1) {
					additionButton.setVisibility(View.VISIBLE);
				}
				itemCheckoutButton.setVisibility(View.GONE);
				pauseButton.setVisibility(View.GONE);
				itemBillButton.setVisibility(View.GONE);
				continueButton.setVisibility(View.GONE);
				addClockButton.setVisibility(View.GONE);
				// No unpaid rows left on the bill hides the whole-bill checkout. No working rows
				// hides the whole-bill down-bell.
				if (inAdvanceCount == 0) {
					wholeCheckoutButton.setVisibility(View.GONE);
				}
				if (workCount == 0) {
					wholeBillButton.setVisibility(View.GONE);
				}
				break;
			case 5:
				upClockButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
				itemBillButton.setVisibility(View.GONE);
				wholeBillButton.setVisibility(View.GONE);
				itemCheckoutButton.setVisibility(View.GONE);
				wholeCheckoutButton.setVisibility(View.GONE);
				pauseButton.setVisibility(View.GONE);
				addClockButton.setVisibility(View.GONE);
				updateTimeButton.setVisibility(View.GONE);
				continueButton.setVisibility(View.GONE);
				additionButton.setVisibility(View.GONE);
				break;
			// State 6 falls through and is handled exactly like state 7.
			case 6:

			case 7:
				continueButton.setVisibility(View.VISIBLE);
				pauseButton.setVisibility(View.GONE);
				itemCheckoutButton.setVisibility(View.GONE);
				wholeCheckoutButton.setVisibility(View.GONE);
				break;
			case 8:
				upClockButton.setVisibility(View.VISIBLE);
				itemBillButton.setVisibility(View.GONE);
				wholeBillButton.setVisibility(View.GONE);
				itemCheckoutButton.setVisibility(View.GONE);
				wholeCheckoutButton.setVisibility(View.GONE);
				pauseButton.setVisibility(View.GONE);
				addClockButton.setVisibility(View.GONE);
				updateTimeButton.setVisibility(View.GONE);
				continueButton.setVisibility(View.GONE);
				additionButton.setVisibility(View.GONE);
				break;
			default:
				itemCheckoutButton.setVisibility(View.GONE);
				itemBillButton.setVisibility(View.GONE);
				wholeCheckoutButton.setVisibility(View.GONE);
				wholeBillButton.setVisibility(View.GONE);
				break;
			}
			// Cancel is hidden when neither down-bell button is visible, unless config 3018 is on.
			if ((itemBillButton.getVisibility() == View.GONE) && (wholeBillButton.getVisibility() == View.GONE) && !feature3018Enabled) {
				cancelButton.setVisibility(View.GONE);
			}
			// With config 1027 on, cancel is hidden whatever the state.
			if(isEnable1027()) {
				cancelButton.setVisibility(View.GONE);
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
			// Dismisses explicitly after a back press or an outside tap.
			dialog.dismiss();
		}

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			// Views are looked up here, before onActivityCreated attaches the listeners. That
			// ordering is why the button fields can be used there.
			View v = inflater.inflate(R.layout.billpay_alert, container, false);
			v.setAccessibilityDelegate(Utils.delegate);
			itemBillButton = (Button) v.findViewById(R.id.billpay_service_alert_bentiao_bill);
			upClockButton = (Button) v.findViewById(R.id.billpay_service_alert_up_clock);
			wholeBillButton = (Button) v.findViewById(R.id.billpay_service_alert_bendan_bill);
			itemCheckoutButton = (Button) v.findViewById(R.id.billpay_service_alert_bentiao_checkout);
			wholeCheckoutButton = (Button) v.findViewById(R.id.billpay_service_alert_bendan_checkout);
			cancelButton = (Button) v.findViewById(R.id.billpay_service_alert_cancel);
			splitButton = (Button) v.findViewById(R.id.billpay_service_alert_split_item);
			changeButton = (Button) v.findViewById(R.id.billpay_service_alert_change_item);
			mergeButton = (Button) v.findViewById(R.id.billpay_service_alert_merge_item);
			addClockButton = (Button) v.findViewById(R.id.billpay_service_alert_add_clock);
			updateTimeButton = (Button) v.findViewById(R.id.billpay_service_alert_update_time);
			pauseButton = (Button) v.findViewById(R.id.billpay_service_alert_pause);
			continueButton = (Button) v.findViewById(R.id.billpay_service_alert_continue);
			additionButton = (Button) v.findViewById(R.id.billpay_service_alert_addition_item);
			return v;
		}

		/**
		 * Static accessors that read the configured listener and position of a given dialog.
		 */
		public static Utils.ProgressListener getListener(OperationDialog dialog) {
			return dialog.listener;
		}

		public static int getPosition(OperationDialog dialog) {
			return dialog.position;
		}

	}

	/*
	 * 交换两名员工的排钟位置并提交，成功后重新加载员工状态
	 */
	public final void movePosition(int target, int source) {
		try {
			// Rebuilds the full employee order as a list of single-key maps holding only EmpId, in
			// the order the server returned them.
			int empCount = employees.length();
			Object[] tempArray = new Object[empCount];
			for (int i = 0; i < empCount; i++) {
				Map<String, Object> tempMap = new HashMap<String, Object>();
				JSONObject object = employees.getJSONObject(i);
				tempMap.put("EmpId", object.get("EmpId"));
				tempArray[i] = tempMap;
			}
			// 执行位置交换
			Object tempObj = tempArray[source];
			tempArray[source] = tempArray[target];
			tempArray[target] = tempObj;
			Map<String, Object> params = new HashMap<String, Object>();
			// The whole reordered id list is sent as one JSON string, not just the two moved ids.
			params.put("Parameter", GsonUtils.toJson(tempArray));
			HttpClient.post(this, "http://app.backend.example/AppApi/Api/MovePosition", params, new ResponseCallback<Object>(getApplicationContext()) {
				@Override
				public void onFailure(Throwable throwable, int code, String msg) {
					ToastUtils.show(getApplicationContext(), msg);
				}

				@Override
				public void onSuccess(Object result, int code, String msg) {
					ToastUtils.show(getApplicationContext(), msg);
					// Reloads on success so the list shows the order the server now holds.
					runLoadEmployeeStates(BillCheckOutActivity.this);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 切换和初始化Tab的方法：统一显示员工及服务标签的逻辑
	 */
	public final void updateTabStyles(int index) {
		Drawable drawable1;
		Drawable drawable2;
		// Index 1 selects the staff tab, and any other value selects the service tab.
		if (index == 1) {
			// API 22 and later use the theme-aware getDrawable overload, and older releases use
			// the single-argument form.
			if (android.os.Build.VERSION.SDK_INT >= 22) {
				drawable1 = getResources().getDrawable(R.drawable.billpay_staff_state, null);
				drawable2 = getResources().getDrawable(R.drawable.billpay_service_state_unselect, null);
			} else {
				drawable1 = getResources().getDrawable(R.drawable.billpay_staff_state);
				drawable2 = getResources().getDrawable(R.drawable.billpay_service_state_unselect);
			}
			tab1.setTextColor(Color.BLUE);
			tab2.setTextColor(Color.WHITE);
		} else {
			if (android.os.Build.VERSION.SDK_INT >= 22) {
				drawable1 = getResources().getDrawable(R.drawable.billpay_staff_state_unselect, null);
				drawable2 = getResources().getDrawable(R.drawable.billpay_service_state, null);
			} else {
				drawable1 = getResources().getDrawable(R.drawable.billpay_staff_state_unselect);
				drawable2 = getResources().getDrawable(R.drawable.billpay_service_state);
			}
			tab1.setTextColor(Color.WHITE);
			tab2.setTextColor(Color.BLUE);
		}
		// setCompoundDrawables draws each drawable at its own bounds, and a freshly loaded
		// drawable has empty bounds. Without these calls the icons would not appear.
		drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
		drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
		tab1.setCompoundDrawables(null, drawable1, null, null);
		tab2.setCompoundDrawables(null, drawable2, null, null);
	}

	/*
	 * 服务列表条目点击：统计同一单号的状态后弹出操作对话框
	 */
	public AdapterView.OnItemClickListener billItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			OperationDialog dialog = new OperationDialog();
			try {
				Map<String, Integer> infoMap = new HashMap<String, Integer>();
				// position indexes bills directly, which relies on the service adapter being built
				// from the current bills in the same order.
				int state = getBills(BillCheckOutActivity.this).getJSONObject(position).getInt("StateId");
				boolean iAdditional = getBills(BillCheckOutActivity.this).getJSONObject(position).getBoolean("Additional");
				String billNo = getBills(BillCheckOutActivity.this).getJSONObject(position).getString("BillNo");
				// These counts cover every row sharing the tapped BillNo. For rows with StateId 1,
				// 2, 7 and InAdvance 否, 是, 否, workCount is 2 and inAdvanceCount is 2.
				int workCount = 0;
				int inAdvanceCount = 0;
				for (int i = 0; i < getBills(BillCheckOutActivity.this).length(); i++) {
					JSONObject object = getBills(BillCheckOutActivity.this).getJSONObject(i);
					if (billNo.equals(object.getString("BillNo"))) {
						// StateId values 1, 6 and 7 count as working. OperationDialog uses
						// workCount to decide the whole-bill buttons.
						if ((1 == object.getInt("StateId")) || object.getInt("StateId") == 6 || object.getInt("StateId") == 7) {
							workCount++;
						}
						if (object.getString("InAdvance").equals("否")) {
							inAdvanceCount++; // 统计未结账的条数
						}
					}
				}

				infoMap.put("state", state);
				infoMap.put("workCount", workCount);
				infoMap.put("Additional", iAdditional ? 1 : 0);
				infoMap.put("inAdvanceCount", inAdvanceCount);
				// If any lookup above throws, configure is skipped. The dialog is still shown and
				// then dismisses itself when created.
				dialog.configure(position, infoMap, BillCheckOutActivity.this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
			dialog.show(getDialogManager(BillCheckOutActivity.this), "BillCheckOutOperation");
		}
	};

	/**
	 * Groups rows by their displayed 单号 value, such as "单号:\n345;", so billNo must be given in
	 * that same form to be excluded. Each option is the key without newlines followed by one line
	 * per row, for example "单号:345;\n员工:A;项目:B;\n". Option order follows HashMap iteration, not
	 * list order.
	 */
	public ArrayList<String> buildMergeOptions(List<Map<String, String>> billItems, String billNo) {
		// 按单号分组，排除当前单号
		Map<String, List<Map<String, String>>> map;
		map = new HashMap<String, List<Map<String, String>>>();

		for (Map<String, String> billItem : billItems) {
			String key = billItem.get("单号");
			// A row without a 单号 entry would throw here. Rows built in START_BILL always have one.
			if (!key.equals(billNo)) {
				// Rows are grouped with plain get and put, which work on every API level.
				if (!map.containsKey(key)) {
					map.put(key, new ArrayList<Map<String, String>>());
				}
				map.get(key).add(billItem);
			}
		}

		// 分组汇总的格式
		// 单号 + /n + (员工 + 项目)
		ArrayList<String> mergeOptions = new ArrayList<String>();
		Iterator<Map.Entry<String, List<Map<String, String>>>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			// 获取对象的key和value
			Map.Entry<String, List<Map<String, String>>> entry = it.next();
			String key = entry.getKey();
			List<Map<String, String>> value = entry.getValue();

			StringBuilder builder = new StringBuilder();
			// 添加单号
			builder.append(key.replace("\n", ""));
			builder.append("\n");
			for (int index = 0; index < value.size(); index++) {
				Map<String, String> billItem = value.get(index);
				builder.append(billItem.get("员工").replace("\n", ""));
				builder.append(billItem.get("项目").replace("\n", ""));
				builder.append("\n");
			}

			mergeOptions.add(builder.toString());
		}

		return mergeOptions;
	}

	/*
	 * 合并单据：将 source 单号合并到 target 单号
	 */
	public final void mergeBills(String source, String target) {
		// Source is merged into Target, and both are sent as given.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Source", source);
		params.put("Target", target);
		loadingDialog = LoadingDialog.show(BillCheckOutActivity.this);
		loadingDialog.show();
		// On success the service list is reloaded so the merged bill appears as one group.
		HttpClient.post(getApplicationContext(), "http://app.backend.example/AppApi/Api/MergeBillNo", params, new ResponseCallback<String>(this) {
			@Override
			public void onFailure(Throwable throwable, int code, String msg) {
				ToastUtils.show(getApp(BillCheckOutActivity.this), msg);
				getLoadingDialog(BillCheckOutActivity.this).cancel();
			}

			@Override
			public void onSuccess(String result, int code, String msg) {
				ToastUtils.show(getApp(BillCheckOutActivity.this), "合并成功");
				getLoadingDialog(BillCheckOutActivity.this).cancel();
				runLoadServiceStates(BillCheckOutActivity.this);
			}

		});
	}

	/*
	 * 合并对话框：列出其它单号的服务条目，选择后执行合单
	 */
	public final void showMergeDialog(int position, String id, String billNo) {
		// Collects every adapter row by the same index as bills, which assumes the adapter was
		// built from the current array.
		ArrayList<Map<String, String>> billService = new ArrayList<Map<String, String>>();
		String billNoPosition = "";
		for (int index = 0; index < bills.length(); index++) {
			Map<String, String> billItem = (Map<String, String>) getBillAdapter(this).getItem(index);
			billService.add(billItem);
			try {
				if (bills.getJSONObject(index).getString("BillNo").equals(billNo)) {
					// Records the displayed 单号 of the tapped bill, the form buildMergeOptions
					// compares against.
					billNoPosition = billItem.get("单号");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		ArrayList<String> mergeOptions = buildMergeOptions(billService, billNoPosition);
		String[] items = new String[mergeOptions.size()];
		for (int index = 0; index < mergeOptions.size(); index++) {
			items[index] = mergeOptions.get(index);
		}
		// The listener receives the option strings together with the rows and the bill number, so
		// it can work out which bill was chosen.
		DialogUtils.showListDialog(this, "请选择合并单据", items, new MergeBillListener(this, items, billService, billNo));
	}

	/*
	 * 拆分对话框：筛选该单号的所有服务条目，勾选后按所选条目的Id拆分
	 */
	public final void showSplitDialog(String id, String billNo) {
		String[] itemTitle = new String[] { "单号", "员工", "项目" };
		final ArrayList<String> serviceIds = new ArrayList<String>();
		final ArrayList<String> serviceTitles = new ArrayList<String>();
		for (int index = 0; index < bills.length(); index++) {
			try {
				JSONObject object = bills.getJSONObject(index);
				// Id is read before the BillNo check, so a row missing Id is skipped through the
				// catch, even on another bill.
				String serviceId = "" + object.getInt("Id");
				if (object.getString("BillNo").equals(billNo)) {
					serviceIds.add(serviceId);
					// Titles come from the adapter row at the same index, joined without their
					// line breaks.
					Map<String, String> item = (Map<String, String>) getBillAdapter(this).getItem(index);
					String serviceTitle = item.get(itemTitle[0]).replace("\n", "") + item.get(itemTitle[1]).replace("\n", "")
							+ item.get(itemTitle[2]).replace("\n", "");
					serviceTitles.add(serviceTitle);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// itemTitles and serviceIds are parallel. The checked position i maps to
		// serviceIds.get(i).
		final String[] itemTitles = new String[serviceTitles.size()];
		final boolean[] isChecked = new boolean[serviceTitles.size()];
		for (int index = 0; index < serviceTitles.size(); index++) {
			itemTitles[index] = serviceTitles.get(index);
			isChecked[index] = false;
		}
		// 初始化一个List来存储选择状态
		final ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
		AlertDialog.Builder dialog = new AlertDialog.Builder(BillCheckOutActivity.this);
		// 先判断这个单据是否能被拆分
		if (itemTitles.length < 2) {
			ToastUtils.show(app, "当前订单只有一条数据，不支持拆分");
			return;
		}
		dialog.setTitle("请选择单据进行拆分").setMultiChoiceItems(itemTitles, isChecked, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				// Positions are kept in tap order. The Integer cast makes remove delete the value
				// rather than the element at that index.
				if (isChecked) {
					selectedPositions.add(which);
				} else {
					selectedPositions.remove((Integer) which);
				}
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Joins the chosen ids with commas. With ids 11, 12 and 13 and rows 0 then 2
				// ticked, the result is "11,13".
				StringBuilder builder = new StringBuilder();
				int size = selectedPositions.size();
				for (int index = 0; index < size; index++) {
					builder.append(serviceIds.get(selectedPositions.get(index)));
					if (index < size - 1) {
						builder.append(",");
					}
				}
				splitBill(builder.toString());
			}
		}).setNegativeButton("取消", null).show();
	}

	/*
	 * 选择钟数的对话框：0.5 到 9.5，步长 0.5
	 */
	public final void chooseDuration(String id) {
		// Float concatenation gives strings such as "0.5", "1.0" and "9.5". Index 0 is 0.5 and
		// index 18 is 9.5.
		String[] times = new String[19];
		for (int i = 0; i < times.length; i++) {
			times[i] = "" + ((i + 1) * 0.5f);
		}
		DialogUtils.showListDialog(this, "请选择", times, new AddMinuteListener(this, times, id));
	}

	/*
	 * 时间选择器：提供一个时间选择器返回修改的时间
	 */
	public final void showTimePicker(final String billNo) {
		try {
			// Seeds the picker with the current hour and minute by formatting now as HH:mm and
			// splitting on the colon.
			String timeText = DateUtils.formatMillis(System.currentTimeMillis(), "HH:mm");
			String[] timeSegment = timeText.split(":");
			int hour = Integer.parseInt(timeSegment[0]);
			int minute = Integer.parseInt(timeSegment[1]);
			// The last argument puts the picker in 24-hour mode.
			TimePickerDialog picker = new TimePickerDialog(this, 3, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					boolean validate = true;
					String formatedTime = DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd");
					StringBuilder builder = new StringBuilder();
					// Joins today's date with the picked time, zero-padded, e.g. 9:05 gives
					// "… 09:05:59". Seconds fixed at 59 let the current minute pass the check below.
					// Because the date is always today, a time earlier than now is always rejected.
					builder.append(formatedTime + " ");
					builder.append((hourOfDay < 10 ? "0" : "") + hourOfDay + ":");
					builder.append((minute < 10 ? "0" : "") + minute);
					builder.append(":59");
					// 增加合法性验证
					if (DateUtils.parseMillis(builder.toString(), "yyyy-MM-dd HH:mm:ss") < System.currentTimeMillis()) {
						validate = false;
						ToastUtils.show(getApplicationContext(), "修改的时间不能小于当前时间");
					}
					if (validate) {
						BillCheckOutActivity.this.changeAppointment(billNo, builder.toString());
					}
				}
			}, hour, minute, true);
			picker.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 加钟请求逻辑方法：准备相应的post数据及id发起请求，解析响应数据
	 */
	public final void bellPlusClock(String id, String clockCount) {
		// The chosen clock count is sent as the picked string, for example "1.5".
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Id", id);
		params.put("ClockQty", clockCount);
		loadingDialog = LoadingDialog.show(BillCheckOutActivity.this);
		loadingDialog.show();
		// A failure only shows the message and closes the spinner. A success also reloads the
		// service list.
		HttpClient.post(getApplicationContext(), "http://app.backend.example/AppApi/Api/BellPlusClock", params, new ResponseCallback<String>(this) {
			@Override
			public void onFailure(Throwable throwable, int code, String msg) {
				ToastUtils.show(getApp(BillCheckOutActivity.this), msg);
				getLoadingDialog(BillCheckOutActivity.this).cancel();
			}

			@Override
			public void onSuccess(String result, int code, String msg) {
				ToastUtils.show(getApp(BillCheckOutActivity.this), msg);
				getLoadingDialog(BillCheckOutActivity.this).cancel();
				runLoadServiceStates(BillCheckOutActivity.this);
			}
		});
	}

	/*
	 * 暂停服务的请求逻辑方法：准备相应的post数据及id发起请求，解析响应数据
	 */
	public final void pauseService(String id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Only the row Id is sent, and the server decides whether the pause is allowed.
		params.put("Id", id);
		loadingDialog = LoadingDialog.show(BillCheckOutActivity.this);
		loadingDialog.show();
		HttpClient.post(getApplicationContext(), "http://app.backend.example/AppApi/Api/BellServicePause", params, new ResponseCallback<String>(this) {
			@Override
			public void onFailure(Throwable throwable, int code, String msg) {
				ToastUtils.show(getApp(BillCheckOutActivity.this), msg);
				getLoadingDialog(BillCheckOutActivity.this).cancel();
			}

			@Override
			public void onSuccess(String result, int code, String msg) {
				ToastUtils.show(getApp(BillCheckOutActivity.this), msg);
				getLoadingDialog(BillCheckOutActivity.this).cancel();
				runLoadServiceStates(BillCheckOutActivity.this);
			}
		});
	}

	/*
	 * 继续服务的请求逻辑方法：准备对应的post数据及Id发起请求，解析响应数据
	 */
	public final void resumeService(String id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Only the row Id is sent, and the reload on success shows the resumed state.
		params.put("Id", id);
		// 显示加载的Dialog
		loadingDialog = LoadingDialog.show(BillCheckOutActivity.this);
		loadingDialog.show();
		HttpClient.post(getApplicationContext(), "http://app.backend.example/AppApi/Api/BellServiceResume", params, new ResponseCallback<String>(this) {
			@Override
			public void onFailure(Throwable throwable, int code, String msg) {
				ToastUtils.show(getApp(BillCheckOutActivity.this), msg);
				getLoadingDialog(BillCheckOutActivity.this).cancel();
			}

			@Override
			public void onSuccess(String result, int code, String msg) {
				ToastUtils.show(getApp(BillCheckOutActivity.this), msg);
				getLoadingDialog(BillCheckOutActivity.this).cancel();
				runLoadServiceStates(BillCheckOutActivity.this);
			}
		});
	}

	/*
	 * 时间调整的dialog设置：输入分钟数后选择增加或减少
	 */
	public final void showTimeAdjustDialog(final String id, String hint) {
		// 通过自定义的对话框添加一个EditText来实现
		View rootView = LayoutInflater.from(BillCheckOutActivity.this).inflate(R.layout.edittext, null);
		// TYPE_CLASS_NUMBER allows digits only, so the sign is chosen by the button instead of
		// being typed.
		final EditText input = (EditText) rootView.findViewById(R.id.edittext);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setText(hint);
		// The hint doubles as the toast text when the field is left empty.
		input.setHint("请输入增加或者减少的时间,单位分钟");
		// The positive button adds minutes and the negative button subtracts them. Both go through
		// a second confirmation.
		DialogUtils.createCustomDialog(BillCheckOutActivity.this, "时间设置(单位分钟)", null, "增加", "减少", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				confirmAdjustTime(id, input, true);
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				confirmAdjustTime(id, input, false);
			}
		}, rootView).show();
	}

	/*
	 * 时间修改确认逻辑方法：根据确定与否来执行数值的增减(正负值)
	 */
	public final void confirmAdjustTime(final String id, final EditText input, final boolean isAdd) {
		String hint = input.getText().toString();
		// Empty input only shows the field's hint as a toast, and no request is made.
		if (TextUtils.isEmpty(hint)) {
			ToastUtils.show(getApplicationContext(), input.getHint().toString());
		} else {
			try {
				// A value that does not fit an int makes parseInt throw, and the catch below drops
				// it without any message.
				final int time = Integer.parseInt(hint);
				DialogUtils.createTwoButtonDialog(BillCheckOutActivity.this, null, "确认" + (isAdd ? "增加" : "减少") + time + "分钟吗？", "确定", "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The sign carries the direction. Choosing 减少 with 15 sends -15.
								changeTimeFluctuation(id, isAdd ? +time : -time);
							}
						}, null).show();
			} catch (Exception e) {
				;
			}
		}
	}

	/*
	 * 时长调整请求逻辑方法：准备相应的post数据，发起请求之后，解析响应数据
	 */
	public final void changeTimeFluctuation(String id, int time) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Id", id);
		// Minute is signed, so one endpoint serves both adding and subtracting time.
		params.put("Minute", time);
		// 显示加载的Dialog
		loadingDialog = LoadingDialog.show(BillCheckOutActivity.this);
		loadingDialog.show();
		HttpClient.post(getApplicationContext(), "http://app.backend.example/AppApi/Api/BellTimeFluctuation", params, new ResponseCallback<String>(this) {
			@Override
			public void onFailure(Throwable throwable, int code, String msg) {
				ToastUtils.show(getApp(BillCheckOutActivity.this), msg);
				getLoadingDialog(BillCheckOutActivity.this).cancel();
			}

			@Override
			public void onSuccess(String result, int code, String msg) {
				ToastUtils.show(getApp(BillCheckOutActivity.this), msg);
				getLoadingDialog(BillCheckOutActivity.this).cancel();
				runLoadServiceStates(BillCheckOutActivity.this);
			}
		});
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Views, the handler and the tab style are set up before any request starts, because the
		// callbacks and messages use them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_check);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		app = (LangApplication) getApplication();

		// Created before the loads below, since their callbacks post to it.
		messageHandler = new MessageHandler(BillCheckOutActivity.this);
		tab1 = (TextView) findViewById(R.id.billpay_staff_state_tab);
		tab2 = (TextView) findViewById(R.id.billpay_service_state_tab);
		staffRootView = (LinearLayout) findViewById(R.id.billpay_staff_state_rootview);
		serviceRootView = (LinearLayout) findViewById(R.id.billpay_service_state_rootview);

		staffList = (ListView) staffRootView.findViewById(R.id.billpay_staff_list);

		serviceList = (ListView) serviceRootView.findViewById(R.id.billpay_service_state_list);

		// The staff tab is the initial selection. A saved preference can switch to the service tab
		// after this.
		updateTabStyles(1);

		dialogManager = getFragmentManager();

		tab1.setOnClickListener(tabClickListener);

		tab2.setOnClickListener(tabClickListener);

		// The startup spinner goes into the shared slot, and START_BILL dismisses it when the
		// first service result arrives.
		loadingDialog = LoadingDialog.show(this);

		// Both lists load at once, so each tab has data whichever one is visible.
		loadEmployeeStates();
		loadServiceStates();

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Restores the service tab saved by onDestroy, using a TAB message delayed by 120 ms.
		if (pref.getBoolean("BillCheckOutActivityTab", false)) {
			messageHandler.sendEmptyMessageDelayed(TAB, 120);
		}
		// The feature flags are static, so a result from this instance also applies to any later
		// one.
		new ConfigLoader(this).load("3018", new ConfigLoader.ConfigCallback() {
			@Override
			public void onEnabled(String key, int code, String msg) {
				feature3018Enabled = true;
			}

			@Override
			public void onDisabled(String key, int code, String msg) {
				feature3018Enabled = false;
			}
		});

		new ConfigLoader(this).load("1025", new ConfigLoader.ConfigCallback() {
			@Override
			public void onEnabled(String key, int code, String msg) {
				// With config 1025 on, both lists respond to taps.
				staffList.setOnItemClickListener(getStaffItemClickListener(BillCheckOutActivity.this));
				serviceList.setOnItemClickListener(getBillItemClickListener(BillCheckOutActivity.this));
				setServiceEnabled(BillCheckOutActivity.this,true);
			}

			@Override
			public void onDisabled(String key, int code, String msg) {
				setServiceEnabled(BillCheckOutActivity.this,false);
				// Only when 1025 is off is 1027 consulted. It enables service-row taps alone, and
				// OperationDialog then hides cancel.
				new ConfigLoader(BillCheckOutActivity.this).load("1027", new ConfigLoader.ConfigCallback() {
					@Override
					public void onEnabled(String key, int code, String msg) {
						setEnable1027(true);
						serviceList.setOnItemClickListener(getBillItemClickListener(BillCheckOutActivity.this));
					}

					@Override
					public void onDisabled(String key, int code, String msg) {
						setEnable1027(false);
					}
				});

			}
		});

		// Config 3022 adds the move-up and move-down entries to the staff menu.
		new ConfigLoader(this).load("3022", new ConfigLoader.ConfigCallback() {
			@Override
			public void onEnabled(String key, int code, String msg) {
				feature3022Enabled = true;
			}

			@Override
			public void onDisabled(String key, int code, String msg) {
				feature3022Enabled = false;
			}
		});
	}

	@Override
	public void onDestroy() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();
		// Saves true when the service tab is showing, so the next onCreate reopens it.
		if (staffRootView.getVisibility() == View.VISIBLE) {
			editor.putBoolean("BillCheckOutActivityTab", false);
		} else {
			editor.putBoolean("BillCheckOutActivityTab", true);
		}
		editor.apply();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_paizhong_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The order menu opens OnlineBillingActivity and closes this screen.
		if (id == R.id.paizhong_order) {
			startActivity(new Intent(this, OnlineBillingActivity.class));
			finish();
			return true;
		}

		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes every pending message, which ends the polling chain and drops a TAB message not
		// yet delivered.
		messageHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts polling after 200 ms. The first tick reloads the visible tab and queues the
		// next one.
		messageHandler.sendEmptyMessageDelayed(TIMER_TICK, 200);
	}

	// 员工状态与服务状态的加载请求
	public final void loadEmployeeStates() {
		HttpClient.post(getApplicationContext(), "http://app.backend.example/AppApi/Api/GetEmployeeStateList", new HashMap<String, Object>(),
				new ResponseCallback<JsonArray>(getApplicationContext()) {
					@Override
					public void onSuccess(JsonArray result, int code, String msg) {
						// A null result keeps whatever employee data is already shown.
						if (null == result) {
							return;
						}
						try {
							// The rows are nulled before posting so WHEEL_STATE rebuilds the
							// adapter from the new array.
							setBillItems(BillCheckOutActivity.this,null);
							// The Gson array is converted to an org.json array by reparsing its
							// text. Any exception is swallowed, and no message is posted.
							setEmployees(BillCheckOutActivity.this,new JSONArray(result.toString()));
							Message message = getMessageHandler(BillCheckOutActivity.this).obtainMessage(WHEEL_STATE);
							getMessageHandler(BillCheckOutActivity.this).sendMessage(message);
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(Throwable throwable, int code, String msg) {
						ToastUtils.show(getApplicationContext(), msg);
					}
				});
	}

	public final void loadServiceStates() {
		// 先通知服务端刷新上钟时间，结果无需处理
		HttpClient.post(getApplicationContext(), "http://app.backend.example/AppApi/Api/UpdateUpClockTime", new HashMap<String, Object>(),
				new ResponseCallback<String>(getApplicationContext()) {
					@Override
					public void onFailure(Throwable throwable, int code, String msg) {
					}

					@Override
					public void onSuccess(String result, int code, String msg) {
					}
				});
		HttpClient.post(getApplicationContext(), "http://app.backend.example/AppApi/Api/GetServiceStateList", new HashMap<String, Object>(),
				new ResponseCallback<JsonArray>(getApplicationContext()) {
					@Override
					public void onSuccess(JsonArray result, int code, String msg) {
						// A null result keeps the current service rows.
						if (null == result) {
							return;
						}
						try {
							// Nulling staffItems routes START_BILL through its rebuild branch.
							setStaffItems(BillCheckOutActivity.this,null);
							setBills(BillCheckOutActivity.this,new JSONArray(result.toString()));
							Message message = getMessageHandler(BillCheckOutActivity.this).obtainMessage(START_BILL);
							getMessageHandler(BillCheckOutActivity.this).sendMessage(message);
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(Throwable throwable, int code, String msg) {
						ToastUtils.show(getApplicationContext(), msg);
					}
				});
	}

	/*
	 * 跳轮请求逻辑：封装相应的参数为Post参数，并提供请求的回调数据
	 */
	public final void jumpWheel(String id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The employee id is sent as EmpId, and success reloads the employee list.
		params.put("EmpId", id);
		HttpClient.post(this, "http://app.backend.example/AppApi/Api/JumpWheel", params, new ResponseCallback<Object>(this.getApplicationContext()) {
			@Override
			public void onFailure(Throwable throwable, int code, String msg) {
				ToastUtils.show(getApplicationContext(), msg);
			}

			@Override
			public void onSuccess(Object result, int code, String msg) {
				ToastUtils.show(getApplicationContext(), msg);
				runLoadEmployeeStates(BillCheckOutActivity.this);
			}
		});
	}

	/*
	 * 取消停牌请求逻辑：封装相应的参数为Post参数，并提供请求的回调数据
	 */
	public final void checkStopBell(String id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("EmpId", id);
		// Sent when the employee's StateId is 3, which the staff menu labels 取消停牌.
		HttpClient.post(this, "http://app.backend.example/AppApi/Api/CanStopBell", params, new ResponseCallback<Object>(this.getApplicationContext()) {
			@Override
			public void onFailure(Throwable throwable, int code, String msg) {
				ToastUtils.show(getApplicationContext(), msg);
			}

			@Override
			public void onSuccess(Object result, int code, String msg) {
				ToastUtils.show(getApplicationContext(), msg);
				runLoadEmployeeStates(BillCheckOutActivity.this);
			}
		});
	}

	/*
	 * 停牌请求逻辑：封装相应的参数为Post参数，并提供请求的回调数据
	 */
	public final void stopBell(String id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("EmpId", id);
		// Sent for any StateId other than 3.
		HttpClient.post(this, "http://app.backend.example/AppApi/Api/StopBell", params, new ResponseCallback<Object>(this.getApplicationContext()) {
			@Override
			public void onFailure(Throwable throwable, int code, String msg) {
				ToastUtils.show(getApplicationContext(), msg);
			}

			@Override
			public void onSuccess(Object result, int code, String msg) {
				ToastUtils.show(getApplicationContext(), msg);
				runLoadEmployeeStates(BillCheckOutActivity.this);
			}
		});
	}

	/*
	 * 检查服务条目能否进行指定操作
	 */
	public final void checkBellItem(int action, String serviceId, String billNo) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Mode carries the action code from onChanged. The only call in this class passes 0.
		params.put("Mode", action);
		params.put("BillNo", billNo);
		params.put("Id", serviceId);
		// The response is handled by ReloadCallback, which gets this activity plus the row id and
		// bill number.
		HttpClient.post(getApplicationContext(), "http://app.backend.example/AppApi/Api/CanBellItem", params, new ReloadCallback(this, getApplicationContext(), serviceId, billNo));
	}

	/*
	 * 更换服务条目的服务项目
	 */
	public final void replaceServiceItem(String id, String billNo, ServiceItemBean itemBean) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Id", id);
		// Only the bean's ServiceId is sent, together with the row Id.
		params.put("ServiceId", itemBean.ServiceId);
		loadingDialog = LoadingDialog.show(BillCheckOutActivity.this);
		loadingDialog.show();
		HttpClient.post(getApplicationContext(), "http://app.backend.example/AppApi/Api/ReplaceServiceItem", params, new ResponseCallback<String>(this) {
			@Override
			public void onFailure(Throwable throwable, int code, String msg) {
				ToastUtils.show(getApp(BillCheckOutActivity.this), msg);
				getLoadingDialog(BillCheckOutActivity.this).cancel();
			}

			@Override
			public void onSuccess(String result, int code, String msg) {
				ToastUtils.show(getApp(BillCheckOutActivity.this), "更换成功");
				getLoadingDialog(BillCheckOutActivity.this).cancel();
				runLoadServiceStates(BillCheckOutActivity.this);
			}

		});
	}

	public final void singleDownBell(String serviceId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Id", serviceId);
		HttpClient.post(getApplicationContext(), "http://app.backend.example/AppApi/Api/SingleDownBell", params, new ResponseCallback<String>(getApplicationContext()) {
			@Override
			public void onFailure(Throwable throwable, int code, String msg) {
				ToastUtils.show(getApplicationContext(), msg);
			}

			@Override
			public void onSuccess(String result, int code, String msg) {
				// On success the service list is reloaded, and no toast is shown.
				runLoadServiceStates(BillCheckOutActivity.this);
			}
		});
	}

	public final void multipleDownBell(String billNo) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Down-bells every row of the bill by sending only its BillNo.
		params.put("BillNo", billNo);
		HttpClient.post(getApplicationContext(), "http://app.backend.example/AppApi/Api/MultipleDownBell", params, new ResponseCallback<String>(getApplicationContext()) {
			@Override
			public void onFailure(Throwable throwable, int code, String msg) {
				ToastUtils.show(getApplicationContext(), msg);
			}

			@Override
			public void onSuccess(String result, int code, String msg) {
				runLoadServiceStates(BillCheckOutActivity.this);
			}
		});
	}

	public final void splitBill(String idArray) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// idArray is the comma-joined list built by showSplitDialog.
		params.put("IdArray", idArray);

		loadingDialog = LoadingDialog.show(BillCheckOutActivity.this);
		loadingDialog.show();
		HttpClient.post(getApplicationContext(), "http://app.backend.example/AppApi/Api/SplitBillNo", params, new ResponseCallback<String>(this) {
			@Override
			public void onFailure(Throwable throwable, int code, String msg) {
				ToastUtils.show(getApp(BillCheckOutActivity.this), msg);
				getLoadingDialog(BillCheckOutActivity.this).cancel();
			}

			@Override
			public void onSuccess(String result, int code, String msg) {
				ToastUtils.show(getApp(BillCheckOutActivity.this), "拆分成功");
				getLoadingDialog(BillCheckOutActivity.this).cancel();
				runLoadServiceStates(BillCheckOutActivity.this);
			}
		});
	}

	public final void changeAppointment(String billNo, String changeTime) {
		loadingDialog = LoadingDialog.show(BillCheckOutActivity.this);
		loadingDialog.show();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("BillNo", billNo);
		// Mode is fixed at 2, and ChangeTime is the "yyyy-MM-dd HH:mm:59" text built in
		// showTimePicker.
		params.put("Mode", 2);
		params.put("ChangeTime", changeTime);
		HttpClient.post(this, "http://app.backend.example/AppApi/Api/ManualUpClockAppointment", params, new ResponseCallback<String>(getApp(BillCheckOutActivity.this)) {
			@Override
			public void onFailure(Throwable throwable, int code, String msg) {
				getLoadingDialog(BillCheckOutActivity.this).dismiss();
				ToastUtils.show(getApplicationContext(), msg);
			}

			@Override
			public void onSuccess(String result, int code, String msg) {
				// This request only closes the spinner and toasts. It does not reload any list.
				getLoadingDialog(BillCheckOutActivity.this).dismiss();
				ToastUtils.show(getApplicationContext(), msg);
			}
		});
	}

	/*
	 * 操作对话框的回调：根据所选操作处理对应的服务条目
	 */
	@Override
	public void onChanged(final int position, int value) {
		// Ignores positions beyond the array, which can happen if a reload shrank bills while the
		// dialog was open.
		if (position >= bills.length()) {
			return;
		}
		try {
			final JSONObject object = bills.getJSONObject(position);
			final String billNo = object.getString("BillNo");
			final String id = "" + object.getInt("Id");
			// A row counts as already paid when InAdvance is anything other than 否.
			boolean isAlreadyCheck = !object.getString("InAdvance").equals("否");
			switch (value) {
			case 0:// 本条下钟
				final Utils.TwoButtonAlertFragment alertFragment = Utils.TwoButtonAlertFragment.newInstance("您确定本条下钟吗？", "排钟结账", -1);
				alertFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
				alertFragment.setListener(new Utils.ChoiceListener() {
					@Override
					public void onConfirm(String timestamp, String payMethod, int amount) {
						singleDownBell(id);
					}

					@Override
					public void onCancel2(String timestamp, String payMethod, int amount) {
						;
					}
				});
				alertFragment.show(getFragmentManager(), "OKCancelDialog");
				break;
			case 1:// 本单下钟
				Utils.TwoButtonAlertFragment fragment = Utils.TwoButtonAlertFragment.newInstance("您确定本单下钟吗？", "排钟结账", -1);
				fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
				fragment.setListener(new Utils.ChoiceListener() {
					@Override
					public void onConfirm(String timestamp, String payMethod, int amount) {
						multipleDownBell(billNo);
					}

					@Override
					public void onCancel2(String timestamp, String payMethod, int amount) {
						;
					}
				});
				fragment.show(getFragmentManager(), "OKCancelDialog");
				break;
			case 2:// 本条结账
				if (isAlreadyCheck) {
					DialogFragment tipFragment = Utils.SingleButtonAlertFragment.newInstance("本条已结账", "排钟结账");
					tipFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
					tipFragment.show(dialogManager, "AlertDialogFragment");
				} else {
					// Single-row checkout passes the row Id as billId with mode 1.
					Intent intent = new Intent(this, BillPayServiceStateActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("mode", 1);
					intent.putExtra("billId", id);
					intent.putExtra("1027Enable", isEnable1027());
					startActivity(intent);
				}
				break;
			case 3:// 本单结账
				ArrayList<String> ids = new ArrayList<String>();
				for (int index = 0; index < bills.length(); index++) {
					JSONObject tempObject = bills.getJSONObject(index);
					String tempBillNo = tempObject.getString("BillNo");
					String tempId = "" + tempObject.getInt("Id");
					// A row is kept unless InAdvance is exactly 是. For a bill whose rows 11 and 13
					// are 否 and row 12 is 是, ids becomes [11, 13].
					boolean contains = !tempObject.getString("InAdvance").equals("是");
					if (contains && tempBillNo.equals(billNo)) {
						ids.add(tempId);
					}
				}
				// An empty list means every row of the bill is already paid, so a notice is shown
				// instead of opening checkout.
				if (ids.size() == 0) {
					DialogFragment tipFragment = Utils.SingleButtonAlertFragment.newInstance("本单已全部结账", "排钟结账");
					tipFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
					tipFragment.show(dialogManager, "AlertDialogFragment");
				} else {
					Intent intent = new Intent(this, BillPayServiceStateActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Whole-bill checkout passes the BillNo as billId with mode 2, plus the unpaid
					// row ids.
					intent.putExtra("mode", 2);
					intent.putExtra("billId", billNo);
					intent.putExtra("1027Enable", isEnable1027());
					intent.putStringArrayListExtra("billIds", ids);
					startActivity(intent);
				}
				break;
			case 4:
				// Code 4 comes from the cancel button or any unmapped button, and becomes
				// CanBellItem mode 0.
				checkBellItem(0, id, billNo);
				break;
			case 5:
				// 选择钟数
				chooseDuration(id);
				break;
			case 6:
				// 调整时间
				showTimeAdjustDialog(id, "");
				break;
			case 7:
				// 更改预约时间
				showTimePicker(billNo);
				break;
			case 8:
				// 暂停服务
				pauseService(id);
				break;
			case 9:
				// 继续服务
				resumeService(id);
				break;
			case 10:
				// 追加项目
				openAddBillOrder(id);
				break;
			// These cases match the view ids that OperationDialog passes through unchanged.
			case R.id.billpay_service_alert_change_item:
				// 更换服务项目
				fetchServiceItem(position, id, billNo);
				break;
			case R.id.billpay_service_alert_merge_item:
				showMergeDialog(position, id, billNo);
				break;
			case R.id.billpay_service_alert_split_item:
				showSplitDialog(id, billNo);
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Closes the screen instead of navigating to a parent activity.
		finish();
		return super.onSupportNavigateUp();
	}

	public final void openAddBillOrder(String billId) {

		// The row Id from onChanged is passed under the billId key.
		Intent intent = new Intent(this, AddBillOrderActivity.class);
		intent.putExtra("billId", billId);
		startActivity(intent);
	}

	public View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each tab switch also queues a tick after 200 ms, so the newly shown list reloads at
			// once.
			switch (v.getId()) {
			case R.id.billpay_staff_state_tab:
				switchTab(BillCheckOutActivity.this,1);
				getServiceRootView(BillCheckOutActivity.this).setVisibility(View.GONE);
				getStaffRootView(BillCheckOutActivity.this).setVisibility(View.VISIBLE);
				BillCheckOutActivity.this.setTitle("员工状态");
				getMessageHandler(BillCheckOutActivity.this).sendEmptyMessageDelayed(TIMER_TICK, 200);
				break;
			case R.id.billpay_service_state_tab:
				switchTab(BillCheckOutActivity.this,2);
				getStaffRootView(BillCheckOutActivity.this).setVisibility(View.GONE);
				getServiceRootView(BillCheckOutActivity.this).setVisibility(View.VISIBLE);

				BillCheckOutActivity.this.setTitle("服务状态");
				getMessageHandler(BillCheckOutActivity.this).sendEmptyMessageDelayed(TIMER_TICK, 200);
				break;
			default:
				break;
			}
		}
	};

	public AdapterView.OnItemClickListener staffItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			try {
				// position indexes employees directly, which assumes the staff list matches the
				// array order.
				JSONObject object = getEmployees(BillCheckOutActivity.this).getJSONObject(position);
				final String employeeId = object.getString("EmpId");
				int state = object.getInt("StateId");
				String[] items;
				if (feature3022Enabled) {
					// For StateId 3 the second entry reads 取消停牌 and calls CanStopBell. For any
					// other state it reads 停牌 and calls StopBell.
					items = new String[] { "跳轮", state != 3 ? "停牌" : "取消停牌", "员工上移", "员工下移" };
				} else {
					items = new String[] { "跳轮", state != 3 ? "停牌" : "取消停牌" };
				}
				DialogUtils.showListDialog(BillCheckOutActivity.this, "菜单", items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							runJumpWheel(BillCheckOutActivity.this,employeeId);
							break;
						case 1:
							if (state == 3) {
								runCheckStopBell(BillCheckOutActivity.this,employeeId);
							} else {
								runStopBell(BillCheckOutActivity.this,employeeId);
							}
							break;
						case 2:
							// Row 0 cannot move up, and only a toast is shown.
							if (position == 0) {
								ToastUtils.show(getApplicationContext(), "当前员工是第一个，无法上移");
							} else {
								// Moving up swaps this row with the one before it.
								runMovePosition(BillCheckOutActivity.this,position, position - 1);
							}
							break;
						case 3:
							// 最后一个员工无法再下移
							if (position == (getEmployees(BillCheckOutActivity.this).length() - 1)) {
								ToastUtils.show(getApplicationContext(), "当前员工是最后一个，无法下移");
							} else {
								runMovePosition(BillCheckOutActivity.this,position, position + 1);
							}
						// Case 3 has no break and continues into default, which does nothing.
						default:
							break;
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	public final void fetchServiceItem(final int position, final String id, final String billNo) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Requests the item list with Id 0. The tapped row's position, id and bill number go to
		// ServiceItemsCallback for the replacement step.
		params.put("Id", 0);
		HttpClient.post(getApplicationContext(), "http://app.backend.example/AppApi/Api/GetServiceItem", params, new ServiceItemsCallback(this, getApplicationContext(),
				position, id, billNo));
	}

	/**
	 * Static accessors for the 1027 flag, read by OperationDialog and passed on to checkout
	 * screens.
	 */
	public static boolean isEnable1027() {
		return enable1027;
	}

	public static void setEnable1027(boolean serviceEnable) {
		enable1027 = serviceEnable;
	}

	/**
	 * Static accessors let MessageHandler and the callbacks reach fields through an explicit
	 * activity reference. Lists are returned as raw types, so callers cast their elements.
	 */
	public static LangApplication getApp(BillCheckOutActivity activity) {
		return activity.app;
	}

	public static ListView getServiceList(BillCheckOutActivity activity) {
		return activity.serviceList;
	}

	public static LinearLayout getServiceRootView(BillCheckOutActivity activity) {
		return activity.serviceRootView;
	}

	public static ListView getStaffList(BillCheckOutActivity activity) {
		return activity.staffList;
	}

	public static LinearLayout getStaffRootView(BillCheckOutActivity activity) {
		return activity.staffRootView;
	}

	public static List getStaffHeaders(BillCheckOutActivity activity) {
		return activity.staffHeaders;
	}

	public static StaffAdapter getStaffAdapter(BillCheckOutActivity activity) {
		return activity.staffAdapter;
	}

	public static AdapterView.OnItemClickListener getStaffItemClickListener(BillCheckOutActivity activity) {
		return activity.staffItemClickListener;
	}

	public static ArrayList getBillItems(BillCheckOutActivity activity) {
		return activity.billItems;
	}

	public static ArrayList getBillStates(BillCheckOutActivity activity) {
		return activity.billStates;
	}

	public static FragmentManager getDialogManager(BillCheckOutActivity activity) {
		return activity.dialogManager;
	}

	public static AdapterView.OnItemClickListener getBillItemClickListener(BillCheckOutActivity activity) {
		return activity.billItemClickListener;
	}

	public static MessageHandler getMessageHandler(BillCheckOutActivity activity) {
		return activity.messageHandler;
	}

	public static LoadingDialog getLoadingDialog(BillCheckOutActivity activity) {
		return activity.loadingDialog;
	}

	public static List getBillHeaders(BillCheckOutActivity activity) {
		return activity.billHeaders;
	}

	public static BillStateAdapter getBillAdapter(BillCheckOutActivity activity) {
		return activity.serviceAdapter;
	}

	public static JSONArray getBills(BillCheckOutActivity activity) {
		return activity.bills;
	}

	public static JSONArray getEmployees(BillCheckOutActivity activity) {
		return activity.employees;
	}

	public static ArrayList getStaffItems(BillCheckOutActivity activity) {
		return activity.staffItems;
	}

	public static ArrayList getStaffStates(BillCheckOutActivity activity) {
		return activity.staffStates;
	}

	/**
	 * Static setters that replace the whole field. The handler and the load callbacks use them to
	 * swap lists, arrays and adapters.
	 */
	public static void setStaffHeaders(BillCheckOutActivity activity, List staffHeaders) {
		activity.staffHeaders = staffHeaders;
	}

	public static void setStaffAdapter(BillCheckOutActivity activity, StaffAdapter staffAdapter) {
		activity.staffAdapter = staffAdapter;
	}

	public static void setBillItems(BillCheckOutActivity activity, ArrayList billItems) {
		activity.billItems = billItems;
	}

	public static void setBillStates(BillCheckOutActivity activity, ArrayList billStates) {
		activity.billStates = billStates;
	}

	/**
	 * Records the 1025 config result in serviceMode.
	 */
	public static void setServiceEnabled(BillCheckOutActivity activity, boolean serviceEnable) {
		activity.serviceMode = serviceEnable;
	}

	public static void setLoadingDialog(BillCheckOutActivity activity, LoadingDialog loadingDialog) {
		activity.loadingDialog = loadingDialog;
	}

	public static void setBillHeaders(BillCheckOutActivity activity, List billHeaders) {
		activity.billHeaders = billHeaders;
	}

	public static void setBillAdapter(BillCheckOutActivity activity, BillStateAdapter billAdapter) {
		activity.serviceAdapter = billAdapter;
	}

	public static void setBills(BillCheckOutActivity activity, JSONArray bills) {
		activity.bills = bills;
	}

	public static void setEmployees(BillCheckOutActivity activity, JSONArray employees) {
		activity.employees = employees;
	}

	public static void setStaffItems(BillCheckOutActivity activity, ArrayList staffItems) {
		activity.staffItems = staffItems;
	}

	public static void setStaffStates(BillCheckOutActivity activity, ArrayList staffStates) {
		activity.staffStates = staffStates;
	}

	public final String tag = "BillCheckOutActivity";

	/**
	 * Static forwarders to the instance request methods, used from MessageHandler, callbacks and
	 * helper classes.
	 */
	public static void runJumpWheel(BillCheckOutActivity activity, String id) {
		activity.jumpWheel(id);
	}

	public static void runBellPlusClock(BillCheckOutActivity activity, String id, String cloackQty) {
		activity.bellPlusClock(id, cloackQty);
	}

	public static void runTimeFluctuation(BillCheckOutActivity activity, String id, int minutes) {
		activity.changeTimeFluctuation(id, minutes);
	}

	public static void runCheckBellItem(BillCheckOutActivity activity, int tagId, String serviceId, String billNo) {
		activity.checkBellItem(tagId, serviceId, billNo);
	}

	public static void runCheckStopBell(BillCheckOutActivity activity, String id) {
		activity.checkStopBell(id);
	}

	public static void runReplaceServiceItem(BillCheckOutActivity activity, String id, String billNo, ServiceItemBean item) {
		activity.replaceServiceItem(id, billNo, item);
	}

	public static void runSingleDownBell(BillCheckOutActivity activity, String serviceId) {
		activity.singleDownBell(serviceId);
	}

	public static void runMultipleDownBell(BillCheckOutActivity activity, String billNo) {
		activity.multipleDownBell(billNo);
	}

	public static void runLoadEmployeeStates(BillCheckOutActivity activity) {
		activity.loadEmployeeStates();
	}

	public static void runLoadServiceStates(BillCheckOutActivity activity) {
		activity.loadServiceStates();
	}

	public static void runMergeBills(BillCheckOutActivity activity, String source, String target) {
		activity.mergeBills(source, target);
	}

	public static void runMovePosition(BillCheckOutActivity activity, int target, int source) {
		activity.movePosition(target, source);
	}

	/**
	 * Only restyles the tab captions and icons. Callers switch the root view visibility and the
	 * title themselves.
	 */
	public static void switchTab(BillCheckOutActivity activity, int tagId) {
		activity.updateTabStyles(tagId);
	}

	public static void runConfirmAdjustTime(BillCheckOutActivity activity, String id, final EditText input, final boolean isAdd) {
		activity.confirmAdjustTime(id, input, isAdd);
	}

	public static void runSplitBill(BillCheckOutActivity activity, String idArray) {
		activity.splitBill(idArray);
	}

	public static void runStopBell(BillCheckOutActivity activity, String id) {
		activity.stopBell(id);
	}

	public static void runChangeAppointment(BillCheckOutActivity activity, String billNo, String changeTime) {
		activity.changeAppointment(billNo, changeTime);
	}
}
