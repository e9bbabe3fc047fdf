/*
 * Drives an online bill-entry screen: it fetches service items, billing modes, employees and,
 * depending on two config flags, rooms and hand options from the backend. The user picks one of
 * each plus a clock count, and each confirmed pick becomes both a row in billingList and a JSON
 * entry in pendingItems at the same index. Network callbacks pass their results to BillingHandler
 * as numbered messages, which set the shared selection fields and enable or disable rows and
 * buttons. Saving posts every pending entry to OpenBill, and the result alert's confirm or cancel
 * callback either closes the page or clears the list for a new bill. Entries still pending when
 * the activity is destroyed are released with one batch cancel request.
 */
package com.wellelor.lang;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellelor.lang.beans.BellWayBean;
import com.wellelor.lang.beans.RoomBean;
import com.wellelor.lang.beans.ServiceItemBean;
import com.google.gson.JsonArray;

import callback.ResponseCallback;
import http.HttpClient;
import loader.BellWayLoader;
import config.ConfigLoader;
import config.ConfigRequest;
import app.util.DialogUtils;
import app.util.GsonUtils;
import app.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ConfirmListener callbacks (onConfirm, onCancelled) are reached through the result alert
 * built in message 50, which registers this activity as its listener.
 */
public class OnlineBillingActivity extends AppCompatActivity implements Utils.ConfirmListener {
	public final String pageTag = "onlinebilling";
	public LinearLayout serviceItemRow = null;
	public LinearLayout roomRow = null;
	public LinearLayout billRow = null;
	public LinearLayout handleRow = null;
	public LinearLayout empRow = null;
	public LoadingDialog loadingDialog = null;
	/**
	 * Selections are the JSON objects picked from roomList, handList and employeeList; the room
	 * object also carries the RoomIndex counter that loadRooms adds.
	 */
	public JSONObject selectedRoom = null;
	public JSONObject selectedHand = null;
	public JSONObject selectedEmp = null;
	/**
	 * One entry per added row, kept in step with billingList's children, so a row's child index is
	 * also its index here; the cancel path and message 48 rely on this.
	 */
	public JSONArray pendingItems;
	public Button addItemButton = null;
	public Button saveButton = null;
	public LinearLayout billingList = null;
	public JSONArray spareList = null;
	public JSONArray roomList = null;
	public JSONArray handList = null;
	public JSONArray employeeList = null;
	public LangApplication app = null;


	/**
	 * Every network callback routes UI changes through this handler; onDestroy clears its queue.
	 */
	public BillingHandler messageHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_bill);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		app = (LangApplication) getApplication();
		messageHandler = new BillingHandler(this);
		roomRow = (LinearLayout) findViewById(R.id.online_billing_room);
		serviceItemRow = (LinearLayout) findViewById(R.id.online_billing_service_item);
		billRow = (LinearLayout) findViewById(R.id.online_billing_bill);
		empRow = (LinearLayout) findViewById(R.id.online_billing_emps);
		handleRow = (LinearLayout) findViewById(R.id.online_billing_handle);
		billingList = (LinearLayout) findViewById(R.id.online_billing_list);
		clockText = (TextView) findViewById(R.id.clock);
		addItemButton = (Button) findViewById(R.id.online_billing_add_item);
		saveButton = (Button) findViewById(R.id.online_billing_save);
		clockText.setOnClickListener(clickListener);
		addItemButton.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);
		// This first loading dialog is dismissed by message 45 or 55, or directly by loadBellWays.
		loadingDialog = LoadingDialog.show(this);
		pendingItems = new JSONArray();
		// Service items and billing modes load in parallel; loadEmployees needs both a service
		// item and a billing mode, so whichever callback finishes second triggers the first
		// employee fetch.
		loadServiceItems();
		loadBellWays();
		// Hand and room rows only get data and click handling if the matching config flag is
		// enabled.
		checkHandRole();
		checkRoomManager();
		// Check permission 1025 first, then 1027; without either the page cannot be used
		new ConfigLoader(this).load("1025", new ConfigLoader.ConfigCallback() {
			@Override
			public void onDisabled(String configValue, int status, String message) {

				// Save stays disabled while the second permission is checked, and is re-enabled
				// only if it is granted.
				saveButton.setEnabled(false);
				new ConfigLoader(OnlineBillingActivity.this).load("1027", new ConfigLoader.ConfigCallback() {

					@Override
					public void onDisabled(String configValue, int status, String message) {
						// Message 10001 shows a blocking dialog whose button finishes the
						// activity.
						messageHandler.sendEmptyMessage(10001);
					}

					@Override
					public void onEnabled(String configValue, int status, String message) {
						saveButton.setEnabled(true);
					}
				});
			}

			@Override
			public void onEnabled(String configValue, int status, String message) {
				saveButton.setEnabled(true);
			}
		});

	}


	public final void loadHands() {
		HashMap<String, Object> prm = new HashMap<String, Object>();
		prm.put("Id", 0);
		HttpClient.post(this, "http://app.backend.example/AppApi/Api/GetBellHand", prm, new ResponseCallback<JsonArray>(getApplicationContext()) {
			@Override
			public void onSuccess(JsonArray hands, int dataVersion, String message) {

				try {
					// The Gson array is re-parsed through its string form so hands are held as
					// org.json objects like the other dropdown lists.
					handList = new JSONArray(hands.toString());
					// With an empty list no message is sent, so the handle row is never made
					// visible or clickable by this path.
					if (handList.length() != 0) {
						Message handler = messageHandler.obtainMessage(43);
						messageHandler.sendMessage(handler);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable cause, int errorCode, String message) {
				ToastUtils.show(getApplicationContext(), message);
			}
		});
	}

	public final void addBillingRow() {
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout rowview = (LinearLayout) inflater.inflate(R.layout.online_billing_listcell, null);
		TextView num = (TextView) rowview.findViewById(R.id.billing_online_num);
		TextView room = (TextView) rowview.findViewById(R.id.billing_online_room);
		TextView serveItem = (TextView) rowview.findViewById(R.id.billing_online_serveitem);
		TextView clock = (TextView) rowview.findViewById(R.id.billing_online_clock_num);
		TextView bellMethod = (TextView) rowview.findViewById(R.id.billing_online_billmothod);
		TextView server = (TextView) rowview.findViewById(R.id.billing_online_server);
		try {
			// selectedEmp must be set; the add-item click checks this before the server call that
			// leads here.
			num.setText(selectedEmp.getString("EmpId"));
			// With no room chosen the room column is left blank.
			room.setText(selectedRoom == null ? "" : selectedRoom.getString("roomName"));
			serveItem.setText(Utils.getFormartString(selectedServiceItem.ServiceName));
			bellMethod.setText(Utils.getFormartString(selectedBellWay.mode));
			server.setText(Utils.getFormartString(selectedEmp.getString("EmpName")));
			clock.setText("钟数" + clockText.getText());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Backgrounds alternate by current row count: with 0 rows the new row gets cell123,
			// with 1 row it gets cell, and so on.
			if (billingList.getChildCount() % 2 == 0) {
				rowview.setBackgroundResource(R.color.cell123);
			} else {
				rowview.setBackgroundResource(R.color.cell);
			}
			// Tapping a row starts the cancel flow in cellClickListener.
			rowview.setOnClickListener(cellClickListener);
			billingList.addView(rowview, lp);
			// The entry mirrors the row just added and is what openBill later sends.
			JSONObject billItems = new JSONObject();
			billItems.put("EmpId", selectedEmp.getString("EmpId"));
			billItems.put("EmpName", selectedEmp.getString("EmpName"));
			billItems.put("Qty", clockText.getText());
			billItems.put("ServiceId", selectedServiceItem.ServiceId);
			billItems.put("ServiceName", selectedServiceItem.ServiceName);
			// org.json drops a key whose value is null, so HandId and RoomId are simply absent
			// from the entry when nothing was selected.
			billItems.put("HandId", selectedHand == null ? null : selectedHand.getInt("Id"));
			billItems.put("RoomId", selectedRoom == null ? null : selectedRoom.getInt("roomId"));
			billItems.put("BellId", selectedBellWay.id);
			billItems.put("BellName", selectedBellWay.mode);
			pendingItems.put(billItems);
			// RoomIndex counts the places already taken in the selected room
			if (selectedRoom != null) {
				selectedRoom.put("RoomIndex", selectedRoom.getInt("RoomIndex") + 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Focus is moved to the new row after a 120 ms delay, once the row has been added to the
		// layout.
		Message handler = messageHandler.obtainMessage(51);
		handler.obj = rowview;
		messageHandler.sendMessageDelayed(handler, 120);
		// The employee list is refreshed as a non-initial load, so message 55 reselects the first
		// employee returned.
		loadEmployees(false);
	}

	public ArrayList<ServiceItemBean> serviceItems = new ArrayList<ServiceItemBean>();
	public TextView clockText;

	@Override
	public void onConfirm(String cTag, String content) {
		// The success text is the one openBill's onSuccess puts into message 50, so this matches
		// only a successful save.
		if ("开单成功".equals(content)) {
			// Clearing pendingItems before finishing stops onDestroy from cancelling items that
			// were just billed.
			pendingItems = null;
			finish();
		} else {
			saveButton.setEnabled(true);
			// On failure, adding stays possible only if an employee is still selected.
			addItemButton.setEnabled(selectedEmp != null);
		}
	}

	public final void loadEmployees(final boolean isInitialize) {
		// The add button is disabled first; on the early return it stays disabled until a later
		// employee load re-enables it through message 45 or 55.
		addItemButton.setEnabled(false);
		if (selectedServiceItem == null || selectedBellWay == null) {
			return;
		}
		try {
			HashMap<String, Object> paramter = new HashMap<>();
			paramter.put("BellId", selectedBellWay.id);
			paramter.put("ServiceId", selectedServiceItem.ServiceId);
			HttpClient.post(this, "http://app.backend.example/AppApi/Api/GetOpenBillEmployee", paramter, new ResponseCallback<JsonArray>(getApplicationContext()) {

				@Override
				public void onSuccess(JsonArray employees, int dataVersion, String message) {
					if (employees == null) {
						return;
					}
					try {
						employeeList = new JSONArray(employees.toString());
						// Message 45 also attaches the employee row's click listener, so the first
						// load uses it and later refreshes use 55.
						if (isInitialize) {
							messageHandler.sendEmptyMessage(45);
						} else {
							messageHandler.sendEmptyMessage(55);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable cause, int errorCode, String message) {
					ToastUtils.show(getApplicationContext(), message);
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public final void loadRooms() {
		HashMap<String, Object> prm = new HashMap<String, Object>();
		prm.put("Id", 0);
		HttpClient.post(this, "http://app.backend.example/AppApi/Api/GetRoom", prm, new ResponseCallback<ArrayList<RoomBean>>(getApplicationContext()) {
			@Override
			public void onSuccess(ArrayList<RoomBean> rooms, int dataVersion, String message) {
				try {
					roomList = new JSONArray(GsonUtils.toJson(rooms));
					if (roomList.length() != 0) {
						for (int i = 0; i < roomList.length(); i++) {
							// Every room starts with RoomIndex 1; adding a row with that room
							// raises it and message 48 lowers it, never below 1.
							roomList.getJSONObject(i).put("RoomIndex", 1);
						}
						// Message 41 selects the first room and makes the room row visible and
						// clickable.
						Message handler = messageHandler.obtainMessage(41);
						messageHandler.sendMessage(handler);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable cause, int errorCode, String message) {
				ToastUtils.show(getApplicationContext(), message);
			}
		});
	}

	public final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			// The dropdown's callback replaces selectedEmp with the picked employee object.
			if (viewId == R.id.online_billing_emps) {
				DropdownListDialog emps = new DropdownListDialog();
				emps.init(employeeList, "EmpName", (LinearLayout) v, new Utils.JsonResultListener() {
					@Override
					public void onResult(JSONObject jO) {
						selectedEmp = jO;
					}
				});
				emps.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
				emps.show(getFragmentManager(), "DropDownDialogue");
			} else if (viewId == R.id.clock) {
				// Sixteen half-hour steps from 0.5 to 8; the chosen string is shown on the clock
				// view and copied into each new row as Qty.
				final String[] clockNumbers = new String[] { "0.5", "1", "1.5", "2", "2.5", "3", "3.5", "4", "4.5", "5",
						"5.5", "6", "6.5", "7", "7.5", "8" };
				DialogUtils.showListDialog(OnlineBillingActivity.this, "请选择钟数", clockNumbers,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogsOnline, int which) {
								clockText.setText(clockNumbers[which]);
							}
						});
			} else if (viewId == R.id.online_billing_save) {
				// A fresh loading dialog and disabled buttons last until message 50 reports the
				// save result.
				loadingDialog = LoadingDialog.show(OnlineBillingActivity.this);
				saveButton.setEnabled(false);
				addItemButton.setEnabled(false);
				openBill();
			} else if (viewId == R.id.online_billing_add_item) {
				// Without a selected employee no request is made; an alert is shown instead.
				if (selectedEmp == null) {
					Utils.SingleButtonAlertFragment messageDialog = Utils.SingleButtonAlertFragment.newInstance("没有空闲员工", "在线开单");
					messageDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
					messageDialog.show(getFragmentManager(), "AlertDialogFragment");
					return;
				}
				HashMap<String, Object> prm = new HashMap<String, Object>();
				try {
					prm.put("EmpId", selectedEmp.getString("EmpId"));
					// The row is added only after the server accepts BellAddItems for this
					// employee; on failure only a toast is shown.
					HttpClient.post(OnlineBillingActivity.this, "http://app.backend.example/AppApi/Api/BellAddItems", prm, new ResponseCallback<String>(getApplicationContext()) {
						@Override
						public void onSuccess(String result, int dataVersion, String message) {
							addBillingRow();
						}
						@Override
						public void onFailure(Throwable cause, int errorCode, String message) {
							ToastUtils.show(getApplicationContext(), message);
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (viewId == R.id.online_billing_bill) {

				if (bellWays == null) {
					return;
				}
				// Dialog labels are the mode texts, in the same order as bellWays, so which
				// indexes straight back into it.
				final String[] m = new String[bellWays.size()];
				for (int i = 0; i < m.length; i++) {
					m[i] = bellWays.get(i).mode;
				}
				DialogUtils.showListDialog(OnlineBillingActivity.this, "排钟方式", m,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogsOnline, int which) {
								// A new billing mode changes which employees are offered, so the
								// detail text is updated and employees are reloaded.
								selectedBellWay = bellWays.get(which);
								((TextView) billRow.findViewWithTag("detail")).setText(selectedBellWay.mode);
								loadEmployees(false);
							}
						});
			} else if (viewId == R.id.online_billing_service_item) {
				// With no service items loaded, no dialog is shown.
				final String[] m = new String[serviceItems.size()];
				if (m.length == 0) {
					return;
				}
				for (int i = 0; i < m.length; i++) {
					m[i] = serviceItems.get(i).ServiceName;
				}
				DialogUtils.showListDialog(OnlineBillingActivity.this, "请选择", m,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogsOnline, int which) {

								// Changing the service item disables adding and the employee row
								// until the employee reload finishes.
								selectedServiceItem = serviceItems.get(which);
								addItemButton.setEnabled(false);
								empRow.setEnabled(false);

									loadEmployees(false);

								((TextView) serviceItemRow.findViewWithTag("detail")).setText(selectedServiceItem.ServiceName);
							}
						});
			} else if (viewId == R.id.online_billing_room) {

				DropdownListDialog rooms = new DropdownListDialog();
				rooms.init(roomList, "roomName", (LinearLayout) v, new Utils.JsonResultListener() {
					@Override
					public void onResult(JSONObject jO) {
						selectedRoom = jO;
					}
				});
				rooms.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
				rooms.show(getFragmentManager(), "DropDownDialogue");
			} else if (viewId == R.id.online_billing_handle) {
				DropdownListDialog hands = new DropdownListDialog();
				hands.init(handList, "HandName", (LinearLayout) v, new Utils.JsonResultListener() {
					@Override
					public void onResult(JSONObject jO) {
						selectedHand = jO;
					}
				});
				hands.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
				hands.show(getFragmentManager(), "DropDownDialogue");
			}
		}
	};
	public View.OnClickListener cellClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// The row's current child index is passed as the dialog position and later used to
			// find its pending entry.
			Utils.TwoButtonAlertFragment confirmDialog = Utils.TwoButtonAlertFragment.newInstance("要取消本项吗？", "在线开单",
					billingList.indexOfChild(v));
			confirmDialog.setListener(new Utils.ChoiceListener() {
				@Override
				public void onConfirm(String cTag, String content, int position) {
					addItemButton.setEnabled(false);
					empRow.setEnabled(false);
					try {
						HashMap<String, Object> commitParam = new HashMap<String, Object>();
						// Only the employee id of the tapped entry is sent, wrapped in a
						// one-element array serialized into Parameter, the same shape onDestroy
						// uses for a batch.
						commitParam.put("EmpId", pendingItems.getJSONObject(position).getString("EmpId"));
						Object[] items = new Object[] { commitParam };
						HashMap<String, Object> commitData = new HashMap<String, Object>();
						commitData.put("Parameter", GsonUtils.toJson(items));
						String url = "http://app.backend.example/AppApi/Api/CancelBellAddItems";
						HttpClient.post(OnlineBillingActivity.this.getApplicationContext(), url, commitData, new ResponseCallback<String>(OnlineBillingActivity.this.getApplicationContext()) {
							@Override
							public void onSuccess(String response, int dataVersion, String message) {
								// The row and entry are removed by message 48 only after the
								// server confirms the cancel.
								Message handler = messageHandler.obtainMessage(48);
								handler.arg1 = position;
								messageHandler.sendMessage(handler);
								loadEmployees(false);
							}
							@Override
							public void onFailure(Throwable cause, int errorCode, String message) {
								ToastUtils.show(getApplicationContext(), message);
							}
						});
					} catch (Exception e) {
						// Any failure building the request, such as an index with no pending
						// entry, shows a toast and changes nothing.
						ToastUtils.show(app, "请返回重新开单");
						e.printStackTrace();
					}
				}

				@Override
				public void onCancel2(String cTag, String content, int position) {
				}
			});
			confirmDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
			confirmDialog.show(OnlineBillingActivity.this.getFragmentManager(), "OKCancelDialog");
		}
	};

	@Override
	public void onCancelled(String cTag, String content) {
		// Dismissing the success alert this way keeps the page open for a new bill: pending
		// entries, room counters and rows are reset and employees reloaded, with no cancel request
		// because the items were billed.
		if ("开单成功".equals(content)) {
			pendingItems = null;
			try {
				pendingItems = new JSONArray();
				if (roomList != null) {
					for (int i = 0; i < roomList.length(); i++) {
						roomList.getJSONObject(i).put("RoomIndex", 1);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			billingList.removeAllViews();
			loadEmployees(false);
		}
	}

	public final void openBill() {
		try {
			HashMap<String, Object> commitData = new HashMap<String, Object>();
			// All pending entries are sent at once as a JSON array string.
			commitData.put("Parameter", pendingItems.toString());
			String url = "http://app.backend.example/AppApi/Api/OpenBill";
			HttpClient.post(OnlineBillingActivity.this.getApplicationContext(), url, commitData, new ResponseCallback<String>(OnlineBillingActivity.this.getApplicationContext()) {
				@Override
				public void onFailure(Throwable cause, int errorCode, String message) {
					// Failure and success both go through message 50; failure carries the server
					// message, success the fixed success text that onConfirm and onCancelled test
					// for.
					Bundle bundle = new Bundle();
					bundle.putString("result", message);
					Message handler = messageHandler.obtainMessage(50);
					handler.setData(bundle);
					messageHandler.sendMessage(handler);
				}
				@Override
				public void onSuccess(String response, int dataVersion, String message) {
					Bundle bundle = new Bundle();
					bundle.putString("result", "开单成功");
					Message handler = messageHandler.obtainMessage(50);
					handler.setData(bundle);
					messageHandler.sendMessage(handler);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static, holding the activity only weakly, so queued messages don't keep a finished activity
	 * alive; each message is dropped once the activity is gone.
	 */
	public static class BillingHandler extends Handler {
		public WeakReference<OnlineBillingActivity> activityRef = null;
		public BillingHandler(OnlineBillingActivity billingActivity) {
			activityRef = new WeakReference<>(billingActivity);
		}
		@Override
		public void handleMessage(Message msg) {
			final OnlineBillingActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			int what = msg.what;
			// Hands loaded: the first hand becomes the default, and the row is shown and made
			// clickable.
			if (what == 43) {
				try {
					activity.selectedHand = activity.handList.getJSONObject(0);
					((TextView) activity.handleRow.findViewWithTag("detail")).setText(activity.selectedHand.getString("HandName"));
					activity.handleRow.setOnClickListener(activity.clickListener);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				activity.handleRow.setVisibility(View.VISIBLE);
			} else if (what == 41) {
				try {

					activity.selectedRoom = activity.roomList.getJSONObject(0);
					((TextView) activity.roomRow.findViewWithTag("detail"))
							.setText(activity.selectedRoom.getString("roomName"));
					activity.roomRow.setOnClickListener(activity.clickListener);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				activity.roomRow.setVisibility(View.VISIBLE);

			} else if (what == 55) {

				if (activity.loadingDialog != null) {
					activity.loadingDialog.dismiss();
					activity.loadingDialog = null;
				}

				try {
					final TextView tv = (TextView) activity.empRow.findViewWithTag("detail");
					if (activity.employeeList == null || activity.employeeList.length() == 0) {
						activity.selectedEmp = null;
						tv.setText("无空闲员工");
						activity.addItemButton.setEnabled(false);
						activity.empRow.setEnabled(false);
					} else {
						activity.selectedEmp = activity.employeeList.getJSONObject(0);
						tv.setText(activity.selectedEmp.getString("EmpName"));
						activity.addItemButton.setEnabled(true);
						activity.empRow.setEnabled(true);
					}
					// Billing mode id 2, or no mode, keeps the employee row disabled so the
					// default employee can't be changed.
					if(activity.selectedBellWay==null||activity.selectedBellWay.id==2)
						activity.empRow.setEnabled(false);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (what == 45) {
				if (activity.loadingDialog != null) {
					activity.loadingDialog.dismiss();
					activity.loadingDialog = null;
				}
				try {
					final TextView tv = (TextView) activity.empRow.findViewWithTag("detail");
					if (activity.employeeList == null || activity.employeeList.length() == 0) {
						activity.selectedEmp = null;
						activity.empRow.setEnabled(false);
						activity.addItemButton.setEnabled(false);
						tv.setText("无空闲员工");
					} else {
						activity.selectedEmp = activity.employeeList.getJSONObject(0);
						tv.setText(activity.selectedEmp.getString("EmpName"));
						activity.empRow.setOnClickListener(activity.clickListener);
						// The employee row is selectable only when a billing mode other than id 2
						// is set.
						if(activity.selectedBellWay!=null&&activity.selectedBellWay.id!=2) {
							if (activity.employeeList == null || activity.employeeList.length() == 0) {
								activity.empRow.setEnabled(false);
							} else {
								activity.empRow.setEnabled(true);
							}
						}else
							activity.empRow.setEnabled(false);
						activity.addItemButton.setEnabled(true);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (what == 46) {
				// arg1 is 2 when the room-space check returned State true; that case shows the
				// no-space alert for the selected room and re-enables adding.
				if (msg.arg1 == 2) {
					try {
						Utils.showAlert("在线开单", "房间" + activity.selectedRoom.getString("roomName") + "没有位置",
								activity.getFragmentManager());
						activity.addItemButton.setEnabled(true);
						activity.empRow.setEnabled(true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					activity.onRoomSpaceAvailable();
				}
			} else if (what == 47) {
				// arg1 2 asks the user to confirm continuing with this employee; cancelling
				// re-enables adding, and confirming or any other arg1 goes to onRebookAccepted.
				if (msg.arg1 == 2) {

					try {
						Utils.TwoButtonAlertFragment confirmDialog = Utils.TwoButtonAlertFragment.newInstance(
								"员工" + activity.selectedEmp.getString("EmpName") + "有预约是否继续", "在线开单", -1);
						confirmDialog.setListener(new Utils.ChoiceListener() {
							@Override
							public void onConfirm(String cTag, String content, int position) {

								activity.onRebookAccepted();
							}

							@Override
							public void onCancel2(String cTag, String content, int position) {
								activity.addItemButton.setEnabled(true);
								activity.empRow.setEnabled(true);
							}
						});
						confirmDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
						confirmDialog.show(activity.getFragmentManager(), "OKCancelDialog");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					activity.onRebookAccepted();
				}
			} else if (what == 48) {
				// arg1 is the position from cellClickListener, the same index in billingList and
				// pendingItems.
				int pos = msg.arg1;
				if (activity.selectedRoom != null) {
					try {
						// Room ids are compared as strings, so a RoomId of 12 matches a roomId of
						// "12"; an entry with no RoomId throws here, is caught, and the row is
						// still removed.
						String cancelRoomId = activity.pendingItems.getJSONObject(pos).getString("RoomId");
						for (int i = 0; i < activity.roomList.length(); i++) {
							JSONObject room = activity.roomList.getJSONObject(i);
							if (cancelRoomId.equals(room.getString("roomId"))) {
								int index = room.getInt("RoomIndex");
								// RoomIndex is lowered by one but kept at 1 or more, matching its
								// starting value in loadRooms.
								if (index > 1) {
									room.put("RoomIndex", index - 1);
								}

								break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// View and entry are removed at the same index so the two lists stay aligned.
				activity.billingList.removeViewAt(pos);
				activity.pendingItems.remove(pos);
			} else if (what == 49) {
				activity.empRow.requestFocusFromTouch();
			} else if (what == 50) {
				// Save result: the loading dialog from the save click is dismissed and the result
				// shown in an alert whose buttons call onConfirm or onCancelled.
				if (activity.loadingDialog != null) {
					activity.loadingDialog.dismiss();
					activity.loadingDialog = null;
				}
				Bundle bundle = msg.getData();
				Utils.SingleButtonAlertFragment alertDialogFragment = Utils.SingleButtonAlertFragment.newInstance(bundle.getString("result"), "在线开单");
				alertDialogFragment.setListener(activity);
				alertDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
				alertDialogFragment.show(activity.getFragmentManager(), "OKCancelDialog");
			} else if (what == 51) {
				// Focus the row that addBillingRow attached to the message.
				LinearLayout nv = (LinearLayout) msg.obj;
				nv.requestFocusFromTouch();
			} else if (what == 65) {
				activity.addBillingRow();
			}else if(what==10001){
				// Neither permission was granted: tell the user and close the page
				try {
					DialogUtils.showMessageDialog(activity, "您没有排钟开单权限,无法操作", "确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							activity.finish();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Entries still pending here were added but never billed, so every employee is released in
		// one batch using the same Parameter shape as a single cancel.
		if (pendingItems != null && pendingItems.length() != 0) {
			try {
				int len = pendingItems.length();
				Object[] items = new Object[len];
				for (int i = 0; i < len; i++) {
					HashMap<String, Object> commitParam = new HashMap<String, Object>();
					commitParam.put("EmpId", pendingItems.getJSONObject(i).getString("EmpId"));
					items[i] = commitParam;
				}
				HashMap<String, Object> commitData = new HashMap<String, Object>();
				commitData.put("Parameter", GsonUtils.toJson(items));
				String url = "http://app.backend.example/AppApi/Api/CancelBellAddItems";
				HttpClient.post(OnlineBillingActivity.this.getApplicationContext(), url, commitData, new ResponseCallback<String>(OnlineBillingActivity.this.getApplicationContext()) {
					@Override
					public void onSuccess(String response, int dataVersion, String message) {

					}
					@Override
					public void onFailure(Throwable cause, int errorCode, String message) {
						ToastUtils.show(getApplicationContext(), message);
					}
				});

			} catch (JSONException e) {
			}
			// Cleared so the batch isn't built again.
			pendingItems = null;
		}
		if (messageHandler != null) {
			// Drops queued and delayed messages such as the 120 ms row focus.
			messageHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Up navigation closes the page, which runs onDestroy's release of pending entries.
		finish();
		return super.onSupportNavigateUp();
	}

	public ArrayList<BellWayBean> bellWays = new ArrayList<BellWayBean>();
	public BellWayBean selectedBellWay;
	public ServiceItemBean selectedServiceItem;

	public final void loadBellWays() {
		new BellWayLoader(getApplicationContext()).load(new BellWayLoader.BellWayCallback() {
			@Override
			public void onSuccess(final ArrayList<BellWayBean> bellWays, int dataVersion, String message) {

				// An empty result leaves selectedBellWay null, so loadEmployees will return early.
				if (bellWays.size() == 0) {
					return;
				}
				// The callback parameter shadows the field, hence the qualified name when storing
				// the list.
				OnlineBillingActivity.this.bellWays.addAll(bellWays);
				loadingDialog.dismiss();
				selectedBellWay = bellWays.get(0);
				((TextView) billRow.findViewWithTag("detail")).setText(selectedBellWay.mode);
				billRow.setOnClickListener(clickListener);

				// Billing mode id 2 keeps the employee row disabled, as message 45 and 55 also
				// enforce.
				if(selectedBellWay.id==2){
					empRow.setEnabled(false);
				} else {
					empRow.setEnabled(true);
				}
				// If the service item has not arrived yet, this call returns early and
				// loadServiceItems triggers the load later.
				loadEmployees(true);

			}
			@Override
			public void onError(int cause, String message) {
				loadingDialog.dismiss();

				ToastUtils.show(getApplicationContext(), message);
			}
		});
	}

	public final void loadServiceItems() {
		HashMap<String, Object> prm = new HashMap<String, Object>();
		prm.put("Id", 0);
		HttpClient.post(getApplicationContext(), "http://app.backend.example/AppApi/Api/GetServiceItem", prm, new ResponseCallback<ArrayList<ServiceItemBean>>(getApplicationContext()) {
			@Override
			public void onSuccess(ArrayList<ServiceItemBean> items, int dataVersion, String message) {
				// An empty or null list leaves selectedServiceItem null and the row unclickable.
				if (items == null || items.size() <= 0) {
					return;
				}
				selectedServiceItem = items.get(0);
				serviceItems.addAll(items);
				((TextView) serviceItemRow.findViewWithTag("detail")).setText(selectedServiceItem.ServiceName);
				serviceItemRow.setOnClickListener(clickListener);
				// Employees load only if the billing mode has already arrived, otherwise
				// loadBellWays starts the load.
				if(selectedBellWay!=null)loadEmployees(true);
			}
			@Override
			public void onFailure(Throwable cause, int errorCode, String message) {
				ToastUtils.show(OnlineBillingActivity.this, message);
			}
		});
	}

	public final void onRebookAccepted() {
	}

	public final void checkRoomSpace() {
		// Runs on the application's handler and reports back through message 46.
		app.getHandler().post(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject get = new JSONObject();
					get.put("Mode", "ExistsRoomSpace");
					// Param is built as a JSON string: operator fields read from preferences, each
					// quoted with JSONObject.quote, plus the selected roomId and its current
					// RoomIndex as Qty.
					get.put("Param", "{\"OperateUser\":"
							+ JSONObject.quote(app.getPrefs().getString("emp_Id", ""))
							+ ",\"OperatePhone\":"
							+ JSONObject.quote(app.getPrefs().getString("emp_phone", ""))
							+ ",\"OperatePwd\":"
							+ JSONObject.quote(app.getPrefs().getString("emp_password", ""))
							+ ",\"OperateCloud\":"
							+ JSONObject.quote(app.getPrefs().getString("emp_cloud", ""))
							+ ",\"RoomId\":" + selectedRoom.getString("roomId")
							+ ",\"Qty\":" + selectedRoom.getInt("RoomIndex") + "}");
					JSONObject result = Utils.doGet(app.getPrefs()
							.getString("service_address", ""), get.toString());
					if (null != result) {
						Message msg = messageHandler.obtainMessage(46);
						// State true becomes arg1 2, which message 46 shows as the no-space alert;
						// false becomes arg1 0.
						if (result.getBoolean("State")) {
							msg.arg1 = 2;
						} else {
							msg.arg1 = 0;
						}
						messageHandler.sendMessage(msg);
					} else {
						Toast.makeText(OnlineBillingActivity.this, "网络错误",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public final void onRoomSpaceAvailable() {
	}

	public final void checkHandRole() {
		// Only an enabled flag loads hands; errors and the disabled case leave the handle row
		// untouched.
		new ConfigRequest(this).load("isHand", new ConfigRequest.ConfigCallback() {
			@Override
			public void onError(int errorCode, String message) {
			}

			@Override
			public void onDisabled(String configValue, int status, String message) {
			}

			@Override
			public void onEnabled(String configValue, int status, String message) {
				loadHands();
			}
		});
	}

	public final void checkRoomManager() {
		// Only an enabled flag loads rooms, so with it off selectedRoom stays null and entries are
		// added without a RoomId.
		new ConfigRequest(this).load("isRoomManager", new ConfigRequest.ConfigCallback() {
			@Override
			public void onError(int errorCode, String message) {
			}

			@Override
			public void onDisabled(String configValue, int status, String message) {
			}

			@Override
			public void onEnabled(String configValue, int status, String message) {
				loadRooms();
			}
		});
	}

}
