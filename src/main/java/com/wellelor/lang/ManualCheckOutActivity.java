/*
 * Runs a manual checkout screen with a cash tab and a member tab, each driven by a CheckoutTab. A
 * CheckoutTab collects hand-added lines, asks the server to price them, and fetches coupons for
 * the priced amount. The cash tab prices against the chosen pay method and checks out directly or,
 * for a net pay method, after a QR payment. The member tab first reads a card and its arrears,
 * then runs ManualMemberCheck before ManualMemberCheckout. Shared activity state ties these steps
 * together, and a handler receives pay methods as message 11 and drives the payment poll.
 */
package com.wellelor.lang;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellelor.lang.beans.BellWayBean;
import com.wellelor.lang.beans.CouponBean;
import com.wellelor.lang.beans.LoadMemberBean;
import com.wellelor.lang.beans.ManualEmployeeBean;
import com.wellelor.lang.beans.PayQrCodeBean;
import com.wellelor.lang.beans.PaymentBean;
import com.wellelor.lang.beans.ServiceItemBean;
import com.google.gson.reflect.TypeToken;

import app.binding.EditListItemBinding;
import app.binding.ManualCashcheckoutBinding;
import app.binding.ManualCheckoutBinding;
import app.binding.ManualMembercheckoutBinding;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.GsonUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import callback.ResponseCallback;
import config.ConfigLoader;
import http.HttpClient;
import loader.BellWayLoader;
import service.CouponService;
import service.PayQrService;
import voice.VoicePlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 手工结账: a checkout without a running bill. Each tab lists the items added by hand (service,
 * servers, bell way, clocks); the server prices them, then they are paid by cash or another pay
 * method, or from a member card.
 */
public class ManualCheckOutActivity extends AppCompatActivity implements Utils.JsonCallback, Handler.Callback {
	/**
	 * Base for every endpoint. Each request appends a method name such as GetServiceItem or
	 * PaymentQuery.
	 */
	public static final String API = "http://app.shop.example/AppApi/Api/";

	/** One line of a tab's list: EmpId and EmpName join the servers with ",". */
	public static class ManualItem {
		public int ServiceId;
		public String ServiceName;
		public String EmpId;
		public String EmpName;
		public int BellId;
		public String BellName;
		/**
		 * Always greater than 0 when set by addItem, since zero, empty and unparseable quantities
		 * are rejected first.
		 */
		public double Qty;
	}

	/** The item pickers, the added lines, the sums and the coupons of one tab. */
	public class CheckoutTab implements View.OnClickListener, TextWatcher {
		public final LinearLayout serviceLayout;
		public final LinearLayout serversLayout;
		public final LinearLayout bellLayout;
		public final EditText qtyEdit;
		public final LinearLayout listLayout;
		public final TextView sumText;
		public final EditText amountEdit;
		public final TextView totalText;
		public final TextView couponText;
		/**
		 * Passed to CouponService.fetchCoupons as its mode. onCreate gives the cash tab 2 and the
		 * member tab 1.
		 */
		public final int couponMode;
		/**
		 * The chosen service. Picking a new one clears employees and servers, because the employee
		 * list is fetched per ServiceId.
		 */
		public ServiceItemBean service;
		public BellWayBean bellWay;
		/**
		 * Caches GetManualEmployee's answer for the current service, so reopening the picker skips
		 * the request. servers is the checked subset of these objects.
		 */
		public final ArrayList<ManualEmployeeBean> employees = new ArrayList<ManualEmployeeBean>();
		public final ArrayList<ManualEmployeeBean> servers = new ArrayList<ManualEmployeeBean>();
		/**
		 * The lines added so far, kept in the same order as the rows in listLayout. The row delete
		 * handler removes an entry from both.
		 */
		public final ArrayList<ManualItem> items = new ArrayList<ManualItem>();
		/**
		 * The last fetched coupon list. coupon is the one applied, or null for none.
		 */
		public final ArrayList<CouponBean> coupons = new ArrayList<CouponBean>();
		public CouponBean coupon;

		/**
		 * Wires every clickable view and the amount field to this tab, so one onClick and one
		 * afterTextChanged serve them all. addButton is not kept, and onClick treats any unmatched
		 * view as that button.
		 */
		public CheckoutTab(LinearLayout serviceLayout, LinearLayout serversLayout, LinearLayout bellLayout,
				EditText qtyEdit, Button addButton, LinearLayout listLayout, TextView sumText,
				EditText amountEdit, TextView totalText, TextView couponText, int couponMode) {
			this.serviceLayout = serviceLayout;
			this.serversLayout = serversLayout;
			this.bellLayout = bellLayout;
			this.qtyEdit = qtyEdit;
			this.listLayout = listLayout;
			this.sumText = sumText;
			this.amountEdit = amountEdit;
			this.totalText = totalText;
			this.couponText = couponText;
			this.couponMode = couponMode;
			serviceLayout.setOnClickListener(this);
			serversLayout.setOnClickListener(this);
			bellLayout.setOnClickListener(this);
			addButton.setOnClickListener(this);
			couponText.setOnClickListener(this);
			amountEdit.addTextChangedListener(this);
		}

		@Override
		public void onClick(View v) {
			if (v == serviceLayout) {
				pickService();
			} else if (v == serversLayout) {
				pickServers();
			} else if (v == bellLayout) {
				pickBellWay();
			} else if (v == couponText) {
				pickCoupon();
			} else {
				// The only other view registered with this listener is addButton.
				addItem();
			}
		}

		public final void pickService() {
			if (serviceItems.size() == 0) {
				ToastUtils.show(getApplicationContext(), "没有服务项目");
				return;
			}
			String[] names = new String[serviceItems.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = serviceItems.get(i).ServiceName;
			}
			DialogUtils.showListDialog(ManualCheckOutActivity.this, "请选择服务项目", names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Servers depend on the service, so a new choice drops the cached employees
					// and the current selection. The bell way is kept.
					service = serviceItems.get(which);
					setDetail(serviceLayout, service.ServiceName);
					employees.clear();
					servers.clear();
					setDetail(serversLayout, "");
				}
			});
		}

		public final void pickServers() {
			if (service == null) {
				ToastUtils.show(getApplicationContext(), "请先选择服务项目");
				return;
			}
			// Employees were already loaded for this service, so they are reused instead of
			// posting again.
			if (employees.size() > 0) {
				showServers();
				return;
			}
			// Both callbacks dismiss this loading dialog, so it never outlives the request.
			showLoading();
			HashMap<String, Object> body = new HashMap<String, Object>();
			body.put("ServiceId", service.ServiceId);
			HttpClient.post(getApplicationContext(), API + "GetManualEmployee", body,
					new ResponseCallback<ArrayList<ManualEmployeeBean>>(getApplicationContext()) {

						@Override
						public void onFailure(Throwable error, int errCode, String errMsg) {
							dismissLoading();
							ToastUtils.show(getApplicationContext(), errMsg);
						}

						@Override
						public void onSuccess(ArrayList<ManualEmployeeBean> result, int status, String message) {
							dismissLoading();
							if (result == null || result.size() == 0) {
								ToastUtils.show(getApplicationContext(), "没有可选的员工");
								return;
							}
							employees.addAll(result);
							showServers();
						}
					});
		}

		public final void showServers() {
			String[] names = new String[employees.size()];
			// checked is a working copy. The multi-choice listener updates it, and servers is
			// rebuilt from it only on 确定, so 取消 leaves the selection unchanged.
			final boolean[] checked = new boolean[employees.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = employees.get(i).EmpName;
				checked[i] = servers.contains(employees.get(i));
			}
			new AlertDialog.Builder(ManualCheckOutActivity.this).setTitle("请选择服务员工")
					.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which, boolean isChecked) {
							checked[which] = isChecked;
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							servers.clear();
							for (int i = 0; i < checked.length; i++) {
								if (checked[i]) {
									servers.add(employees.get(i));
								}
							}
							setDetail(serversLayout, join(false));
						}
					}).setNegativeButton("取消", null).show();
		}

		public final void pickBellWay() {
			if (bellWays.size() == 0) {
				ToastUtils.show(getApplicationContext(), "没有排钟方式");
				return;
			}
			String[] modes = new String[bellWays.size()];
			for (int i = 0; i < modes.length; i++) {
				modes[i] = bellWays.get(i).mode;
			}
			DialogUtils.showListDialog(ManualCheckOutActivity.this, "请选择排钟方式", modes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setBellWay(bellWays.get(which));
				}
			});
		}

		/**
		 * Also called from onCreate to preselect the first loaded bell way on both tabs.
		 */
		public final void setBellWay(BellWayBean way) {
			bellWay = way;
			setDetail(bellLayout, way.mode);
		}

		public final void addItem() {
			// The order of the checks sets which message shows first: service, then servers, then
			// bell way, then quantity.
			String qty = qtyEdit.getText().toString().trim();
			if (service == null) {
				ToastUtils.show(getApplicationContext(), "请选择服务项目");
				return;
			}
			if (servers.size() == 0) {
				ToastUtils.show(getApplicationContext(), "请选择服务员工");
				return;
			}
			if (bellWay == null) {
				ToastUtils.show(getApplicationContext(), "请选择排钟方式");
				return;
			}
			double qtyValue;
			try {
				// Empty or unparseable input counts as 0 and falls into the error below. For
				// example, 1.5 passes, while 0 and abc do not.
				qtyValue = TextUtils.isEmpty(qty) ? 0 : Double.parseDouble(qty);
			} catch (NumberFormatException e) {
				qtyValue = 0;
			}
			if (qtyValue <= 0) {
				qtyEdit.requestFocus();
				qtyEdit.setError("请输入钟数");
				ToastUtils.show(getApplicationContext(), "请输入钟数");
				return;
			}
			final ManualItem item = new ManualItem();
			item.ServiceId = service.ServiceId;
			item.ServiceName = service.ServiceName;
			// EmpId and EmpName are copied from the current servers at add time. Later changes to
			// the selection do not alter this line.
			item.EmpId = join(true);
			item.EmpName = join(false);
			item.BellId = bellWay.id;
			item.BellName = bellWay.mode;
			// Parsing again cannot throw here, since qtyValue > 0 proves the text parsed.
			item.Qty = Double.parseDouble(qty);
			items.add(item);

			// The row is inflated straight into listLayout, and row keeps the view so the delete
			// handler removes exactly this row.
			final EditListItemBinding row = EditListItemBinding.inflate(getLayoutInflater(), listLayout, true);
			row.listItemText.setText(item.ServiceName + " × " + qty + "  " + item.EmpName + "  " + item.BellName);
			row.getRoot().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtils.createTwoButtonDialog(ManualCheckOutActivity.this, null, "确定删除" + item.ServiceName + "吗？",
							"删除", "取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// ManualItem does not override equals, so remove matches this
									// captured object by identity. Deleting a row removes its own
									// line even when other lines look the same.
									items.remove(item);
									listLayout.removeView(row.getRoot());
									refreshSum();
								}
							}, null).show();
				}
			});
			qtyEdit.setText("");
			// Every add or delete reprices the whole list on the server, which also refetches
			// coupons through setSum.
			refreshSum();
		}

		/**
		 * Joins the selected servers' ids or names with a comma and no spaces. For example, two
		 * servers with ids 3 and 7 give 3,7, and no servers give an empty string.
		 */
		public final String join(boolean ids) {
			StringBuilder sb = new StringBuilder();
			for (ManualEmployeeBean e : servers) {
				sb.append(sb.length() > 0 ? "," : "").append(ids ? e.empId : e.EmpName);
			}
			return sb.toString();
		}

		/**
		 * Produces one ServiceId per line with duplicates kept, joined by commas for the coupon
		 * lookup.
		 */
		public final String serviceIds() {
			StringBuilder sb = new StringBuilder();
			for (ManualItem item : items) {
				sb.append(sb.length() > 0 ? "," : "").append(item.ServiceId);
			}
			return sb.toString();
		}

		public final void refreshSum() {
			// The tab chooses its pricing request by identity. cashTab prices with the pay method,
			// and any other tab prices with the member card.
			if (this == cashTab) {
				requestCashSum();
			} else {
				requestMemberSum();
			}
		}

		/** Shows the priced sum (empty: nothing to charge) and looks for coupons again. */
		public final void setSum(String sum) {
			sumText.setText(sum);
			// setText triggers this tab's afterTextChanged, so 合计 refreshes for the new amount
			// before coupons are fetched again.
			amountEdit.setText(sum);
			amountEdit.setError(null);
			fetchCoupons(false);
		}

		public final void fetchCoupons(final boolean showToast) {
			// The phone comes from the cash tab's field or from the loaded member. With no member
			// it is empty, and the fetch is skipped.
			String phone = this == cashTab ? cash.etPhoneNumber.getText().toString() : member == null ? "" : member.Phone;
			double amount = amount();
			// Requires at least 11 characters and an amount of at least 0. amount() returns -1
			// when the field is empty or not a number, so an unpriced tab drops its coupons.
			if (TextUtils.isEmpty(phone) || phone.length() < 11 || amount < 0) {
				if (showToast) {
					ToastUtils.show(getApplicationContext(), amount < 0 ? "请先添加项目" : "请输入11位手机号码");
				}
				// The applied coupon and the list are dropped together, so 合计 falls back to the
				// bare amount.
				setCoupon(null);
				coupons.clear();
				return;
			}
			new CouponService(ManualCheckOutActivity.this).fetchCoupons(couponMode, serviceIds(), amount, phone,
					new CouponService.CouponCallback() {

						@Override
						public void onError(int errCode, String errMsg) {
							coupons.clear();
							setCoupon(null);
							if (showToast) {
								ToastUtils.show(ManualCheckOutActivity.this, errMsg);
							}
						}

						@Override
						public void onSuccess(ArrayList<CouponBean> result, int count, String message) {
							coupons.clear();
							if (result != null) {
								coupons.addAll(result);
							}
							// When showToast is set and no coupons came back, the server's message
							// explains why.
							if (showToast && coupons.size() == 0) {
								ToastUtils.show(ManualCheckOutActivity.this, message);
							}
							// The first returned coupon is applied by default. With none returned,
							// coupon becomes null.
							setCoupon(coupons.size() > 0 ? coupons.get(0) : null);
						}
					});
		}

		public final void pickCoupon() {
			if (coupons.size() == 0) {
				return;
			}
			// One extra last entry stands for no coupon. For example, with 2 coupons names has 3
			// entries, and index 2 means none.
			String[] names = new String[coupons.size() + 1];
			int selected = 0;
			for (int i = 0; i < coupons.size(); i++) {
				names[i] = coupons.get(i).RuleName + (coupons.get(i).FaceValue > 0 ? ",面值：" + coupons.get(i).FaceValue + "元" : "");
				// Coupons are matched by identity, so only a coupon from the current list is
				// preselected. A null coupon preselects the last, no-coupon entry.
				if (coupon == coupons.get(i)) {
					selected = i;
				}
			}
			names[coupons.size()] = getString(R.string.no_coupon_use);
			DialogUtils.showSingleChoiceWithOk(ManualCheckOutActivity.this, "请选择优惠券", names,
					coupon == null ? coupons.size() : selected, "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Any which equal to coupons.size() is the no-coupon entry.
							setCoupon(which < coupons.size() ? coupons.get(which) : null);
						}
					});
		}

		public final void setCoupon(CouponBean c) {
			coupon = c;
			// With no coupon, the label reads no_coupon_use only when coupons exist, and is blank
			// otherwise.
			couponText.setText(c == null ? (coupons.size() > 0 ? getString(R.string.no_coupon_use) : "")
					: c.RuleName + (c.FaceValue > 0 ? "\n面值：" + c.FaceValue + "元" : ""));
			updateTotal();
		}

		/** 合计: the amount received less the coupon. */
		public final void updateTotal() {
			double total = amount();
			// An amount that cannot be parsed blanks 合计 instead of showing a number.
			if (total < 0) {
				totalText.setText("");
				return;
			}
			if (coupon != null) {
				// Math.max keeps 合计 from going negative when the coupon's face value exceeds the
				// amount.
				total = Math.max(0, AppUtils.subtractDouble(total, coupon.FaceValue));
			}
			totalText.setText(Utils.decimalFormat.format(total));
		}

		public final double total() {
			// Callers reach this only after checkAmount has passed, when 合计 holds the formatted
			// total. A blank 合计 would make parseDouble throw.
			return Double.parseDouble(totalText.getText().toString());
		}

		/** The amount received; -1 when empty or not a number. */
		public final double amount() {
			try {
				return Double.parseDouble(amountEdit.getText().toString());
			} catch (NumberFormatException e) {
				return -1;
			}
		}

		/** Checks the amount field: empty or not a positive number gives its message. */
		public final boolean checkAmount() {
			// Empty text is checked first so it gets its own message. Any other text that amount()
			// cannot parse gets the second message. 0 passes, since only values below zero fail.
			String error = TextUtils.isEmpty(amountEdit.getText()) ? "请输入收费金额" : amount() < 0 ? "请输入正确收费金额" : null;
			if (error != null) {
				amountEdit.setError(error);
				Toast.makeText(ManualCheckOutActivity.this, error, Toast.LENGTH_SHORT).show();
			}
			return error == null;
		}

		public final void putCheckout(HashMap<String, Object> body) {
			// Shared by the cash and member checkout bodies. Amount is the raw field text rather
			// than 合计, and CashCoupon is sent only for a coupon that has a CardId.
			body.put("Parameter", GsonUtils.toJson(items));
			body.put("Amount", amountEdit.getText().toString());
			if (coupon != null && !TextUtils.isEmpty(coupon.CardId)) {
				body.put("CashCoupon", coupon.CardId);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any edit of the amount, including the one made by setSum, recomputes 合计 against the
			// applied coupon. Coupons are not refetched here.
			updateTotal();
		}
	}

	/**
	 * cash and vip are the two tab layouts inside binding, and cashTab and vipTab drive them.
	 */
	public ManualCheckoutBinding binding;
	public ManualCashcheckoutBinding cash;
	public ManualMembercheckoutBinding vip;
	public CheckoutTab cashTab;
	public CheckoutTab vipTab;
	public LangApplication app;
	/**
	 * Created in onCreate with this activity as its callback. It receives message 11 and runs
	 * paymentPoll.
	 */
	public Handler handler;
	public LoadingDialog loadingDialog;
	/**
	 * Loaded once at start and shared by both tabs' service pickers.
	 */
	public final ArrayList<ServiceItemBean> serviceItems = new ArrayList<ServiceItemBean>();
	public final ArrayList<BellWayBean> bellWays = new ArrayList<BellWayBean>();
	public final ArrayList<PaymentBean> paymentList = new ArrayList<PaymentBean>();
	// 现金结账的支付方式 / 会员补差价的支付方式
	public PaymentBean cashPayment;
	/**
	 * Set only through setSelectedPayment. queryPayment reads its PayId when it finishes a member
	 * checkout.
	 */
	public PaymentBean selectedPayment;
	/**
	 * The card loaded on the member tab, or null when there is none. readCard clears it before
	 * every read.
	 */
	public LoadMemberBean member;
	// 1 本店会员 2 远程会员
	public int cardMode = 1;
	/**
	 * Debt reported by GetMemberArrears. Any positive value makes confirmMemberCheckout refuse.
	 */
	public double arrears;
	// 0 余额足够 1 补差价 2 透支
	public int payMode;
	// 0 扫码支付 1 显示收款码
	public int payChannel = -1;
	/**
	 * Set when the scan screen starts, so the next onResume skips re-reading the card once.
	 */
	public boolean scanPayPending;
	/**
	 * Set before leaving for top-up or repayment, so onResume re-reads the card and the balance
	 * and arrears are current.
	 */
	public boolean pendingReturn;
	/**
	 * The payment being polled. Null means there is none, which makes queryPayment return at once.
	 */
	public PayQrCodeBean payQrCode;
	public Dialog payDialog;

	/**
	 * Posted with a 1.5 s delay. queryPayment reposts it only after a failed query, and only while
	 * payQrCode is set.
	 */
	public Runnable paymentPoll = new Runnable() {
		@Override
		public void run() {
			queryPayment();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = ManualCheckoutBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		setSupportActionBar(binding.toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		app = (LangApplication) getApplication();
		handler = new Handler(this);
		cash = binding.cashCheckoutBinding;
		vip = binding.memberCheckoutBinding;
		// Both tabs use the same CheckoutTab type. The last argument is the coupon mode, 2 for
		// cash and 1 for member.
		cashTab = new CheckoutTab(cash.llServiceItem, cash.llServers, cash.llBillMethod, cash.etHourOrTimes,
				cash.btnAddItem, cash.llList, cash.tvSumUnmutible, cash.etSumMutible, cash.tvSumMoney, cash.tvCoupon, 2);
		vipTab = new CheckoutTab(vip.manualVipServiceItem, vip.manualVipServers, vip.manualVipBillMethod, vip.manualVipTimes,
				vip.manualVipAddItem, vip.manualVipList, vip.manualVipSum, vip.manualVipSumEdit, vip.manualVipTotal,
				vip.tvManualVipCoupon, 1);

		binding.cashCheckoutText.setOnClickListener(clickListener);
		binding.memberCheckoutText.setOnClickListener(clickListener);
		cash.llPayMethod.setOnClickListener(clickListener);
		cash.btnQueryCoupons.setOnClickListener(clickListener);
		cash.btnCheckout.setOnClickListener(clickListener);
		vip.manualVipReadCard.setOnClickListener(clickListener);
		vip.manualVipReadRemoteCard.setOnClickListener(clickListener);
		vip.manualVipReadMember.setOnClickListener(clickListener);
		vip.manualVipSubmit.setOnClickListener(clickListener);
		// The screen starts on the cash tab.
		switchTab(true);

		// The checkout controls keep their layout state until ConfigLoader answers for the code,
		// and are then enabled or disabled.
		allowWith("1009", cash.btnCheckout);
		allowWith("1008", vip.manualVipSubmit, vip.manualVipReadCard, vip.manualVipReadRemoteCard, vip.manualVipReadMember);
		// These two loaders post their answers to handler, where handleMessage acts only on
		// message 11.
		app.loadRemoteVisitFlag(this, handler);
		app.loadPaymentTypes(this, handler);
		loadServiceItems();
		new BellWayLoader(getApplicationContext()).load(new BellWayLoader.BellWayCallback() {
			@Override
			public void onSuccess(ArrayList<BellWayBean> list, int state, String msg) {
				// bellWays is filled before the preselection so the pickers list the same entries.
				// The first entry is preset on both tabs.
				bellWays.addAll(list);
				if (list.size() > 0) {
					cashTab.setBellWay(list.get(0));
					vipTab.setBellWay(list.get(0));
				}
			}

			@Override
			public void onError(int code, String msg) {
				ToastUtils.show(getApplicationContext(), msg);
			}
		});
	}

	/** Pay methods arrive as message 11 (LangApplication.loadPaymentTypes); the first is the cash tab's. */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 11) {
			// msg.obj is a JSON string of pay methods. A null parse leaves paymentList empty.
			ArrayList<PaymentBean> list = GsonUtils.parseJsonWithType((String) msg.obj, new TypeToken<ArrayList<PaymentBean>>() {
			});
			paymentList.clear();
			if (list != null) {
				paymentList.addAll(list);
			}
			if (paymentList.size() > 0) {
				// Each time the list arrives, the cash pay method resets to the first entry, and
				// the cash tab is repriced for it.
				cashPayment = paymentList.get(0);
				setDetail(cash.llPayMethod, cashPayment.PayName);
				requestCashSum();
			}
		}
		// Returns true for every message, so no other handler sees them.
		return true;
	}

	/** Enables the views while the login holds the permission code. */
	public final void allowWith(String code, final View... views) {
		new ConfigLoader(this).load(code, new ConfigLoader.ConfigCallback() {
			@Override
			public void onEnabled(String code, int state, String msg) {
				for (View v : views) {
					v.setEnabled(true);
				}
			}

			@Override
			public void onDisabled(String code, int state, String msg) {
				for (View v : views) {
					v.setEnabled(false);
				}
			}
		});
	}

	public final void loadServiceItems() {
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("Id", 0);
		HttpClient.post(getApplicationContext(), API + "GetServiceItem", body,
				new ResponseCallback<ArrayList<ServiceItemBean>>(getApplicationContext()) {

					@Override
					public void onFailure(Throwable error, int errCode, String errMsg) {
						ToastUtils.show(getApplicationContext(), errMsg);
					}

					@Override
					public void onSuccess(ArrayList<ServiceItemBean> result, int status, String message) {
						if (result != null) {
							// Appended without clearing, since this runs only from onCreate.
							serviceItems.addAll(result);
						}
					}
				});
	}

	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches by view id. Views registered in CheckoutTab have their own listener and
			// never reach this switch.
			switch (v.getId()) {
			case R.id.manual_cash_checkout:
				switchTab(true);
				break;
			case R.id.manual_member_checkout:
				switchTab(false);
				break;
			case R.id.manual_cashcheckout_paymothod: {
				String[] names = new String[paymentList.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = paymentList.get(i).PayName;
				}
				DialogUtils.showListDialog(ManualCheckOutActivity.this, "请选择支付方式", names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Changing the pay method reprices the cash tab, because
						// ManualCashSumAmount is sent the PayId.
						cashPayment = paymentList.get(which);
						setDetail(cash.llPayMethod, cashPayment.PayName);
						requestCashSum();
					}
				});
			}
				break;
			case R.id.mBtQueryCoupons:
				cashTab.fetchCoupons(true);
				break;
			case R.id.manual_cashcheckout_checkout:
				confirmCashCheckout();
				break;
			case R.id.manual_vip_read_card:
				readCard(1);
				break;
			case R.id.manual_vip_read_remote_card:
				// Remote card reads are refused while app.isRemoteVisit is false.
				if (!app.isRemoteVisit) {
					ToastUtils.show(getApplicationContext(), "不支持远程会员");
					return;
				}
				readCard(2);
				break;
			case R.id.manual_vip_read_member: {
				// This activity is passed as the dialog's listener, so the chosen member comes
				// back through onResponse.
				TopupAndCardActivity.ReadMemberDialog fragment = new TopupAndCardActivity.ReadMemberDialog();
				fragment.setStyle(0, R.style.AppTheme_PopupOverlay);
				fragment.setListener(ManualCheckOutActivity.this);
				fragment.show(getFragmentManager(), "ReadMemberFragment");
			}
				break;
			case R.id.manual_vip_submit:
				confirmMemberCheckout();
				break;
			default:
				break;
			}
		}
	};

	public final void switchTab(boolean cashShown) {
		// Only visibility changes, and both tabs keep their items and sums. queryPayment uses this
		// visibility to decide which checkout to finish.
		cash.getRoot().setVisibility(cashShown ? View.VISIBLE : View.GONE);
		vip.getRoot().setVisibility(cashShown ? View.GONE : View.VISIBLE);
		binding.cashCheckoutText.setTextColor(cashShown ? 0xff0000ff : 0xffffffff);
		binding.memberCheckoutText.setTextColor(cashShown ? 0xffffffff : 0xff0000ff);
	}

	/** The member picked in the search dialog (called off the main thread): read its card. */
	@Override
	public void onResponse(final JSONObject json) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The card field is filled first because readCard reads the number from it. Mode 1
				// is a local card read.
				vip.manualVipCardNumber.setText(json.optString("CardId"));
				readCard(1);
			}
		});
	}

	public final void requestCashSum() {
		// There is nothing to price without lines and a pay method. setSum with empty text blanks
		// the sums and drops the coupons.
		if (cashTab.items.size() == 0 || cashPayment == null) {
			cashTab.setSum("");
			return;
		}
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("PayId", cashPayment.PayId);
		body.put("Parameter", GsonUtils.toJson(cashTab.items));
		postSum("ManualCashSumAmount", body, cashTab);
	}

	public final void requestMemberSum() {
		if (vipTab.items.size() == 0 || member == null) {
			vipTab.setSum("");
			return;
		}
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("Mode", cardMode);
		body.put("CardId", member.CardId);
		// A null RemoteCloudUser is sent as empty text.
		body.put("RemoteCloud", member.RemoteCloudUser == null ? "" : member.RemoteCloudUser);
		body.put("Parameter", GsonUtils.toJson(vipTab.items));
		postSum("ManualMemberSumAmount", body, vipTab);
	}

	public final void postSum(String name, HashMap<String, Object> body, final CheckoutTab tab) {
		HttpClient.post(getApplicationContext(), API + name, body, new ResponseCallback<String>(getApplicationContext()) {

			@Override
			public void onFailure(Throwable error, int errCode, String errMsg) {
				// A failed pricing blanks the amount, so checkAmount blocks checkout until the tab
				// is priced again.
				tab.setSum("");
				ToastUtils.show(getApplicationContext(), errMsg);
			}

			@Override
			public void onSuccess(String result, int status, String message) {
				// The server's number, sent as text, is reformatted with Utils.decimalFormat. An
				// empty answer blanks the tab.
				tab.setSum(TextUtils.isEmpty(result) ? "" : Utils.decimalFormat.format(Double.parseDouble(result)));
			}
		});
	}

	public final void confirmCashCheckout() {
		// The amount is checked first so the field shows its error. After that, lines and a pay
		// method must exist.
		if (!cashTab.checkAmount()) {
			return;
		}
		if (cashTab.items.size() == 0 || cashPayment == null) {
			ToastUtils.show(getApplicationContext(), "请先添加项目");
			return;
		}
		StringBuilder builder = new StringBuilder("本次消费金额为" + cashTab.amountEdit.getText() + "元");
		if (cashTab.coupon != null) {
			builder.append("\n优惠券金额为" + cashTab.coupon.FaceValue + "元\n优惠后金额为" + cashTab.totalText.getText() + "元");
		}
		builder.append("\n支付方式：" + cashPayment.PayName);
		DialogUtils.createTwoButtonDialog(this, "现金结账", builder.toString(), "确定", "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A net pay method first collects 合计 through a QR payment. Any other method checks
				// out at once with an empty PayBillNo.
				if (cashPayment.IsNetPay) {
					choosePayChannel(cashTab.totalText.getText().toString());
				} else {
					cashCheckout("");
				}
			}
		}, null).show();
	}

	/** 扫码支付 (scan the customer's code) or 显示收款码 (show ours) for amount. */
	public final void choosePayChannel(final String amount) {
		DialogUtils.showListDialog(this, "请选择", new String[]{"扫码支付", "显示收款码"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// payChannel 0 is 扫码支付 and 1 is 显示收款码. showPayDialog reads it to choose the
				// dialog's message.
				payChannel = which;
				if (which == 0) {
					Intent intent = new Intent(ManualCheckOutActivity.this, ScanActivity.class);
					intent.putExtra("amount", amount);
					intent.putExtra("is_scan_pay", true);
					// onActivityResult recognises the scan by result code 20 and the is_scan_pay
					// extra, not by this request code.
					startActivityForResult(intent, 20);
					// Stops the onResume that follows the scan screen from re-reading the member
					// card.
					scanPayPending = true;
				} else {
					// Sends mode 1 to the Payment request, which returns the code to display.
					showPayQr(1, amount);
				}
			}
		});
	}

	public final void cashCheckout(String payBillNo) {
		showLoading();
		// The button is re-enabled only if CheckoutCallback reports failure. On success the screen
		// closes from the dialog.
		cash.btnCheckout.setEnabled(false);
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("PayId", cashPayment.PayId);
		body.put("PayBillNo", payBillNo);
		body.put("Phone", cash.etPhoneNumber.getText().toString());
		cashTab.putCheckout(body);
		HttpClient.post(getApplicationContext(), API + "ManualCashCheckout", body, new CheckoutCallback(cash.btnCheckout));
	}

	public final void confirmMemberCheckout() {
		if (member == null) {
			Utils.showAlert("会员结账", "请先读取会员卡", getFragmentManager());
			return;
		}
		if (!vipTab.checkAmount()) {
			return;
		}
		if (vipTab.items.size() == 0) {
			ToastUtils.show(getApplicationContext(), "请先添加项目");
			return;
		}
		// A member with debt cannot check out until it is repaid, and the dialog offers
		// RepaymentActivity.
		if (arrears > 0) {
			DialogUtils.createTwoButtonDialog(this, "提示", "当前欠款" + arrears + "元，请还款后再消费。", "去还款", "取消消费",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							openRepayment();
						}
					}, null).show();
			return;
		}
		// The balance after paying 合计. A non-negative result checks out from the balance with
		// payMode 0. A negative result shows its absolute value as 补差价金额 and offers 充值, 补差价
		// (payMode 1) or 透支 (payMode 2).
		final double balance = AppUtils.subtractDouble(member.Amount, vipTab.total());
		StringBuilder builder = new StringBuilder("会员 " + member.Name + " 余额为" + Utils.decimalFormat.format(member.Amount));
		builder.append("\n消费合计金额为" + vipTab.amountEdit.getText() + "元");
		if (vipTab.coupon != null) {
			builder.append("\n优惠券金额为" + vipTab.coupon.FaceValue + "元\n优惠后金额为" + vipTab.totalText.getText() + "元");
		}
		if (balance >= 0) {
			builder.append("\n消费后余额为" + Utils.decimalFormat.format(balance) + "元");
			DialogUtils.createTwoButtonDialog(this, null, builder.toString(), "确定", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					memberCheck(0);
				}
			}, null).show();
			return;
		}
		builder.append("\n补差价金额" + Utils.decimalFormat.format(-balance) + "元");
		AlertDialog dialog = new AlertDialog.Builder(this).setMessage(builder.toString()).create();
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "充值", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Top-up happens on another screen. On return, onResume re-reads the card so the
				// new balance is used.
				pendingReturn = true;
				Intent intent = new Intent(ManualCheckOutActivity.this, TopupAndCardActivity.class);
				intent.putExtra("cardid", member.CardId);
				intent.putExtra("card_type", cardMode);
				startActivity(intent);
			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "补差价", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				memberCheck(1);
			}
		});
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "透支", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				memberCheck(2);
			}
		});
		dialog.show();
	}

	/** ManualMemberCheck validates without paying; PaymentCallback then checks out or asks how to pay the difference. */
	public final void memberCheck(int payMode) {
		// Kept on the activity so that CheckoutCallback chooses the matching spoken phrase and
		// queryPayment finishes with the same mode.
		this.payMode = payMode;
		showLoading();
		// Re-enabled in onSuccess before PaymentCallback's own handling continues.
		vip.manualVipSubmit.setEnabled(false);
		HashMap<String, Object> body = memberBody(payMode);
		HttpClient.post(getApplicationContext(), API + "ManualMemberCheck", body,
				new PaymentCallback(this, getApplicationContext(), payMode, member.CardId) {
					@Override
					public void onSuccess(String result, int status, String message) {
						dismissLoading();
						vip.manualVipSubmit.setEnabled(true);
						super.onSuccess(result, status, message);
					}
				});
	}

	/**
	 * Builds the fields shared by ManualMemberCheck and ManualMemberCheckout. putCheckout adds the
	 * tab's lines, amount and coupon.
	 */
	public final HashMap<String, Object> memberBody(int payMode) {
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("Mode", cardMode);
		body.put("PayMode", payMode);
		body.put("CardId", member.CardId);
		body.put("Passwd", vip.manualVipPassword.getText().toString());
		body.put("RemoteCloud", member.RemoteCloudUser == null ? "" : member.RemoteCloudUser);
		vipTab.putCheckout(body);
		return body;
	}

	public final void memberCheckout(String cardId, int payMode, int payId, String payBillNo) {
		showLoading();
		vip.manualVipSubmit.setEnabled(false);
		HashMap<String, Object> body = memberBody(payMode);
		// Replaces the CardId from memberBody with the one the caller passes.
		body.put("CardId", cardId);
		// The pay method id and bill number for the difference. queryPayment passes
		// selectedPayment's PayId and the paid BillNo.
		body.put("BuChaJiaPayId", payId);
		body.put("BuChaJiaPayBillNo", payBillNo);
		String remarks = vip.etBuyRemarks.getText().toString();
		if (!TextUtils.isEmpty(remarks)) {
			body.put("Remark", remarks);
		}
		HttpClient.post(getApplicationContext(), API + "ManualMemberCheckout", body, new CheckoutCallback(vip.manualVipSubmit));
	}

	/** Answer of a checkout: 结账成功 (OK closes the screen) and the amounts spoken, or 结账失败. */
	public class CheckoutCallback extends ResponseCallback<String> {
		public final Button submitButton;

		public CheckoutCallback(Button submitButton) {
			super(getApplicationContext());
			this.submitButton = submitButton;
		}

		@Override
		public void onFailure(Throwable error, int errCode, String errMsg) {
			dismissLoading();
			submitButton.setEnabled(true);
			Utils.showAlert("结账失败", errMsg, getFragmentManager());
		}

		@Override
		public void onSuccess(String result, int status, String message) {
			// The submit button is not re-enabled on success. The screen closes from the dialog
			// below.
			dismissLoading();
			// The button identifies the tab, since only memberCheckout passes manualVipSubmit.
			boolean memberPaid = submitButton == vip.manualVipSubmit;
			CheckoutTab tab = memberPaid ? vipTab : cashTab;
			ArrayList<Integer> voiceIds = new ArrayList<Integer>();
			voiceIds.add(R.raw.bencishoufeijine);
			// Speaks the total after the coupon. For members it then speaks the leftover balance,
			// the difference or the overdraft, chosen by payMode.
			voiceIds.addAll(VoicePlayer.getInstance(app).amountToVoice(tab.totalText.getText().toString()));
			if (memberPaid) {
				// member.Amount is the balance read before checkout. Math.abs makes a shortfall
				// under payMode 1 or 2 be spoken as a positive amount.
				double balance = AppUtils.subtractDouble(member.Amount, tab.total());
				voiceIds.add(payMode == 2 ? R.raw.qiankuan : payMode == 1 ? R.raw.buchajiajine : R.raw.kaneiyue);
				voiceIds.addAll(VoicePlayer.getInstance(app).amountToVoice(Utils.decimalFormat.format(Math.abs(balance))));
			}
			voiceIds.add(R.raw.xiexieguanglin);
			VoicePlayer.getInstance(app).playList(voiceIds);
			DialogUtils.createTwoButtonDialog(ManualCheckOutActivity.this, "结账成功", message, "确定", null,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the OK button closes the screen, since no negative button text
							// is given.
							finish();
						}
					}, null).show();
		}
	}

	public final void readCard(final int mode) {
		String cardno = vip.manualVipCardNumber.getText().toString().trim();
		if (TextUtils.isEmpty(cardno)) {
			vip.manualVipCardNumber.requestFocus();
			vip.manualVipCardNumber.setError("卡号错误");
			Utils.showAlert("卡号错误", "请输入卡号", getFragmentManager());
			return;
		}
		// The old member is cleared before the request, so a failed read leaves the tab with no
		// member and no sums.
		clearMember();
		showLoading();
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("CardId", cardno);
		// Mode 1 reads a local card and any other mode a remote one. applyMember keeps the same
		// mode as cardMode.
		HttpClient.post(getApplicationContext(), API + (mode == 1 ? "ReadLoadMember" : "ReadRemoteMember"), body,
				new ResponseCallback<ArrayList<LoadMemberBean>>(getApplicationContext()) {

					@Override
					public void onFailure(Throwable error, int errCode, String errMsg) {
						dismissLoading();
						Utils.showAlert("读取失败", errMsg, getFragmentManager());
					}

					@Override
					public void onSuccess(final ArrayList<LoadMemberBean> result, int status, String message) {
						dismissLoading();
						if (result == null || result.size() == 0) {
							ToastUtils.show(getApplicationContext(), "查不到该卡数据");
						} else if (result.size() > 1) {
							String[] items = new String[result.size()];
							for (int i = 0; i < items.length; i++) {
								items[i] = AppUtils.formatMemberInfo(result.get(i));
							}
							DialogUtils.showListDialog(ManualCheckOutActivity.this, "请选择一张卡", items, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									checkCard(result.get(which), mode);
								}
							});
						} else {
							checkCard(result.get(0), mode);
						}
					}
				});
	}

	/** Normal (2) and indebted (5) cards pay; an expired one (6) by its Tips (0 yes, 1 ask, 2 no); others not. */
	public final void checkCard(final LoadMemberBean bean, final int mode) {
		// && binds tighter than ||, so this condition means state 2, or state 5, or state 6 with
		// Tips 0.
		if (bean.StateId == 2 || bean.StateId == 5 || bean.StateId == 6 && bean.Tips == 0) {
			applyMember(bean, mode);
		} else if (bean.StateId == 6 && bean.Tips == 1) {
			DialogUtils.createTwoButtonDialog(this, "会员结账", "此卡已过期,是否继续消费?", "确定", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					applyMember(bean, mode);
				}
			}, null).show();
		} else if (bean.StateId == 6) {
			Utils.showAlert("会员结账", "此卡已过期,处于禁用状态，不能用于消费。", getFragmentManager());
		} else {
			Utils.showAlert("会员结账", "此卡处于" + Utils.getCardDes(bean.StateId) + "状态，不能用于消费。", getFragmentManager());
		}
	}

	public final void applyMember(LoadMemberBean bean, int mode) {
		member = bean;
		cardMode = mode;
		vip.manualVipCardNumber.setText(bean.CardId);
		vip.manualVipName.setText(bean.Name);
		vip.manualVipType.setText(bean.MemberType);
		vip.manualVipBalance.setText(Utils.decimalFormat.format(bean.Amount));
		// The password field shows only when the card has one, that is, when ExistPasswd is not 0.
		vip.manualVipPassword.setVisibility(bean.ExistPasswd == 0 ? View.GONE : View.VISIBLE);
		vip.manualVipData.setVisibility(View.VISIBLE);
		vip.manualVipNameParent.requestFocusFromTouch();
		// Reprices the member tab for this card and then checks its arrears. The two answers
		// arrive independently.
		requestMemberSum();
		loadArrears();
	}

	public final void clearMember() {
		member = null;
		arrears = 0;
		vip.manualVipData.setVisibility(View.GONE);
		// Besides blanking the sums, setSum refetches coupons. With member null there is no phone,
		// so the coupons are dropped.
		vipTab.setSum("");
	}

	public final void loadArrears() {
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("Mode", cardMode);
		body.put("CardId", member.CardId);
		body.put("RemoteCloudUser", member.RemoteCloudUser == null ? "" : member.RemoteCloudUser);
		HttpClient.post(this, API + "GetMemberArrears", body, new ResponseCallback<String>(getApplicationContext()) {

			@Override
			public void onFailure(Throwable error, int errCode, String errMsg) {
				// A failed arrears read unloads the member, so checkout stays blocked until a card
				// is read again.
				clearMember();
				Utils.showAlert("读取失败", errMsg, getFragmentManager());
			}

			@Override
			public void onSuccess(String result, int status, String message) {
				arrears = TextUtils.isEmpty(result) ? 0 : Double.parseDouble(result);
				// member may have been cleared by a newer read while this request was in flight,
				// in which case no prompt is shown.
				if (arrears <= 0 || member == null) {
					return;
				}
				DialogUtils.createTwoButtonDialog(ManualCheckOutActivity.this, "提示",
						"当前会员：" + member.Name + "有欠款,欠款金额为" + arrears + "元。是否去还款？", "还款", "继续消费",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 继续消费 only closes the prompt. arrears stays positive, so
								// confirmMemberCheckout still refuses.
								openRepayment();
							}
						}, null).show();
			}
		});
	}

	public final void openRepayment() {
		// Marks the departure so that onResume reloads the card and its arrears on return.
		pendingReturn = true;
		Intent intent = new Intent(this, RepaymentActivity.class);
		intent.putExtra("amount", arrears);
		intent.putExtra("playVoice", false);
		intent.putExtra("cardid", member.CardId);
		startActivity(intent);
	}

	/** Payment (Mode 1): shows the collection QR code and polls PaymentQuery while it is open. */
	public final void showPayQr(int mode, final String amount) {
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("Mode", mode);
		body.put("Amount", amount);
		HttpClient.post(this, API + "Payment", body, new ResponseCallback<PayQrCodeBean>(getApplicationContext()) {

			@Override
			public void onFailure(Throwable error, int errCode, String errMsg) {
				ToastUtils.show(ManualCheckOutActivity.this, errMsg);
			}

			@Override
			public void onSuccess(PayQrCodeBean result, int status, String message) {
				if (result == null) {
					return;
				}
				View qrView = LayoutInflater.from(ManualCheckOutActivity.this).inflate(R.layout.pay_qrcode_imageview, null);
				ImageView qrImage = (ImageView) qrView.findViewById(R.id.imageview);
				// The QR image is a square 60% of the screen width, for example 432 px on a 720 px
				// wide screen.
				int width = (int) (ScreenUtils.getScreenWidth(ManualCheckOutActivity.this) * 0.6);
				qrImage.setLayoutParams(new LinearLayout.LayoutParams(width, width));
				qrImage.setBackgroundColor(Color.BLACK);
				// Disk caching is turned off so every code is loaded fresh.
				Glide.with(ManualCheckOutActivity.this).load(result.QrCodeUrl).diskCacheStrategy(DiskCacheStrategy.NONE).into(qrImage);
				showPayDialog(result, "请扫码支付" + amount + "元", qrView);
				VoicePlayer.getInstance(app).speak(1, amount);
				// The first query runs 1.5 s after the code shows. Further queries follow only
				// failed ones.
				handler.postDelayed(paymentPoll, 1500);
			}
		});
	}

	/** The open payment: payment is polled while its dialog shows; 取消 stops waiting. */
	public final void showPayDialog(PayQrCodeBean order, String title, View qrView) {
		payQrCode = order;
		// The 支付完成后自动结账 note shows only when payChannel is 0.
		payDialog = DialogUtils.createCustomDialog(this, title, payChannel == 0 ? "支付完成后自动结账" : null, null,
				"取消", null, null, qrView);
		payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Dismissal by any path, including success in queryPayment, drops the order and
				// stops polling.
				payQrCode = null;
				payDialog = null;
				handler.removeCallbacks(paymentPoll);
			}
		});
		payDialog.show();
	}

	/** PaymentQuery every 1.5 s until paid; then the checkout goes on with that BillNo. */
	public final void queryPayment() {
		if (payQrCode == null) {
			return;
		}
		// Captured so that a late answer for an older order is ignored below.
		final String billNo = payQrCode.BillNo;
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("BillNo", billNo);
		body.put("Mode", 1);
		HttpClient.post(this, API + "PaymentQuery", body, new ResponseCallback<String>(getApplicationContext()) {

			@Override
			public void onFailure(Throwable error, int errCode, String errMsg) {
				if (payQrCode != null) {
					// A failed query retries while an order is open. Once payQrCode is null,
					// polling stops.
					handler.postDelayed(paymentPoll, 1500);
				}
			}

			@Override
			public void onSuccess(String result, int status, String message) {
				if (payQrCode == null || !billNo.equals(payQrCode.BillNo)) {
					return;
				}
				ToastUtils.show(getApplicationContext(), "操作完成");
				if (payDialog != null) {
					payDialog.dismiss();
				}
				payQrCode = null;
				// The visible tab decides which checkout finishes with this bill number.
				if (vip.getRoot().getVisibility() == View.VISIBLE) {
					// Requires selectedPayment to have been set through setSelectedPayment before
					// a member QR payment.
					memberCheckout(member.CardId, payMode, selectedPayment.PayId, billNo);
				} else {
					cashCheckout(billNo);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 20 && data != null && data.getBooleanExtra("is_scan_pay", false)) {
			// Strips the 二维码: prefix and all spaces from the scanned text before it is sent.
			String code = data.getStringExtra("Scan_string").replace("二维码:", "").replace(" ", "");
			new PayQrService(this).request(data.getStringExtra("amount"), code, new PayQrService.PayScanCallback() {
				@Override
				public void onSuccess(PayQrCodeBean result, int state, String msg) {
					showPayDialog(result, "等待顾客支付", null);
					// Queries at once instead of waiting 1.5 s. Any failure then reposts the poll.
					queryPayment();
				}

				@Override
				public void onError(int code, String msg) {
					ToastUtils.show(app, "扫码失败");
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning from the scan screen skips the card re-read once.
		if (scanPayPending) {
			scanPayPending = false;
			return;
		}
		// The card is re-read after top-up or repayment only if a member was loaded. cardMode
		// keeps the read local or remote.
		if (pendingReturn && member != null) {
			pendingReturn = false;
			readCard(cardMode);
		}
	}

	@Override
	public void onDestroy() {
		// Stops the poll and clears the order, so a query already in flight does nothing when it
		// answers.
		handler.removeCallbacks(paymentPoll);
		payQrCode = null;
		super.onDestroy();
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return super.onSupportNavigateUp();
	}

	/**
	 * Each picker row holds a TextView tagged detail that shows the choice. A row without one
	 * makes this throw NullPointerException.
	 */
	public final void setDetail(LinearLayout row, String text) {
		((TextView) row.findViewWithTag("detail")).setText(text);
	}

	public final void showLoading() {
		// Any open loading dialog is dismissed first, so only one shows and its reference is never
		// lost.
		dismissLoading();
		loadingDialog = LoadingDialog.show(this);
	}

	public final void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}

	/**
	 * These static accessors expose the activity's state and member-checkout steps to code that
	 * holds an instance.
	 */
	public static LoadingDialog getLoadingDialog(ManualCheckOutActivity activity) {
		return activity.loadingDialog;
	}

	public static Button getVipSubmitButton(ManualCheckOutActivity activity) {
		return activity.vip.manualVipSubmit;
	}

	public static void submitMemberCheckout(ManualCheckOutActivity activity, String cardId, int payMode, int payId, String payBillNo) {
		activity.memberCheckout(cardId, payMode, payId, payBillNo);
	}

	public static ArrayList<PaymentBean> getPaymentList(ManualCheckOutActivity activity) {
		return activity.paymentList;
	}

	public static void setSelectedPayment(ManualCheckOutActivity activity, PaymentBean payment) {
		activity.selectedPayment = payment;
	}

	public static void setPayChannel(ManualCheckOutActivity activity, int channel) {
		activity.payChannel = channel;
	}

	public static LoadMemberBean getLoadMember(ManualCheckOutActivity activity) {
		return activity.member;
	}

	public static TextView getVipTotalText(ManualCheckOutActivity activity) {
		return activity.vip.manualVipTotal;
	}

	public static void setScanPayPending(ManualCheckOutActivity activity, boolean pending) {
		activity.scanPayPending = pending;
	}

	/**
	 * Starts the same QR payment flow as the 显示收款码 choice, with the given Payment mode.
	 */
	public static void requestPayment(ManualCheckOutActivity activity, int mode, String amount) {
		activity.showPayQr(mode, amount);
	}
}
