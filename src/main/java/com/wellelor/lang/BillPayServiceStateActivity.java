/*
 * Runs the checkout screen for one or more service bills, with a cash tab and a member-card tab
 * that share the same bill list and amounts. onCreate reads the bill ids from the intent, wires
 * every clickable view to one click listener and starts the configuration and payment-type loads.
 * Network callbacks mostly post numbered messages to ActivityHandler, which updates views and
 * chains follow-up messages, for example a card read moving through 12 or 15 and then 14, 19 or
 * the reset message 52. Cash checkout goes from a confirmation dialog to onConfirm, then either
 * straight to cashCheckout or through a scan or QR payment that is polled until paid. Member
 * checkout goes from a card read to applyMember, amount and coupon loads, then memberCheck, with a
 * top-up, fill-price or overdraft choice when the balance is short. Fields such as member,
 * totalConsume, consumeAmount, billIds, selectedPayment and payQrCode carry state between these
 * asynchronous steps, so the order in which they are set matters.
 */
package com.wellelor.lang;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellelor.lang.beans.BellItemBean;
import com.wellelor.lang.beans.CouponBean;
import com.wellelor.lang.beans.LoadMemberBean;
import com.wellelor.lang.beans.PayQrCodeBean;
import com.wellelor.lang.beans.PaymentBean;
import com.wellelor.lang.beans.ScanCardResultBean;
import com.wellelor.lang.beans.WxBindingBean;
import com.wellelor.lang.cashier.WxQRCodeActivity;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.GsonUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import http.HttpClient;
import callback.ResponseCallback;
import service.CardScanRequest;
import config.ConfigLoader;
import config.ConfigRequest;
import service.CouponService;
import service.PayQrService;
import service.WxBindingRequest;
import voice.VoicePlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillPayServiceStateActivity extends AppCompatActivity implements
		Utils.JsonCallback, Utils.ChoiceListener,
		Utils.ConfirmListener {
	public static final String TAG = "BillPayStateActivity";
	public TextView cashCheckoutButton = null;
	public TextView vipCheckoutButton = null;
	public ImageView changeButton;
	/**
	 * Whether this layout is VISIBLE is the flag used throughout the class to tell which tab is
	 * active: loadCheckoutData, message 58, onActivityResult and onResume all branch on it.
	 */
	public LinearLayout cashCheckoutLayout = null;
	// 会员结账界面
	public ScrollView vipCheckoutScroll = null;
	public TextView cashTotalText = null;
	public LinearLayout cashPayMethodLayout = null;
	public TextView cashCouponText;
	public Button queryCouponsButton;
	/**
	 * Coupon applied to the cash tab; fetchCashCoupons replaces it with the first coupon returned
	 * (or null), and the coupon dialog lets the user pick another from cashCoupons.
	 */
	public CouponBean selectedCashCoupon;
	/**
	 * Coupon applied to the member tab; its FaceValue is copied into discountAmount when the
	 * member submit button is pressed.
	 */
	public CouponBean selectedVipCoupon;
	public Button cashSubmitButton = null;
	public TextView vipCouponText;
	// 电话号码
	public EditText phoneEdit;
	// 会员结账
	public LinearLayout vipShopLayout = null;
	public EditText vipNumberEdit = null;
	public Button vipReadCardButton = null;
	public Button vipReadMemberButton = null;
	public Button vipReadRemoteButton = null;
	public LinearLayout vipInfoLayout = null;
	public LinearLayout vipNameParentLayout = null;
	// 会员信息
	public TextView vipTypeText = null;
	public TextView vipNameText = null;
	public TextView vipBalanceText = null;
	// 结算金额（不支持修改）
	public TextView vipTotalText = null;
	// 支付密码
	public EditText vipPasswordEdit = null;
	// 结算金额（支持修改）
	public EditText cashAmountEdit = null;
	public EditText vipAmountEdit = null;
	// 备注
	public EditText remarksEdit = null;
	public Button vipSubmitButton = null;
	/**
	 * Read from the intent extra "mode", defaulting to 1. When it is 1, bill ids are compared as
	 * integers against each item's Id; any other value compares them as strings against the item's
	 * BillNo.
	 */
	public int billMode;
	/**
	 * Last PayMode passed to memberCheck: 0 when the balance covers the bill, 1 when the
	 * difference is paid separately, 2 for overdraft. Message 58 reads it to pick which voice
	 * prompt follows the amount.
	 */
	public int payMode;
	/**
	 * Face value of the selected member coupon at submit time, or 0 when there is none; message 58
	 * and showBalanceDialog subtract it from the spoken and displayed amounts.
	 */
	public double discountAmount;
	/**
	 * Comma-separated ServiceId list rebuilt by loadCheckoutData and loadCheckoutJson, for example
	 * "3,4"; both coupon queries send it so the server can match coupons to the services on the
	 * bill.
	 */
	public String billIds;
	public String billNo;
	/**
	 * Shop chosen in the member tab's shop row; set by message 22 (first shop), message 45 (shop
	 * at msg.arg1) or the dropdown dialog.
	 */
	public int shopId = 0;
	/**
	 * One JSON object per bill, each holding only "Id": a string when a single "billId" extra was
	 * given, integers when a "billIds" list was given. Both amount loops iterate over it.
	 */
	public JSONArray billIdArray = null;
	/**
	 * Cash-tab amount as a formatted string; set from the server total in loadCheckoutData and
	 * overwritten with the edited value when the cash submit button is pressed.
	 */
	public String consumeAmount = null;
	/**
	 * Member-tab amount as a string; set by the two checkout-data loaders and by the member submit
	 * button, and parsed by onConfirm to work out the remaining balance.
	 */
	public String totalConsume = null;

	/**
	 * Only one loading dialog is tracked; every LoadingDialog.show call overwrites this reference,
	 * and dismissProgress clears it once it has been dismissed.
	 */
	public LoadingDialog progressDialog = null;
	public InputMethodManager inputMethodManager = null;
	public LangApplication app = null;
	public ActivityHandler handler = null;
	/**
	 * Filled by handler message 11 from a JSON payment-type list; the first entry becomes
	 * selectedPayment.
	 */
	public ArrayList<PaymentBean> paymentMethods = new ArrayList<PaymentBean>();
	public PaymentBean selectedPayment;
	public ArrayList<BellItemBean> billItems;

	/**
	 * 1 for a local card read and 2 for a remote one; the read buttons set it before calling
	 * readCard or readRemoteCard, and it is sent as "Mode" in member requests and reused by
	 * onResume to re-read the card.
	 */
	public int cardMode = 1;
	/**
	 * Cached results of the configuration keys loaded in switchTab; they decide whether the change
	 * button is enabled on each tab.
	 */
	public boolean cashEnabled;
	public boolean vipEnabled;
	public ArrayList<CouponBean> cashCoupons = new ArrayList<CouponBean>();
	public ArrayList<CouponBean> vipCoupons = new ArrayList<CouponBean>();
	public LoadMemberBean member;
	/**
	 * Outstanding debt for the current member; reset to 0 at the start of loadArrears and set by
	 * message 13. A positive value blocks the member submit button.
	 */
	public double arrears;
	public boolean printCashEnabled = false;
	public boolean printEnabled = false;
	// 支付方式选择 0为扫码支付 1为显示收款码
	public int paymentState=-1;
	/**
	 * The QR collection dialog built by requestPaymentQr; queryPayment checks that it is still
	 * showing before checking out, then dismisses it and sets it back to null.
	 */
	public Dialog dialog;

	/**
	 * Called with the result of the read-member dialog opened from the read-member button. An
	 * empty CardId is ignored; otherwise the card number is filled in and the read-card button is
	 * clicked, so the usual local card read runs. runOnUiThread keeps the view changes on the main
	 * thread whatever thread delivers the JSON.
	 */
	@Override
	public void onResponse(JSONObject json) {
		final String cardId = json.optString("CardId");
		if (TextUtils.isEmpty(cardId)) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				vipNumberEdit.setText(cardId);
				vipReadCardButton.performClick();
			}
		});
	}

	/**
	 * Static handler with only a weak reference to the activity, so delayed messages such as the
	 * 1500 ms payment polls do not keep a finished activity in memory; each message is dropped
	 * once the activity has been collected.
	 */
	public static class ActivityHandler extends Handler {
		public WeakReference<BillPayServiceStateActivity> activityRef = null;

		public ActivityHandler(BillPayServiceStateActivity activity) {
			this.activityRef = new WeakReference<BillPayServiceStateActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BillPayServiceStateActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			// msg.obj is a JSON array of payment types as a string. The list is replaced, the
			// first type is selected and shown in the pay-method row, and the cash amount is
			// reloaded for that type. With an empty list get(0) throws, and the catch then leaves
			// the row without its click listener.
			case 11:
				try {
					activity.paymentMethods.clear();
					ArrayList<PaymentBean> payMethods = GsonUtils.parseJsonWithType((String) msg.obj,
							new TypeToken<ArrayList<PaymentBean>>() {
							});
					if (payMethods != null)
						activity.paymentMethods.addAll(payMethods);

					activity.selectedPayment = activity.paymentMethods.get(0);

					TextView textview = (TextView) activity.cashPayMethodLayout
							.findViewWithTag("detail");
					textview.setText(activity.selectedPayment.PayName);

					activity.cashPayMethodLayout
							.setOnClickListener(activity.clickListener);
					activity.refreshCashAmount();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// Result of a local card read. States 2 and 5 go on to 14; state 6 goes on only when
			// Tips is 0, is refused when Tips is 2, and otherwise asks the user whether to
			// continue. Any other state shows an alert naming the state and resets through 52.
			case 12:
				activity.dismissProgress();
				if (activity.member != null) {
					try {
						if (activity.member.StateId == 2) {
							sendEmptyMessage(14);
						} else if (activity.member.StateId == 5) {
							sendEmptyMessage(14);
						} else if (activity.member.StateId == 6) {
							if (activity.member.Tips == 0) {
								sendEmptyMessage(14);
							} else {
								if (activity.member.Tips == 2) {
									Utils.showAlert("会员结账",
											"此卡已过期,处于禁用状态，不能用于消费。",
											activity.getFragmentManager());
									sendEmptyMessage(52);
								} else {
									// Both dialog buttons lead to a message: confirming continues
									// the read through 14, cancelling clears the member through
									// 52.
									Utils.TwoButtonAlertFragment dialog = Utils.TwoButtonAlertFragment
											.newInstance("此卡已过期,是否继续消费?",
													"会员结账", -1);
									dialog.setStyle(
											0,
											R.style.AppTheme_PopupOverlay);
									dialog.setListener(new Utils.ChoiceListener() {

												@Override
												public void onConfirm(String title, String message,
														int arg1) {
													sendEmptyMessage(14);
												}

												@Override
												public void onCancel2(String arg0,
														String arg1, int arg2) {
													sendEmptyMessage(52);
												}
											});
									dialog.show(activity.getFragmentManager(),
											"AlertDialogFragment");
								}
							}
						} else {
							Utils.showAlert("排钟结账",
									"此卡处于" + Utils.getCardDes(activity.member.StateId) + "状态，不能用于消费。",
									activity.getFragmentManager());
							sendEmptyMessage(52);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					sendEmptyMessage(52);
				}
				break;
			// Shows the member's arrears. msg.obj may be a String or a Double, and loadArrears
			// sends a Double. The first button opens RepaymentActivity with the amount and card
			// id; the second has a null listener, so it only closes the dialog and checkout goes
			// on.
			case 13:
				/** 提示欠款信息 */
				try {
					activity.arrears = msg.obj instanceof String ? Double.parseDouble((String) msg.obj) : (Double) msg.obj;

					DialogUtils
							.createTwoButtonDialog(
									activity,
									"提示",
									"当前会员："
											+ activity.member.Name
											+ "有欠款,欠款金额为"
											+ activity.arrears + "元。是否去还款？",
									"还款", "继续消费", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													activity,
													RepaymentActivity.class);
											intent.putExtra("amount",
													activity.arrears);
											intent.putExtra("playVoice", false);
											intent.putExtra("cardid",
													activity.member.CardId);
											activity.startActivity(intent);
										}
									}, null).show();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// Shows an accepted local member. requestMemberSum makes the server recompute the bill
			// for this card and then reloads checkout data. The keyboard is hidden and focus moved
			// off the number field, and coupons are fetched without toasts; fetchVipCoupons
			// returns at once if the amount field is still empty.
			case 14:
				if (activity.member != null) {
					activity.requestMemberSum(activity.member.CardId);
					try {
						activity.vipPasswordEdit.setVisibility(View.VISIBLE);
						activity.vipTypeText.setText(activity.member.MemberType);
						activity.vipNameText.setText(activity.member.Name);
						activity.vipNumberEdit.setText(activity.member.CardId);
						activity.vipBalanceText
								.setText(Utils.decimalFormat
										.format(activity.member.Amount));
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					activity.vipInfoLayout.setVisibility(View.VISIBLE);

					if (activity.inputMethodManager.isActive()) {
						activity.inputMethodManager.hideSoftInputFromWindow(
								activity.vipNumberEdit.getWindowToken(), 0);
					}

					activity.vipNameParentLayout.requestFocusFromTouch();

					activity.fetchVipCoupons(false);
				} else {
					sendEmptyMessage(52);
				}
				break;
			// Same state checks as message 12, but for a remote card read: accepted cards continue
			// to 19, and a null member shows an alert instead of resetting silently.
			case 15:
				activity.dismissProgress();
				if (activity.member != null) {
					try {
						if (activity.member.StateId == 2) {
							sendEmptyMessage(19);
						} else if (activity.member.StateId == 5) {
							sendEmptyMessage(19);
						} else if (activity.member.StateId == 6) {
							if (activity.member.Tips == 0) {
								sendEmptyMessage(19);
							} else {
								if (activity.member.Tips == 2) {
									Utils.showAlert("会员结账",
											"此卡已过期,处于禁用状态，不能用于消费。",
											activity.getFragmentManager());
									sendEmptyMessage(52);
								} else {
									Utils.TwoButtonAlertFragment dialog = Utils.TwoButtonAlertFragment
											.newInstance(
													"此卡已过期,是否继续消费?", "会员结账", -1);
									dialog.setStyle(
											0,
											R.style.AppTheme_PopupOverlay);
									dialog.setListener(new Utils.ChoiceListener() {

												@Override
												public void onConfirm(String title, String message,
														int arg1) {
													sendEmptyMessage(19);
												}

												@Override
												public void onCancel2(String arg0,
														String arg1, int arg2) {
													sendEmptyMessage(52);
												}
											});
									dialog.show(activity.getFragmentManager(),
											"AlertDialogFragment");
								}
							}
						} else {
							Utils.showAlert("排钟结账",
									"此卡处于"
											+ Utils.getCardDes(activity.member.StateId)
											+ "状态，不能用于消费。", activity.getFragmentManager());
							sendEmptyMessage(52);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					Utils.showAlert("排钟结账", "没有找到匹配数据",
							activity.getFragmentManager());
					sendEmptyMessage(52);
				}
				break;
			// Fills in the member fields without reloading amounts or coupons; a null member shows
			// an alert and resets through 52.
			case 16:
				if (activity.member != null) {
					try {
						activity.vipPasswordEdit.setVisibility(View.VISIBLE);
						activity.vipTypeText.setText(activity.member.MemberType);
						activity.vipNameText.setText(activity.member.Name);
						activity.vipNumberEdit.setText(activity.member.CardId);
						activity.vipBalanceText
								.setText(Utils.decimalFormat
										.format(activity.member.Amount));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					activity.vipInfoLayout.setVisibility(View.VISIBLE);
					activity.vipNameParentLayout.requestFocusFromTouch();
				} else {
					Utils.showAlert("排钟结账", "没有找到匹配数据",
							activity.getFragmentManager());
					sendEmptyMessage(52);
				}
				break;
			// Same as 16, but first dismisses the loading dialog.
			case 17:
				activity.dismissProgress();
				if (activity.member != null) {
					try {
						activity.vipPasswordEdit.setVisibility(View.VISIBLE);
						activity.vipTypeText.setText(activity.member.MemberType);
						activity.vipNameText.setText(activity.member.Name);
						activity.vipNumberEdit.setText(activity.member.CardId);
						activity.vipBalanceText
								.setText(Utils.decimalFormat
										.format(activity.member.Amount));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					activity.vipInfoLayout.setVisibility(View.VISIBLE);
					activity.vipNameParentLayout.requestFocusFromTouch();
				} else {
					Utils.showAlert("排钟结账", "没有找到匹配数据",
							activity.getFragmentManager());
					sendEmptyMessage(52);
				}
				break;
			// Shows a remote member. The sum request is posted to the application's handler with
			// the member type, and its success reloads checkout data. member is not checked here;
			// message 15 only sends 19 after it has checked that member is not null.
			case 19:
				// 远程消费
				activity.app.getHandler().post(new Runnable() {
					@Override
					public void run() {
						activity.requestRemoteMemberSum(activity.member.MemberType);

					}
				});
				activity.vipPasswordEdit.setVisibility(View.VISIBLE);
				activity.vipTypeText.setText(activity.member.MemberType);
				activity.vipNameText.setText(activity.member.Name);
				activity.vipNumberEdit.setText(activity.member.CardId);
				activity.vipBalanceText.setText(Utils.decimalFormat
						.format(activity.member.Amount));

				activity.vipInfoLayout.setVisibility(View.VISIBLE);

				if (activity.inputMethodManager.isActive()) {
					activity.inputMethodManager.hideSoftInputFromWindow(
							activity.vipNumberEdit.getWindowToken(), 0);
				}

				activity.vipNameParentLayout.requestFocusFromTouch();
				break;
			// Picks the first entry of the application's extra list as the default shop, shows its
			// ShopName, stores its Id in shopId and makes the shop row clickable and visible.
			case 22:
				if (activity.app.getExtraList() != null) {
					try {
						JSONObject shopItem = activity.app.getExtraList().getJSONObject(0);
						TextView textview = (TextView) activity.vipShopLayout
								.findViewWithTag("detail");
						textview.setText(shopItem.getString("ShopName"));
						activity.shopId = shopItem.getInt("Id");
						activity.vipShopLayout
								.setOnClickListener(activity.clickListener);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (activity.vipShopLayout.getVisibility() == View.GONE)
						activity.vipShopLayout.setVisibility(View.VISIBLE);
				}
				break;
			// Remote member together with a shop index in msg.arg1. Only Tips 0 is accepted: the
			// remote sum is requested and the shop at that index is selected. Any other Tips
			// resets through 52 and returns before the info layout is shown, with a stricter
			// message when Tips is 2.
			case 45:
				activity.dismissProgress();
				if (activity.member != null) {
					try {
						if (activity.member.Tips == 0) {
							String memberType = activity.member.MemberType;
							activity.app.getHandler().post(new Runnable() {
								@Override
								public void run() {
									activity.requestRemoteMemberSum(memberType);

								}
							});
							JSONObject shopItem = activity.app.getExtraList().getJSONObject(msg.arg1);
							TextView textview = (TextView) activity.vipShopLayout
									.findViewWithTag("detail");
							textview.setText(shopItem.getString("ShopName"));
							activity.shopId = shopItem.getInt("Id");
							activity.vipPasswordEdit.setVisibility(View.VISIBLE);
							activity.vipTypeText.setText(activity.member.MemberType);
							activity.vipNameText.setText(activity.member.Name);
							activity.vipNumberEdit.setText(activity.member.CardId);
							activity.vipBalanceText.setText(Utils.decimalFormat
									.format(activity.member.Amount));
						} else {
							sendEmptyMessage(52);
							Utils.showAlert("远程消费", activity.member.Tips == 2 ? "本卡已过期，禁止使用"
											: "本卡已过期", activity.getFragmentManager());
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					activity.vipInfoLayout.setVisibility(View.VISIBLE);

					if (activity.inputMethodManager.isActive()) {
						activity.inputMethodManager.hideSoftInputFromWindow(
								activity.vipNumberEdit.getWindowToken(), 0);
					}

					activity.vipNameParentLayout.requestFocusFromTouch();
				} else {
					Utils.showAlert("排钟结账", "没有找到匹配数据",
							activity.getFragmentManager());
					sendEmptyMessage(52);
				}
				break;
			// Delivers the cash total computed in loadCheckoutData into both the read-only and the
			// editable cash field.
			case 50:
				activity.dismissProgress();
				activity.cashTotalText
						.setText(activity.consumeAmount);
				activity.cashAmountEdit
						.setText(activity.consumeAmount);
				break;
			// Delivers the member total; coupons are fetched again because their eligibility
			// depends on the amount that has just changed.
			case 51:
				activity.dismissProgress();
				activity.vipTotalText
						.setText(activity.totalConsume);
				activity.vipAmountEdit
						.setText(activity.totalConsume);
				activity.fetchVipCoupons(false);
				break;
			// Common reset after a failed or refused card read: the member is cleared, the info
			// block hidden and the cash tab button re-enabled.
			case 52:
				activity.dismissProgress();
				activity.member = null;
				if (activity.vipInfoLayout.getVisibility() == View.VISIBLE) {
					activity.vipInfoLayout.setVisibility(View.GONE);
				}
				activity.cashCheckoutButton.setEnabled(true);
				break;
			// Error dialog from refreshCashAmount. The activity is its listener, and the
			// activity's two-argument onConfirm and onCancelled both call finish.
			case 53: {
				Utils.SingleButtonAlertFragment dialog = Utils.SingleButtonAlertFragment.newInstance((String) msg.obj, "排钟结账");
				dialog.setStyle(0,
						R.style.AppTheme_PopupOverlay);
				dialog.setListener(activity);
				dialog.show(activity.getFragmentManager(),
						"AlertDialogFragment");
			}
				break;
			// Checkout succeeded: shows a dialog whose listener ends the activity, then plays an
			// amount and balance announcement. Cash example: amount 80 with a coupon of 10 speaks
			// 70.0. Member example: balance 100, amount 150, discountAmount 20 speaks 130.0, and
			// the balance becomes -50 + 20 = -30, so payMode 2 speaks 30.0 after the overdraft
			// prompt.
			case 58: {
				activity.dismissProgress();
				Utils.SingleButtonAlertFragment dialog = Utils.SingleButtonAlertFragment.newInstance("结账成功", "排钟结账");
				dialog.setStyle(0,
						R.style.AppTheme_PopupOverlay);
				dialog.setListener(activity);
				dialog.show(activity.getFragmentManager(),
						"AlertDialogFragment");

				ArrayList<Integer> voiceIds = new ArrayList<Integer>();
				voiceIds.add(R.raw.bencishoufeijine);
				if (activity.cashCheckoutLayout.getVisibility() == View.VISIBLE) {

					if (activity.selectedCashCoupon != null) {
						double payAmount = AppUtils.subtractDouble(Double.parseDouble(activity.cashAmountEdit
								.getText().toString()), activity.selectedCashCoupon.FaceValue);
						voiceIds.addAll(VoicePlayer.getInstance(activity.app)
								.amountToVoice("" + payAmount));
					} else {
						voiceIds.addAll(VoicePlayer.getInstance(activity.app)
								.amountToVoice(activity.cashAmountEdit
										.getText().toString()));
					}
				} else {
					try {
						// The balance is parsed from the displayed text, not from member.Amount,
						// so it reflects what the user saw; a parse error skips the member voice
						// part, but the closing prompt and playback still run.
						double balance = Double.parseDouble(activity.vipBalanceText
								.getText().toString());
						balance = balance
								- Double.parseDouble(activity.vipAmountEdit
										.getText().toString());
						if(activity.discountAmount>0.0){
							double payAmount = AppUtils.subtractDouble(Double
									.parseDouble(activity.vipAmountEdit.getText()
											.toString()), activity.discountAmount);
							voiceIds.addAll(VoicePlayer.getInstance(activity.app)
									.amountToVoice(payAmount + ""));

							balance=AppUtils.addDouble(
									balance,activity.discountAmount);
						}else{
							voiceIds.addAll(VoicePlayer.getInstance(activity.app)
									.amountToVoice(activity.vipAmountEdit
											.getText().toString()));
						}

                        if (activity.payMode==2) {
                            // 欠款
                            voiceIds.add(R.raw.qiankuan);
                            voiceIds.addAll(VoicePlayer.getInstance(activity.app)
                                    .amountToVoice(Math.abs(balance) + ""));
                        } else if(activity.payMode==1){
                            // 补差价
                            voiceIds.add(R.raw.buchajiajine);
                            voiceIds.addAll(VoicePlayer.getInstance(activity.app)
                                    .amountToVoice(Math.abs(balance) + ""));
                        }else {
                            voiceIds.add(R.raw.kaneiyue);
                            voiceIds.addAll(VoicePlayer.getInstance(activity.app)
                                    .amountToVoice(balance > 0 ? balance
                                            + "" : "0"));
                        }
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				voiceIds.add(R.raw.xiexieguanglin);

				VoicePlayer.getInstance(activity.app).playList(voiceIds);
			}
			break;
			// Checkout request failed: alerts with the server message and re-enables both submit
			// buttons so the user can retry.
			case 59:
				activity.dismissProgress();
				Utils.showAlert("结账失败", (String) msg.obj,
						activity.getFragmentManager());
				activity.vipSubmitButton.setEnabled(true);
				activity.cashSubmitButton.setEnabled(true);
				break;
			// Card read failed: alerts, then clears any member through 52.
			case 61:
				activity.dismissProgress();
				Utils.showAlert("读取失败", (String) msg.obj,
						activity.getFragmentManager());
				sendEmptyMessage(52);
				break;
			// One step of the payment poll; msg.obj carries the mode to query again.
			case 911:
				activity.queryPayment((Integer) msg.obj);
				break;
			case 912:
				activity.dismissProgress();
				break;
			// Re-enables both submit buttons. Several paths send it with a 1000 ms delay after
			// disabling the buttons, so they come back even if the dialog shown in between is
			// simply dismissed.
			case 993:
				activity.vipSubmitButton.setEnabled(true);
				activity.cashSubmitButton.setEnabled(true);
				break;

			default:
				super.handleMessage(msg);
				break;
			}
		}

	}

	/**
	 * 查询支付状态
	 */
	public final void queryPayment(final int mode) {
		// Stops polling when there is no QR bill, or when in QR-display mode the dialog has
		// already been cleared. A failed query reposts 911 after 1500 ms, which keeps polling
		// until a success or until the dialog's dismiss listener removes pending 911 messages.
		if ((paymentState==1 && dialog==null )||
				payQrCode==null){
			return;
		}

		HashMap<String, Object> params = new HashMap<>();
		params.put("BillNo", payQrCode.BillNo);
		params.put("Mode", mode);
		HttpClient.post(this, "http://app.shop.example/AppApi/Api/PaymentQuery",
				params, new ResponseCallback<String>(getApplicationContext()) {

					@Override
					public void onFailure(Throwable error, int errCode,
							String errMsg) {
						Message msg = new Message();
						msg.what = 911;
						msg.obj=mode;
						handler.sendMessageDelayed(msg,1500);
					}

					@Override
					public void onSuccess(String result, int status,
							String message) {
						// 判断paymentState状态 0为扫码支付 1为显示收款码
						ToastUtils.show(getApplicationContext(),"操作完成");
						// In scan mode (0) a paid result checks out straight away. In display mode
						// (1) it checks out only while the QR dialog is still showing. The
						// checkout call must run before dialog.dismiss(), because the dismiss
						// listener sets payQrCode to null and both checkouts read
						// payQrCode.BillNo.
						if(paymentState==0){
							// 结账
							if (vipCheckoutScroll.getVisibility() == View.VISIBLE) {
								submitMemberCheckout(member.CardId,payMode,selectedPayment.PayId,payQrCode.BillNo);
							} else {
								cashCheckout();
							}
						}else{
							// 显示收款码
							if (dialog==null || !dialog.isShowing()){
								return;
							}
							if(vipCheckoutScroll.getVisibility()==View.VISIBLE){
								submitMemberCheckout(member.CardId,payMode,selectedPayment.PayId,payQrCode.BillNo);
							}else{
								cashCheckout();
							}
							dialog.dismiss();
							dialog = null;
						}
					}

				});

	}

	/** 请求结账金额 */
	public final void requestCashSumAmount() {
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("Mode", billMode);
		body.put("BillNo", billNo);
		body.put("PayId", 1);
		HttpClient.post(getApplicationContext(),
				"http://app.shop.example/AppApi/Api/BellCashSumAmount", body,
				new ResponseCallback(getApplicationContext()) {

					@Override
					public void onFailure(Throwable error, int errCode,
							String errMsg) {
						ToastUtils.show(getApplicationContext(),errMsg);

						dismissProgress();
						handler.sendEmptyMessageDelayed(993, 1000);
					}

					@Override
					public void onSuccess(Object result, int status,
							String message) {
						loadCheckoutJson();
					}
				});
	}

	/** 提交会员结账 */
	public final void submitMemberCheckout(String cardId, int payMode, int buChaJiaPayId, String buChaJiaPayBillNo) {
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("Mode", cardMode);
		body.put("PayMode", payMode);
		body.put("BillMode", billMode);
		body.put("BillNo", getIntent().getStringExtra("billId"));
		body.put("CardId", cardId);
		body.put("Passwd", vipPasswordEdit.getText().toString());
		body.put("Amount", vipAmountEdit.getText().toString());

		// 远程接口使用
		String remoteCloudUser = member.RemoteCloudUser;
		body.put("RemoteCloud", remoteCloudUser == null ? "" : remoteCloudUser);
		body.put("BuChaJiaPayId", buChaJiaPayId);

		// 优惠券
		if (selectedVipCoupon != null && !TextUtils.isEmpty(selectedVipCoupon.CardId)) {
			body.put("CashCoupon", selectedVipCoupon.CardId);
		}
		body.put("BuChaJiaPayBillNo", buChaJiaPayBillNo);

		String remarks = remarksEdit.getText().toString();
		if (!TextUtils.isEmpty(remarks)) {
			body.put("Remark", remarks);
		}

		HttpClient.post(getApplicationContext(),
				"http://app.shop.example/AppApi/Api/BellMemberCheckout", body,
				new ResponseCallback<String>(getApplicationContext()) {

					@Override
					public void onFailure(Throwable error, int errCode,
							String errMsg) {
						Message msg = handler.obtainMessage(59);
						msg.obj = errMsg;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String result, int status,
							String message) {
						handler.sendEmptyMessage(58);
						if(wxBinding!=null){
							Intent i=new Intent(BillPayServiceStateActivity.this,WxQRCodeActivity.class);
							i.putExtra("data",wxBinding);
							startActivity(i);
						}
					}
				});
	}

	/**
	 * Receives the confirm button of the two-button dialogs and branches on the dialog title. Both
	 * submit buttons are disabled first. For the member title, a balance of 100 against a total of
	 * 130 gives -30, which asks for a fill-price payment (1) or an overdraft (2); a balance of
	 * zero or more checks out with 0.
	 */
	@Override
	public void onConfirm(String title, String message, int arg1) {
		vipSubmitButton.setEnabled(false);
		cashSubmitButton.setEnabled(false);

		if ("会员结账".equals(title)) {
			progressDialog=LoadingDialog.show(this);
			double balance = member.Amount - Double.parseDouble(totalConsume);
			// 余额小于0时需要补差价
			if (balance >= 0) {
				memberCheck(member.CardId,0);
			}else{
				DialogUtils.createTwoButtonDialog(BillPayServiceStateActivity.this, null, "会员"+member.Name+"本次现金补差价金额为"+Math.abs(balance)+"元", "补差价", "透支", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						memberCheck(member.CardId,1);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						memberCheck(member.CardId,2);
					}
				});
			}
		} else if ("现金结账".equals(title)) {
			// Nothing is sent when no payment method has been chosen but a cash amount already
			// exists.
			if(selectedPayment==null && consumeAmount!=null){
				return;
			}

            // Net-pay methods offer scan (0) or show-QR (1); the chosen position is stored in
            // paymentState. The coupon face value is taken off the amount first, for example 80 -
            // 10 gives "70.0". Scanning opens ScanActivity with request code 20 and sets
            // awaitingScan so the next onResume does not reload the amounts.
            if(selectedPayment!=null && selectedPayment.IsNetPay){
                String[] qrCodeStr=new String[]{"扫码支付","显示收款码"};
				DialogUtils.showListDialog(BillPayServiceStateActivity.this, "请选择", qrCodeStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
						cashSubmitButton.setEnabled(true);
						paymentState=which;
						double amount=Double.parseDouble(consumeAmount);
                        // 优惠券
                        if (selectedCashCoupon!=null &&
                                !TextUtils.isEmpty(selectedCashCoupon.CardId)) {
                            amount= AppUtils.subtractDouble(amount
                                    ,selectedCashCoupon.FaceValue);
                        }
						if(which==0){
							Intent intent=new Intent(BillPayServiceStateActivity.this,ScanActivity.class);
							intent.putExtra("amount",String.valueOf(amount));
							intent.putExtra("is_scan_pay",true);
							startActivityForResult(intent,20);
							awaitingScan = true;
						}else{
							requestPaymentQr(1,String.valueOf(amount));
						}
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cashSubmitButton.setEnabled(true);
                    }
                });
            }else{
                cashCheckout();
            }
		}
	}

	/** 加载消费金额 */
	public final void refreshCashAmount() {
		if(selectedPayment==null){
			return;
		}
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("Mode", billMode);
		body.put("BillNo", billNo);
		body.put("PayId", selectedPayment.PayId);
		HttpClient.post(getApplicationContext(),
				"http://app.shop.example/AppApi/Api/BellCashSumAmount", body,
				new ResponseCallback(getApplicationContext()) {

					@Override
					public void onFailure(Throwable error, int errCode,
							String errMsg) {
						Message msg = handler.obtainMessage(53);
						msg.obj = errMsg;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(Object result, int status,
							String message) {
						loadCheckoutData();
					}
				});
	}

	/** 现金结账 */
	public final void cashCheckout() {
		progressDialog=LoadingDialog.show(this);
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("Mode", billMode);
		body.put("BillNo", getIntent().getStringExtra("billId"));
		body.put("PayId", selectedPayment.PayId);
		body.put("PayBillNo",payQrCode!=null?payQrCode.BillNo:"");

		if (selectedCashCoupon!=null && !TextUtils.isEmpty(selectedCashCoupon.CardId)) {
			body.put("CashCoupon", selectedCashCoupon.CardId);
		}
		String phone = !TextUtils.isEmpty(phoneEdit.getText().toString()) ? phoneEdit.getText().toString() : "";
		body.put("Phone", phone);
		HttpClient.post(getApplicationContext(),
				"http://app.shop.example/AppApi/Api/BellCashCheckout", body,
				new ResponseCallback<String>(getApplicationContext()) {

					@Override
					public void onFailure(Throwable error, int errCode,
							String errMsg) {
						Message msg = handler.obtainMessage(59);
						msg.obj = errMsg;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String result, int status,
							String message) {
						app.onReset();
						handler.sendEmptyMessage(58);
					}
				});
	}

	/**
	 * Stores the pay mode before sending, so message 58 can later pick the matching announcement.
	 * The reply goes to PaymentListCallback together with the same pay mode and card id.
	 */
	public final void memberCheck(String cardId,int buChaJiaPayId) {
		payMode = buChaJiaPayId;
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("Mode", cardMode);
		body.put("PayMode", buChaJiaPayId);
		body.put("BillMode", billMode);
		body.put("BillNo", getIntent().getStringExtra("billId"));
		body.put("CardId", cardId);
		body.put("Passwd", vipPasswordEdit.getText().toString());
		body.put("MemberType", member.MemberType);
		body.put("Amount", member.Amount);

		// 远程接口使用
		String remoteCloudUser = member.RemoteCloudUser;
		body.put("RemoteCloud", remoteCloudUser == null ? "" : remoteCloudUser);

		HttpClient.post(getApplicationContext(),
				"http://app.shop.example/AppApi/Api/BellMemberCheck", body,
				new PaymentListCallback(this, getApplicationContext(), buChaJiaPayId, cardId));
	}

	/**
	 * Clears the reference only after dismissing a dialog that is showing; a dialog that exists
	 * but is not showing stays referenced.
	 */
	public final void dismissProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	/** 加载结账数据 */
	public final void loadCheckoutData() {
		progressDialog=LoadingDialog.show(this);
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("Mode", billMode);
		body.put("BillNo", billNo);
		HttpClient.post(getApplicationContext(), "http://app.shop.example/AppApi/Api/GetBellCheckoutData",
				body,
				new ResponseCallback<ArrayList<BellItemBean>>(
						getApplicationContext()) {

					@Override
					public void onFailure(Throwable error, int errCode,
							String errMsg) {
						ToastUtils.show(getApplicationContext(),errMsg);

						handler.sendEmptyMessage(912);
					}

					@Override
					public void onSuccess(ArrayList<BellItemBean> result,
							int status, String message) {
						if (result == null) {
							handler.sendEmptyMessage(912);
							return;
						}

						try {
							billItems = result;

							double amount = 0;
							StringBuilder ids = new StringBuilder();
							for (int index = 0; index < billIdArray.length(); index++) {
								JSONObject bill = billIdArray.getJSONObject(index);
								// ids is emptied for each bill and then filled with the ServiceId
								// of every item, matched or not, so after the loop billIds holds
								// every item's ServiceId once; only the amount depends on
								// matching.
								ids.setLength(0);

								if (billMode == 1) {
									int billId = bill.getInt("Id");
									for (int cur = 0; cur < result.size(); cur++) {
										BellItemBean item = result.get(cur);
										ids.append("" + item.ServiceId);
										if (cur < result.size() - 1) {
											ids.append(",");
										}
										if (billId == item.Id) {
											amount = AppUtils.addDouble(amount,
													item.Amount);
										}
									}
								} else {
									String billId = bill.getString("Id");

									for (int cur = 0; cur < result.size(); cur++) {
										BellItemBean item = result.get(cur);
										if (billId.equals(item.BillNo)) {
											amount = AppUtils.addDouble(amount,
													item.Amount);
										}
										ids.append("" + item.ServiceId);
										if (cur < result.size() - 1) {
											ids.append(",");
										}
									}
								}
								billIds = ids.toString();
							}

							if (cashCheckoutLayout.getVisibility() == View.VISIBLE) {
								consumeAmount = Utils.decimalFormat
										.format(amount);
								handler.sendEmptyMessage(50);
							} else {
								totalConsume = Utils.decimalFormat
										.format(amount);
								handler.sendEmptyMessage(51);
							}

						} catch (Exception e) {
							handler.sendEmptyMessage(912);
							ToastUtils.show(getApplicationContext(),"数据出错了");
							e.printStackTrace();
						}
					}
				});
	}

	/** 加载优惠券 */
	public final void fetchCashCoupons(final boolean showToast) {
		String phone = phoneEdit.getText().toString();
		if (phone.length() < 11) {
			if (showToast) {
				ToastUtils.show(getApplicationContext(), phoneEdit.getHint().toString());
			}
			return;
		}
		if (TextUtils.isEmpty(cashAmountEdit.getText())) {
			if (showToast) {
				ToastUtils.show(getApplicationContext(), "请输入收费金额");
			}
			return;
		}
		double amount = Double.parseDouble(cashAmountEdit.getText().toString());
		CouponService couponService = new CouponService(BillPayServiceStateActivity.this);
		couponService.fetchCoupons(2, billIds, amount, phone,
				new CouponService.CouponCallback() {

					@Override
					public void onError(int errCode, String errMsg) {
						cashCoupons.clear();
						selectedCashCoupon =null;
						cashCouponText.setText(getString(R.string.no_coupon_use));
						if (showToast) {
							ToastUtils.show(BillPayServiceStateActivity.this, errMsg);
						}
					}

					@Override
					public void onSuccess(ArrayList<CouponBean> result, int count,
							String message) {
						selectedCashCoupon = null;
						cashCoupons.clear();

						if(showToast && (result==null || result.size()==0)){
							ToastUtils.show(BillPayServiceStateActivity.this, message);
						}

						if(result!=null && result.size()>0){
							cashCoupons.addAll(result);
							selectedCashCoupon = cashCoupons.get(0);
							cashCouponText.setText(selectedCashCoupon.RuleName
									+(selectedCashCoupon.FaceValue>0?"\n面值："+selectedCashCoupon.FaceValue+"元":""));
						}else{
							cashCouponText.setText(getString(R.string.no_coupon_use));
						}
					}
				});
	}
	/** 加载补差价设置 */
    public final void loadFillPriceSetting(){
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("KeyName", "FillPrice");
        HttpClient.post(BillPayServiceStateActivity.this,
                "http://app.shop.example/AppApi/Api/GetSystemSetting", body, new ResponseCallback<String>(
                BillPayServiceStateActivity.this) {

            @Override
            public void onFailure(Throwable error, int errCode, String errMsg) {
                dismissProgress();
                ToastUtils.show(app, errMsg);
				handler.sendEmptyMessageDelayed(993, 1000);
            }

            @Override
            public void onSuccess(String result, int status, String message) {
                if(result.equals("按现金收费补差价")){
                    payMode=1;
                    requestCashSumAmount();
                }else{
                    showBalanceDialog();
                }
            }
        });
    }

	/** 加载欠款 */
	public final void loadArrears() {
		arrears = 0;
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("Mode", cardMode);
		body.put("CardId", member.CardId);

		// 远程接口使用
		String remoteCloudUser = member.RemoteCloudUser;
		body.put("RemoteCloudUser",
				remoteCloudUser == null ? "" : remoteCloudUser);
		HttpClient.post(this, "http://app.shop.example/AppApi/Api/GetMemberArrears", body,
				new ResponseCallback<String>(BillPayServiceStateActivity.this) {

					@Override
					public void onSuccess(String result, int status,
							String message) {
						if (TextUtils.isEmpty(result) || result.equals("0") || result.equals("0.0") || result.equals("0.00")) {
							return;
						}

						Message msg = handler.obtainMessage(13);
						msg.obj = Double.parseDouble(result);
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(Throwable error, int errCode,
							String errMsg) {
					}
				});
	}

    /**
     * The QR or scan payment currently in progress. Its BillNo is polled by queryPayment and sent
     * with the checkout; the QR dialog's dismiss listener sets it back to null.
     */
    public PayQrCodeBean payQrCode;
    /**
     * Creates a payment for the amount and shows its QR image in a square dialog sized to 60% of
     * the screen width, for example 648 px on a 1080 px wide screen. The image skips the disk
     * cache, and tapping outside does not close the dialog. The amount is spoken, and the first
     * poll is sent 1500 ms later; a null result does nothing.
     */
    public final void requestPaymentQr(final int mode,final String amount){
        HashMap<String, Object> params = new HashMap<>();
		params.put("Mode",mode);
		params.put("Amount",amount);
		HttpClient.post(BillPayServiceStateActivity.this, "http://app.shop.example/AppApi/Api/Payment", params, new ResponseCallback<PayQrCodeBean>(
				getApplicationContext()) {


			@Override
			public void onSuccess(PayQrCodeBean result, int status, String message) {
				if (result!=null)
				{
					payQrCode=result;
					View qrView = LayoutInflater.from(BillPayServiceStateActivity.this).inflate(R.layout.pay_qrcode_imageview, null);
					ImageView qrImage = (ImageView) qrView.findViewById(R.id.imageview);
					int width=(int) (ScreenUtils.getScreenWidth(
							BillPayServiceStateActivity.this)*0.6);
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width,width);

					qrImage.setLayoutParams(params);
					qrImage.setBackgroundColor(Color.BLACK);

					Glide
							.with(BillPayServiceStateActivity.this)
							.load(result.QrCodeUrl)
							.diskCacheStrategy(
									DiskCacheStrategy.NONE)
							.into(qrImage);
					dialog = DialogUtils.createCustomDialog(BillPayServiceStateActivity.this,
							"  ", null, null, "取消", null, null,qrView);
					dialog.show();
					dialog.setCanceledOnTouchOutside(false);
					// Closing the dialog by any means drops the payment and cancels pending polls,
					// so a late poll cannot check out a payment the user abandoned.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							payQrCode=null;
							handler.removeMessages(911);
						}
					});
					VoicePlayer.getInstance(app).speak(1,amount);
					Message msg = new Message();
					msg.what = 911;
					msg.obj=mode;
					handler.sendMessageDelayed(msg,1500);
				}
			}

			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2) {
				ToastUtils.show(BillPayServiceStateActivity.this,arg2);
			}
		});
    }

	/** 请求远程会员金额 */
	public final void requestRemoteMemberSum(String typeName) {
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("Mode", billMode);
		body.put("BillNo", billNo);
		body.put("TypeName", typeName);
		body.put("RechargeDate", member.RechargeDate);
		HttpClient.post(getApplicationContext(),
				"http://app.shop.example/AppApi/Api/BellRemoteMemberSumAmount", body,
				new ResponseCallback<String>(getApplicationContext()) {

					@Override
					public void onFailure(Throwable error, int errCode,
							String errMsg) {
						ToastUtils.show(getApplicationContext(),errMsg);

					}

					@Override
					public void onSuccess(String result, int status,
							String message) {
						loadCheckoutData();
					}
				});
	}

	/** 请求会员消费金额 */
	public final void requestMemberSum(String cardId) {
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("Mode", billMode);
		body.put("BillNo", billNo);
		body.put("CardId", cardId);
		HttpClient.post(getApplicationContext(),
				"http://app.shop.example/AppApi/Api/BellMemberSumAmount", body,
				new ResponseCallback<String>(getApplicationContext()) {

					@Override
					public void onFailure(Throwable error, int errCode,
							String errMsg) {
						ToastUtils.show(getApplicationContext(),errMsg);

					}

					@Override
					public void onSuccess(String result, int status,
							String message) {
						loadCheckoutData();
					}
				});
	}

	/** 加载会员优惠券 */
	public final void fetchVipCoupons(final boolean showToast) {
		if(member==null || TextUtils.isEmpty(vipAmountEdit.getText())){
			return;
		}
		String phone = member.Phone;
		double amount = Double.parseDouble(vipAmountEdit.getText().toString());
		CouponService couponService = new CouponService(BillPayServiceStateActivity.this);
		couponService.fetchCoupons(1, billIds, amount, phone,
				new CouponService.CouponCallback() {

					@Override
					public void onError(int errCode, String errMsg) {
						vipCoupons.clear();
						selectedVipCoupon =null;
						vipCouponText.setText(getString(R.string.no_coupon_use));
						if (showToast) {
							ToastUtils.show(BillPayServiceStateActivity.this, errMsg);
						}

					}

					@Override
					public void onSuccess(ArrayList<CouponBean> result, int count,
										  String message) {
						selectedVipCoupon = null;
						vipCoupons.clear();

						if(showToast && (result==null || result.size()==0)){
							ToastUtils.show(BillPayServiceStateActivity.this, message);
						}

						if(result!=null && result.size()>0){
							vipCoupons.addAll(result);
							selectedVipCoupon = vipCoupons.get(0);
							vipCouponText.setText(selectedVipCoupon.RuleName
									+(selectedVipCoupon.FaceValue>0?"\n面值："+selectedVipCoupon.FaceValue+"元":""));
						}else{
							vipCouponText.setText(getString(R.string.no_coupon_use));
						}
					}
				});
	}

	/** 加载结账项目 */
	public final void loadCheckoutJson() {
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("Mode", billMode);
		body.put("BillNo", billNo);
		HttpClient.post(getApplicationContext(),
				"http://app.shop.example/AppApi/Api/GetBellCheckoutData", body,
				new ResponseCallback<JsonArray>(getApplicationContext()) {

					@Override
					public void onFailure(Throwable error, int errCode,
							String errMsg) {
						ToastUtils.show(getApplicationContext(),errMsg);

						handler.sendEmptyMessage(912);
						handler.sendEmptyMessageDelayed(993, 1000);
					}

					@Override
					public void onSuccess(JsonArray result, int status,
							String message) {
						try {
							JSONArray array = new JSONArray(result.toString());

							double amount = 0;
							StringBuilder ids = new StringBuilder();
							for (int index = 0; index < billIdArray.length(); index++) {
								JSONObject bill = billIdArray.getJSONObject(index);
								ids.setLength(0);

								if (billMode == 1) {
									int billId = bill.getInt("Id");
									for (int cur = 0; cur < array.length(); cur++) {
										JSONObject item = array.getJSONObject(cur);

										if (billId == item.getInt("Id")) {
											amount += item.getDouble("Amount");
										}
										ids.append("" + item.getInt("ServiceId"));
										if (cur < array.length() - 1) {
											ids.append(",");
										}
									}
								} else {
									String billId = bill.getString("Id");

									for (int cur = 0; cur < array.length(); cur++) {
										JSONObject item = array.getJSONObject(cur);
										if (billId.equals(item.getString("BillNo"))) {
											amount += item.getDouble("Amount");
										}
										ids.append("" + item.getInt("ServiceId"));
										if (cur < array.length() - 1) {
											ids.append(",");
										}
									}
								}
								billIds = ids.toString();
							}

							totalConsume = Utils.decimalFormat.format(amount);
							handler.sendEmptyMessage(51);
							vipTotalText.setText(totalConsume);
							vipAmountEdit.setText(totalConsume);

							/** 结账提示 */
							showBalanceDialog();
						} catch (Exception e) {
							handler.sendEmptyMessage(912);
							handler.sendEmptyMessageDelayed(993, 1000);
							ToastUtils.show(getApplicationContext(),"数据出错了");
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Fetches the member's binding in the background; wxBinding is only read after a member
	 * checkout succeeds, to decide whether to open the binding QR screen. Errors set it to null.
	 */
	public void loadWxBinding() {
		if(member == null){
			return;
		}
		WxBindingRequest request = new WxBindingRequest(this);
		request.request(3, member.CardId,
				new WxBindingRequest.WxBindingCallback() {

					@Override
					public void onError(int errCode, String errMsg) {
						wxBinding = null;
					}

					@Override
					public void onSuccess(WxBindingBean result, int count, String message) {
						wxBinding = result;
					}
				});
	}
	public WxBindingBean wxBinding;
	/**
	 * 加载会员信息
	 *
	 * @param bean 会员实体
	 * @param msgTag  显示会员时使用
	 */
	public final void applyMember(final LoadMemberBean bean,int msgTag) {
		// member and the view fields are set before the message is sent, so the handler's state
		// checks see the new member. Message tag 12 comes from a local read and 15 from a remote
		// one. The password field is hidden when ExistPasswd is 0. Arrears and binding are then
		// loaded in parallel.
		member=bean;
		vipInfoLayout.setVisibility(View.VISIBLE);
		vipTypeText.setText(bean.MemberType);
		vipNameText.setText(bean.Name);
		vipBalanceText.setText(Utils.decimalFormat.format(bean.Amount));
		vipAmountEdit.setText(totalConsume);
		vipNumberEdit.setText(member.CardId);
		vipPasswordEdit.setVisibility(bean.ExistPasswd == 0 ? View.GONE : View.VISIBLE);

		Message msg=handler.obtainMessage(msgTag);
		handler.sendMessage(msg);

		loadArrears();
		loadWxBinding();
	}
	/** 读普通会员 */
	public final void readCard() {
		// Reads a local card; it only runs when cardMode is 1, so the read button sets cardMode
		// first. reloadRequired is cleared because the card read reloads amounts anyway. Several
		// matching cards open a picker, a single card is applied directly, and none resets through
		// 52. A failure alerts through 61 and also shows a toast.
		final String cardno = vipNumberEdit.getText().toString();
		reloadRequired = false;

		if (cardMode == 1) {
			progressDialog=LoadingDialog.show(this);
			HashMap<String, Object> body = new HashMap<String, Object>();
			body.put("CardId", cardno);
			HttpClient.post(getApplicationContext(), "http://app.shop.example/AppApi/Api/ReadLoadMember", body,
					new ResponseCallback<ArrayList<LoadMemberBean>>(getApplicationContext()) {

						@Override
						public void onFailure(Throwable error, int errCode,
											  String errMsg) {
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
							Message msg = handler.obtainMessage(61);
							msg.obj = errMsg;
							handler.sendMessage(msg);
							ToastUtils.show(getApplicationContext(),errMsg);
						}

						@Override
						public void onSuccess(final ArrayList<LoadMemberBean> result, int status,
								String message) {
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
							if (result != null && result.size() > 0) {
								if(result.size()>1){
									String[] items=new String[result.size()];
									for (int index = 0; index < items.length; index++) {
										items[index] = AppUtils.formatMemberInfo(result.get(index));
									}
									DialogUtils.showListDialog(BillPayServiceStateActivity.this, "请选择一张卡", items, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int index) {
											applyMember(result.get(index),12);
										}
									});
								}else{
									applyMember(result.get(0),12);
								}
							} else {
								handler.sendEmptyMessage(52);
							}
						}

					});
		}
	}

	/** 读远程会员卡 */
	public final void readRemoteCard() {
		// Remote counterpart of readCard: it only runs when cardMode is 2, and it applies the
		// chosen card with tag 15, so the handler continues through the remote path.
		reloadRequired = false;
		final String cardno = vipNumberEdit.getText().toString();

		if (cardMode == 2) {
			progressDialog=LoadingDialog.show(this);
			HashMap<String, Object> body = new HashMap<String, Object>();
			body.put("CardId", cardno);
			HttpClient.post(getApplicationContext(),
					"http://app.shop.example/AppApi/Api/ReadRemoteMember", body,
					new ResponseCallback<ArrayList<LoadMemberBean>>(getApplicationContext()) {

						@Override
						public void onFailure(Throwable error, int errCode,
								String errMsg) {
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
							Message msg = handler.obtainMessage(61);
							msg.obj = errMsg;
							handler.sendMessage(msg);
							ToastUtils.show(getApplicationContext(),errMsg);
						}

						@Override
						public void onSuccess(final ArrayList<LoadMemberBean> result, int status,
								String message) {
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
							if (result != null && result.size() > 0) {
								if(result.size()>1){
									String[] items=new String[result.size()];
									for (int index = 0; index < result.size(); index++) {
										items[index] = AppUtils.formatMemberInfo(result.get(index));
									}
									DialogUtils.showListDialog(BillPayServiceStateActivity.this, "请选择一张卡", items, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int index) {
											applyMember(result.get(index),15);
										}
									});
								}else{
									applyMember(result.get(0),15);
								}
							} else {

								handler.sendEmptyMessage(52);
							}
						}

					});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 20 marks a scan result whatever the request code. A scan-pay result has its
		// QR text prefix and every space removed, is paid through PayQrService, and is then
		// checked once with queryPayment(1), which keeps polling until paid.
		if (resultCode == 20 && data != null) {
			String scanCardStr = data.getStringExtra("Scan_string");
			if(data.getBooleanExtra("is_scan_pay",false)){
				// 扫码支付
				String amount=data.getStringExtra("amount");
				String qrCode=scanCardStr.replace("二维码:","").replace(" ","");
				new PayQrService(this).request(amount,qrCode,new PayQrService.PayScanCallback() {
					@Override
					public void onSuccess(PayQrCodeBean result, int status,
								   String message) {
						payQrCode=result;
						queryPayment(1);
					}


					@Override
					public void onError(int errCode, String errMsg) {
						ToastUtils.show(app,"扫码失败");
					}
				});
				return;
			}

			// On the cash tab the scanned code starts a workout with the bill items as JSON, so
			// the items must have loaded first. On the member tab the code is resolved to a card
			// id and password. An empty CloudUser, or one equal to the stored "emp_cloud"
			// preference, reads a local card; any other value reads a remote one.
			if (cashCheckoutLayout.getVisibility() == View.VISIBLE) {
				if(billItems==null || billItems.size()==0){
					ToastUtils.show(getApplicationContext(), "未获取到排钟项目");
					return;
				}
				AppUtils.startWorkout(this,scanCardStr, WorkoutActivity.TYPE_BELL,GsonUtils.toJson(billItems));
			} else {
				new CardScanRequest(this).request(scanCardStr,
						new CardScanRequest.CardScanCallback() {

							@Override
							public void onError(int errCode, String errMsg) {
								ToastUtils.show(app,"扫码失败");
							}


							@Override
							public void onSuccess(
									ScanCardResultBean result, int count,
									String message) {
								if (!TextUtils.isEmpty(result.CardId)) {
									vipNumberEdit.setText(result.CardId);
									vipPasswordEdit.setText(TextUtils.isEmpty(result.PassWord)?"":result.PassWord);

									if (TextUtils.isEmpty(result.CloudUser)) {
										vipReadCardButton.performClick();
									} else {
										if (result.CloudUser.equals(app.getPrefs().getString("emp_cloud", ""))) {
											vipReadCardButton.performClick();
										} else {
											vipReadRemoteButton.performClick();
										}
									}
								}
							}
						});
			}
		} else if (resultCode == -1 && requestCode == 2) {
			readCard();
		}else if(resultCode==1000 && requestCode==1000){
			// 换排钟
			reloadRequired=true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_pay);


		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		final ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// The handler is created before any listener or load below, because their callbacks post
		// to it.
		billMode = getIntent().getIntExtra("mode", 1);
		app = (LangApplication) getApplication();
		handler = new ActivityHandler(this);
		changeButton=(ImageView) findViewById(R.id.billpay_change);
		changeButton.setOnClickListener(clickListener);
		cashCheckoutButton = (TextView) findViewById(R.id.billpay_cash_checkout);
		vipCheckoutButton = (TextView) findViewById(R.id.billpay_vip_checkout);
		cashCheckoutLayout = (LinearLayout) findViewById(R.id.billpay_service_tab_cashcheckout);
		vipCheckoutScroll = (ScrollView) findViewById(R.id.billpay_service_tab_vipcheckout);

		cashTotalText = (TextView) cashCheckoutLayout
				.findViewById(R.id.billpay_service_checkout_cash_totol);
		phoneEdit = (EditText) cashCheckoutLayout.findViewById(R.id.mEtPhoneNumber);
		cashCouponText = (TextView) cashCheckoutLayout.findViewById(R.id.mTvManualCashCoupon);
		vipCouponText = (TextView) vipCheckoutScroll.findViewById(R.id.mTvManualVipCoupon);
		cashCouponText.setOnClickListener(clickListener);
		vipCouponText.setOnClickListener(clickListener);
		queryCouponsButton = (Button) cashCheckoutLayout
				.findViewById(R.id.mBtQueryCoupons);
		queryCouponsButton.setOnClickListener(clickListener);

		cashPayMethodLayout = (LinearLayout) cashCheckoutLayout
				.findViewById(R.id.cash_payMethod);
		cashSubmitButton = (Button) cashCheckoutLayout
				.findViewById(R.id.billpay_service_checkout_cash_submit);
		cashAmountEdit = (EditText) cashCheckoutLayout
				.findViewById(R.id.billpay_service_checkout_cash_totol_edit);
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
		inputMethodManager = (InputMethodManager) getSystemService("input_method");
		// vip
		vipShopLayout = (LinearLayout) vipCheckoutScroll
				.findViewById(R.id.billpay_service_state_vip_selectshop);
		vipAmountEdit = (EditText) vipCheckoutScroll
				.findViewById(R.id.billpay_service_state_vip_cash_totol_edit);
		remarksEdit = (EditText) vipCheckoutScroll
				.findViewById(R.id.et_buy_remarks);
		vipAmountEdit.setOnTouchListener(app.clearOnTouch);
		cashAmountEdit.setOnTouchListener(app.clearOnTouch);

		vipNameParentLayout = (LinearLayout) vipCheckoutScroll
				.findViewById(R.id.billpay_service_state_vip_name_parrent);

		vipNumberEdit = (EditText) vipCheckoutScroll
				.findViewById(R.id.billpay_service_state_vip_number);
		// Plays the swipe-card prompt on touch down; returning false lets the field still take
		// focus and the cursor as usual.
		vipNumberEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					VoicePlayer.getInstance(app).playRaw(R.raw.qingshuakahuoshurushoujihao);
				}
				return false;
			}
		});
		vipNumberEdit.setOnHoverListener(new View.OnHoverListener() {
			@Override
			public boolean onHover(View v, MotionEvent event) {
				// 9 is MotionEvent.ACTION_HOVER_ENTER, so the prompt also plays when a pointer
				// hovers over the field.
				if(event.getAction() == 9){
					VoicePlayer.getInstance(app).playRaw(R.raw.qingshuakahuoshurushoujihao);
				}
				return false;
			}
		});
		vipReadCardButton = (Button) vipCheckoutScroll
				.findViewById(R.id.billpay_service_state_vip_read_card);
		vipReadMemberButton = (Button) vipCheckoutScroll
				.findViewById(R.id.billpay_service_state_vip_read_member);
		vipReadRemoteButton = (Button) vipCheckoutScroll
				.findViewById(R.id.billpay_service_state_vip_read_card_remote);

		vipInfoLayout = (LinearLayout) vipCheckoutScroll
				.findViewById(R.id.billpay_service_state_vip_information);
		vipTypeText = (TextView)vipCheckoutScroll
				.findViewById(R.id.billpay_service_state__vip_type);
		vipNameText = (TextView) vipCheckoutScroll
				.findViewById(R.id.billpay_service_state_vip_name);
		vipBalanceText = (TextView) vipCheckoutScroll
				.findViewById(R.id.billpay_service_state_vip_balance);
		vipTotalText = (TextView) vipCheckoutScroll
				.findViewById(R.id.billpay_service_state_vip_cash_totol);
		vipPasswordEdit = (EditText) vipCheckoutScroll.findViewById(R.id.billpay_service_state_vip_password);
		vipPasswordEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					VoicePlayer.getInstance(app).playRaw(R.raw.qingshurumima);
				}
				return false;
			}
		});
		vipPasswordEdit.setOnHoverListener(new View.OnHoverListener() {
			@Override
			public boolean onHover(View v, MotionEvent event) {
				if (event.getAction() == 9){
					VoicePlayer.getInstance(app).playRaw(R.raw.qingshurumima);
				}
				return false;
			}
		});

		vipSubmitButton = (Button) vipCheckoutScroll
				.findViewById(R.id.billpay_service_checkout_vip_submit);
		// Module flags from the application. For module "0003", Operate true shows the read-only
		// totals and hides the editable amounts, and false does the opposite; for "0007", Operate
		// true hides the change button. Items with other ids are ignored.
		JSONArray modules = app.getPendingArray();
		if (modules != null) {
			for (int index = 0; index < modules.length(); index++) {
				JSONObject item = modules.optJSONObject(index);

				if (item.optString("ModuleId").equals("0003")) {
					if (item.optBoolean("Operate")) {
						cashTotalText.setVisibility(View.VISIBLE);
						cashAmountEdit.setVisibility(View.GONE);
						vipTotalText.setVisibility(View.VISIBLE);
						vipAmountEdit.setVisibility(View.GONE);
					} else {
						cashTotalText.setVisibility(View.GONE);
						cashAmountEdit.setVisibility(View.VISIBLE);
						vipTotalText.setVisibility(View.GONE);
						vipAmountEdit.setVisibility(View.VISIBLE);
					}
				}else if(item.optString("ModuleId").equals("0007")) {
						if (item.optBoolean("Operate")) {
							changeButton.setVisibility(View.GONE);
						} else {
							changeButton.setVisibility(View.VISIBLE);
						}
					}
			}
		}
		billIdArray = new JSONArray();
		Intent intent = getIntent();
		if (intent != null) {
			// A single "billId" is stored as a string Id, which fits the BillNo string comparison.
			// Otherwise each entry of "billIds" is parsed to an int, which fits the Id comparison
			// used when billMode is 1.
			billNo = intent.getStringExtra("billId");

			if (billNo != null) {
				JSONObject item = new JSONObject();
				try {
					item.put("Id", billNo);
					billIdArray.put(item);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ArrayList<String> billIds = intent
						.getStringArrayListExtra("billIds");
				if (billIds != null && billIds.size() != 0) {
					for (String id : billIds) {
						JSONObject item = new JSONObject();

						try {
							item.put("Id", Integer.parseInt(id));
							billIdArray.put(item);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

			vipSubmitButton.setOnClickListener(clickListener);
			vipReadCardButton.setOnClickListener(clickListener);
			vipReadMemberButton.setOnClickListener(clickListener);
			vipReadRemoteButton.setOnClickListener(clickListener);
			vipCheckoutButton.setOnClickListener(clickListener);
			cashSubmitButton.setOnClickListener(clickListener);
			cashCheckoutButton.setOnClickListener(clickListener);

			// The payment-type load receives the handler; message 11 in this class parses a
			// payment-type list.
			app.loadRemoteVisitFlag(this,handler);
			app.loadMemberTypes(this);
			app.loadPaymentTypes(this, handler);

			ConfigRequest configRequest = new ConfigRequest(getApplicationContext());
			// Both print flags default to false and only change when these configuration loads
			// return.
			configRequest.load("EnableCashPrint", new ConfigRequest.ConfigCallback() {

				@Override
				public void onError(int errCode, String errMsg) {
					ToastUtils.show(getApplicationContext(),errMsg);
				}

				@Override
				public void onEnabled(String data, int status, String message) {
					printCashEnabled = true;
				}

				@Override
				public void onDisabled(String data, int status, String message) {
					printCashEnabled = false;
				}
			});
			ConfigRequest configRequest2 = new ConfigRequest(getApplicationContext());
			configRequest2.load("EnablePrint", new ConfigRequest.ConfigCallback() {

				@Override
				public void onError(int errCode, String errMsg) {
					ToastUtils.show(getApplicationContext(),errMsg);
				}

				@Override
				public void onEnabled(String data, int status, String message) {
					printEnabled = true;
				}

				@Override
				public void onDisabled(String data, int status, String message) {
					printEnabled = false;
				}
			});
		} else {
			Toast.makeText(this, "没得到有效数据", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Single listener for every clickable view, dispatched by view id.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Checks that the member amount is present and not negative, and stores it in
			// totalConsume. Example: balance 100, total 130, coupon 20 gives a payable amount of
			// 110 and a balance of 100 - 130 + 20 = -10, so the fill-price setting is loaded. A
			// balance of zero or more asks for confirmation and then calls memberCheck with 0.
			case R.id.billpay_service_checkout_vip_submit: {
				final String totalConsume = vipAmountEdit.getText().toString();

				if (totalConsume.equals("")) {
					vipAmountEdit.setError("请输入收费金额");
					Toast.makeText(BillPayServiceStateActivity.this, "请输入收费金额", Toast.LENGTH_SHORT).show();
					return;
				}
				if (Double.parseDouble(totalConsume) < 0){
					vipAmountEdit.setError("请输入正确收费金额");
					Toast.makeText(BillPayServiceStateActivity.this, "请输入正确收费金额", Toast.LENGTH_SHORT).show();
					return;
				}
				BillPayServiceStateActivity.this.totalConsume = totalConsume;

				StringBuilder builder=new StringBuilder();
				double balance = 0;
				if (member == null) {
					Utils.showAlert("卡号错误", "请输入卡号", getFragmentManager());
					return;
				}
				try {
					double memberAmount = member.Amount;
					builder.append("会员 "+member.Name+" 余额为"+Utils.decimalFormat.format(memberAmount));
					builder.append("\n消费合计金额为"+totalConsume+"元");
					if (selectedVipCoupon != null && selectedVipCoupon.FaceValue > 0) {
						builder.append("\n优惠券金额为"+selectedVipCoupon.FaceValue + "元");
						double payAmount = AppUtils.subtractDouble(
								Double.parseDouble(totalConsume),
								selectedVipCoupon.FaceValue);
						payAmount =payAmount>0?payAmount:0;
						builder.append("\n优惠后金额为"+payAmount + "元");
						balance=AppUtils.subtractDouble(memberAmount,
								Double.parseDouble(totalConsume));
						balance=AppUtils.addDouble(balance, selectedVipCoupon.FaceValue);
                        builder.append("\n消费后余额为" + Utils.decimalFormat.format(balance)+"元");
					} else {
                        balance = AppUtils.subtractDouble(memberAmount,
                                Double.parseDouble(totalConsume));
                        builder.append("\n消费后余额为" + Utils.decimalFormat.format(balance)+"元");
                    }

					// Any positive arrears stop checkout. Going to repayment sets pendingReturn,
					// so onResume re-reads the card and refreshes arrears when the user comes
					// back.
					if (arrears > 0) {
						DialogUtils.createTwoButtonDialog(BillPayServiceStateActivity.this, "提示",
								"本次消费金额超出实际充值金额，无法继续消费!\n当前欠款"+arrears+"元，请还款后再消费。",
								"去还款", "取消消费", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												BillPayServiceStateActivity.this,
												RepaymentActivity.class);
										intent.putExtra("amount",
												arrears);
										intent.putExtra("playVoice", false);
										intent.putExtra("cardid",
												member.CardId);
										pendingReturn = true;

										startActivity(intent);
									}
								}, null).show();
						return;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				vipSubmitButton.setEnabled(false);
				cashSubmitButton.setEnabled(false);

				if(selectedVipCoupon!=null && selectedVipCoupon.FaceValue>0){
                    discountAmount=selectedVipCoupon.FaceValue;
                }else{
                    discountAmount=0;
                }

				if (balance >= 0) {
                    // The buttons are re-enabled after one second whether or not the user
                    // confirms, so cancelling the dialog does not leave them disabled.
                    handler.sendEmptyMessageDelayed(993, 1000);
                    DialogUtils.createTwoButtonDialog(BillPayServiceStateActivity.this, null, builder.toString(), "确定", "取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            progressDialog=LoadingDialog.show(BillPayServiceStateActivity.this);
                            memberCheck(member.CardId,0);
                        }
                    }, null).show();
				}else{
					progressDialog=LoadingDialog.show(BillPayServiceStateActivity.this);
                    loadFillPriceSetting();
				}
			}
				break;
			// Checks the cash amount, stores it in consumeAmount and shows a summary. The coupon
			// figure is floored at 0, so 80 with a coupon of 100 shows 0.0. Confirming reaches the
			// cash branch of onConfirm through the dialog title.
			case R.id.billpay_service_checkout_cash_submit: {
				String cashAmount = cashAmountEdit.getText().toString();

				if (cashAmount.equals("")) {
					cashAmountEdit.setError("请输入收费金额");
					Toast.makeText(BillPayServiceStateActivity.this, "请输入收费金额", Toast.LENGTH_SHORT).show();
					return;
				}
				if (Double.parseDouble(cashAmount) < 0){
					cashAmountEdit.setError("请输入正确收费金额");
					Toast.makeText(BillPayServiceStateActivity.this, "请输入正确收费金额", Toast.LENGTH_SHORT).show();
					return;
				}

				consumeAmount = cashAmount;

				StringBuilder builder=new StringBuilder();
				builder.append("本次消费金额为"+consumeAmount +"元");
				if (selectedCashCoupon!=null) {
					builder.append("\n优惠券金额为" + selectedCashCoupon.FaceValue + "元");
					double amount=Double.parseDouble(consumeAmount);
					amount= AppUtils.subtractDouble(amount,
							selectedCashCoupon.FaceValue);
					builder.append("\n优惠后金额为"+
							((amount)>0?amount:0.0) + "元");
				}
				Utils.TwoButtonAlertFragment dialog = Utils.TwoButtonAlertFragment.newInstance(
						builder.toString(), "现金结账", -1);
				dialog.setListener(BillPayServiceStateActivity.this);
				dialog.setStyle(0, R.style.AppTheme_PopupOverlay);
				dialog.show(getFragmentManager(),
						"OKCancelDialog");
			}
				break;
			// Opens the bill change screen with source 0 for the cash tab and 1 for the member
			// tab; its result, code 1000, is handled in onActivityResult. On the member tab
			// without a member, the member tab button is disabled first.
			case R.id.billpay_change: {
				if (member == null && cashCheckoutLayout.getVisibility() == View.GONE) {
					vipCheckoutButton.setEnabled(false);
				}
				Intent intent = new Intent();
				intent.setClass(BillPayServiceStateActivity.this, BellChangeActivity.class);
				intent.putExtra("source", cashCheckoutLayout.getVisibility() == View.VISIBLE ? 0 : 1);
				intent.putExtra("mode", billMode);
				intent.putExtra("billId", billNo);
				intent.putExtra("ids", billIdArray.toString());
				startActivityForResult(intent, 1000);
			}
				break;
			// cardMode is set before calling readCard, which only runs when cardMode is 1.
			case R.id.billpay_service_state_vip_read_card:
				String cardno = vipNumberEdit.getText().toString();

				if (TextUtils.isEmpty(cardno)) {
					vipNumberEdit.requestFocus();
					vipNumberEdit.setError("卡号错误");
					Utils.showAlert("卡号错误", "请输入卡号", getFragmentManager());
					return;
				}
				cardMode = 1;
				readCard();
				break;
			// Remote reads require the application's remote-visit flag.
			case R.id.billpay_service_state_vip_read_card_remote:
				if (!app.isRemoteVisit) {
					ToastUtils.show(getApplicationContext(), "不支持远程会员");
					return;
				}
				cardno = vipNumberEdit.getText().toString();

				if (TextUtils.isEmpty(cardno)) {
					vipNumberEdit.requestFocus();
					vipNumberEdit.setError("卡号错误");
					Utils.showAlert("卡号错误", "请输入卡号", getFragmentManager());
					return;
				}
				cardMode = 2;
				readRemoteCard();
				break;
			case R.id.billpay_service_state_vip_read_member: {
				TopupAndCardActivity.ReadMemberDialog fragment = new TopupAndCardActivity.ReadMemberDialog();
				fragment.setStyle(0, R.style.AppTheme_PopupOverlay);
				fragment.setListener(BillPayServiceStateActivity.this);
				fragment.show(getFragmentManager(), "ReadMemberFragment");
			}
				break;
			// Picking a different shop hides the member block, so the card must be read again for
			// that shop.
			case R.id.billpay_service_state_vip_selectshop: {
				DropdownListDialog dialog = new DropdownListDialog();
				dialog.init(app.getExtraList(), "ShopName",
						vipShopLayout, new Utils.JsonResultListener() {

							@Override
							public void onResult(JSONObject json) {
								try {
									int shopId = json.getInt("Id");
									if (BillPayServiceStateActivity.this.shopId != shopId && vipInfoLayout.getVisibility() == View.VISIBLE)
										vipInfoLayout.setVisibility(View.GONE);
									BillPayServiceStateActivity.this.shopId = shopId;
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
				dialog.setStyle(0, R.style.AppTheme_PopupOverlay);
				dialog.show(getFragmentManager(),
						"DropDownDialogue");
			}
				break;
			case R.id.billpay_cash_checkout:
				cashCheckoutLayout.setVisibility(View.VISIBLE);
				vipCheckoutScroll.setVisibility(View.GONE);
				switchTab(1);
				break;
			case R.id.billpay_vip_checkout:
				cashCheckoutLayout.setVisibility(View.GONE);
				vipCheckoutScroll.setVisibility(View.VISIBLE);
				switchTab(2);
				break;
			// Choosing a payment method reloads the cash total for that method.
			case R.id.cash_payMethod:
				if (paymentMethods != null) {
					String[] items = new String[paymentMethods.size()];
					for (int index = 0; index < paymentMethods.size(); index++) {
						items[index] = paymentMethods.get(index).PayName;
					}

					DialogUtils.showListDialog(BillPayServiceStateActivity.this, "请选择支付方式", items, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							TextView textview = (TextView) cashPayMethodLayout
									.findViewWithTag("detail");
							textview.setText(paymentMethods.get(which).PayName);
							selectedPayment = paymentMethods.get(which);
							refreshCashAmount();
						}
					});
				}
				break;
			case R.id.mBtQueryCoupons:
				fetchCashCoupons(true);
				break;

			case R.id.mTvManualCashCoupon:
				showCashCouponDialog();
				break;
			case R.id.mTvManualVipCoupon:
				showVipCouponDialog();
				break;
			default:
				break;
			}
		}
	};

	public Menu optionsMenu = null;

	/**
	 * switchTab(1) runs here and not in onCreate because switchTab uses optionsMenu, which is only
	 * set once the menu is inflated.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		optionsMenu = menu;
		switchTab(1);
		return true;
	}

	/**
	 * On Android M and later without camera permission, the permission screen opens instead and
	 * the scan is not started; otherwise the scanner starts with request code 20.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_scan) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				int res = checkSelfPermission(Manifest.permission.CAMERA);

				if (res != PackageManager.PERMISSION_GRANTED) {
					String[] permissions = new String[] { Manifest.permission.CAMERA };
					AppUtils.startPermissionActivity(this, permissions);
					return true;
				}
			}

			AppUtils.startScan(this, 20);
			return true;
		}

		return false;
	}

	/**
	 * Set when the bill change screen returns; onResume then reloads all items instead of
	 * refreshing the sums. Card reads clear it.
	 */
	public boolean reloadRequired = false;

	/**
	 * Set when ScanActivity is opened for a scan payment, so the onResume that follows only clears
	 * the flag and does not reload the amounts.
	 */
	public boolean awaitingScan = false;

	/**
	 * awaitingScan is checked first. On the member tab, pendingReturn re-reads the card with the
	 * read button matching cardMode and clears the flag. Otherwise reloadRequired reloads
	 * everything, or the current member's arrears and sums are refreshed. The cash tab reloads or
	 * refreshes the cash amount, which does nothing until a payment type is selected.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (awaitingScan) {
			awaitingScan = false;
			// don't refresh data after a scan
			return;
		}

		if (vipCheckoutScroll.getVisibility()==View.VISIBLE) {
            if(pendingReturn){
                if (cardMode == 1) {
                    vipReadCardButton.performClick();
                } else {
                    vipReadRemoteButton.performClick();
                }
                pendingReturn=false;
                return;
            }

			if (reloadRequired) {
				loadCheckoutData();
			} else {
				if (cardMode == 1) {
					if (member != null) {
						loadArrears();
						requestMemberSum(member.CardId);
					}
				} else {
					if (member != null)
						requestRemoteMemberSum(member.MemberType);
				}
			}
		}else{
			if(reloadRequired){
				loadCheckoutData();
			}else{
				refreshCashAmount();
			}
		}
	}


	@Override
	public void onDestroy() {
		// Removes pending payment polls so no more queries run after the screen closes.
		handler.removeMessages(911);
		super.onDestroy();
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return super.onSupportNavigateUp();
	}



	/**
	 * Lets the user pick another member coupon. The current coupon is preselected by matching
	 * RuleId, or position 0 when nothing matches. An empty list shows nothing.
	 */
	public final void showVipCouponDialog() {
		if (vipCoupons.size() == 0) {
			return;
		}
		String[] items = new String[vipCoupons.size()];
		int selected = 0;
		for (int i = 0; i < vipCoupons.size(); i++) {
			if (selectedVipCoupon!=null && selectedVipCoupon.RuleId == vipCoupons.get(i).RuleId) {
				selected = i;
			}
			items[i] = vipCoupons.get(i).RuleName +(vipCoupons.get(i).FaceValue>0?",面值："+vipCoupons.get(i).FaceValue+"元":"");
		}

		DialogUtils.showSingleChoiceWithOk(this,
				"请选择优惠券", items, selected, "取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedVipCoupon = vipCoupons.get(which);
						vipCouponText.setText(selectedVipCoupon.RuleName
								+(selectedVipCoupon.FaceValue>0?"\n面值："+selectedVipCoupon.FaceValue+"元":""));
					}
				});
	}

	/**
	 * Cash counterpart of showVipCouponDialog; a new choice also calls onCouponChanged.
	 */
	public final void showCashCouponDialog() {
		if (cashCoupons.size() == 0) {
			return;
		}
		String[] items = new String[cashCoupons.size()];
		int selected = 0;
		for (int i = 0; i < cashCoupons.size(); i++) {
			if (selectedCashCoupon!=null && selectedCashCoupon.RuleId == cashCoupons.get(i).RuleId) {
				selected = i;
			}
			items[i] = cashCoupons.get(i).RuleName
					+(cashCoupons.get(i).FaceValue>0?",面值："+cashCoupons.get(i).FaceValue+"元":"");
		}

		DialogUtils.showSingleChoiceWithOk(this,
				"请选择优惠券", items, selected,"取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedCashCoupon = cashCoupons.get(which);
						cashCouponText.setText(selectedCashCoupon.RuleName
								+(selectedCashCoupon.FaceValue>0?"\n面值："+selectedCashCoupon.FaceValue+"元":""));
						onCouponChanged();

					}
	});
	}

	public final void onCouponChanged() {
	}

	/**
	 * tabId 1 styles the cash tab and any other value the member tab; optionsMenu must already
	 * exist. Key "1027" enabled turns the tab's controls on; when it is disabled, "1009" (cash) or
	 * "1008" (member) decides instead. Keys "3026" and "3027" set cashEnabled or vipEnabled, and
	 * the change button follows them only if that tab is still visible when the reply arrives.
	 */
	public final void switchTab(int tabId) {
		Drawable leftDrawable = null, rightDrawable = null;
		if (tabId == 1) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
				leftDrawable = getResources().getDrawable(R.drawable.money,
						null);
				rightDrawable = getResources().getDrawable(R.drawable.vip_unselect, null);
			} else {
				leftDrawable = getResources().getDrawable(R.drawable.money);
				rightDrawable = getResources().getDrawable(R.drawable.vip_unselect);
			}

			optionsMenu.findItem(R.id.action_scan).setVisible(true);
			// Opaque blue (0xff0000ff) marks the active tab's label and white the inactive one.
			cashCheckoutButton.setTextColor(0xff0000ff);
			vipCheckoutButton.setTextColor(0xffffffff);

			ConfigLoader creditPayCheck = new ConfigLoader(BillPayServiceStateActivity.this);
			creditPayCheck.load("1027", new ConfigLoader.ConfigCallback() {

				@Override
				public void onEnabled(String data, int status, String message) {
					cashSubmitButton.setEnabled(true);
				}

				@Override
				public void onDisabled(String data, int status, String message) {
					ConfigLoader configCheck = new ConfigLoader(BillPayServiceStateActivity.this);
					configCheck.load("1009", new ConfigLoader.ConfigCallback() {

						@Override
						public void onEnabled(String data, int status, String message) {
							cashSubmitButton.setEnabled(true);
						}

						@Override
						public void onDisabled(String data, int status, String message) {
							cashSubmitButton.setEnabled(false);
						}
					});
				}
			});

			ConfigLoader billCheck = new ConfigLoader(BillPayServiceStateActivity.this);
			billCheck.load("3026", new ConfigLoader.ConfigCallback() {

				@Override
				public void onEnabled(String data, int status, String message) {
					cashEnabled = true;
					if (cashCheckoutLayout.getVisibility() == View.VISIBLE)
						changeButton.setEnabled(cashEnabled);
				}

				@Override
				public void onDisabled(String data, int status, String message) {
					cashEnabled = false;
					if (cashCheckoutLayout.getVisibility() == View.VISIBLE)
						changeButton.setEnabled(cashEnabled);
				}
			});
			// Uses the cached flag at once, so the change button keeps the previous value until
			// the configuration reply arrives.
			changeButton.setEnabled(cashEnabled);
		} else {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
				leftDrawable = getResources().getDrawable(
						R.drawable.money_unselect, null);
				rightDrawable = getResources().getDrawable(R.drawable.vip, null);
			} else {
				leftDrawable = getResources().getDrawable(
						R.drawable.money_unselect);
				rightDrawable = getResources().getDrawable(R.drawable.vip);
			}
			optionsMenu.findItem(R.id.action_scan).setVisible(true);
			cashCheckoutButton.setTextColor(0xffffffff);
			vipCheckoutButton.setTextColor(0xff0000ff);

			ConfigLoader creditPayCheck = new ConfigLoader(BillPayServiceStateActivity.this);
			creditPayCheck.load("1027", new ConfigLoader.ConfigCallback() {

				@Override
				public void onEnabled(String data, int status, String message) {
					vipSubmitButton.setEnabled(true);
					vipReadMemberButton.setEnabled(true);
					vipReadCardButton.setEnabled(true);
					vipReadRemoteButton.setEnabled(true);
				}

				@Override
				public void onDisabled(String data, int status, String message) {
					ConfigLoader configCheck = new ConfigLoader(BillPayServiceStateActivity.this);
					configCheck.load("1008", new ConfigLoader.ConfigCallback() {

						@Override
						public void onEnabled(String data, int status, String message) {
							vipSubmitButton.setEnabled(true);
							vipReadMemberButton.setEnabled(true);
							vipReadCardButton.setEnabled(true);
							vipReadRemoteButton.setEnabled(true);
						}

						@Override
						public void onDisabled(String data, int status, String message) {
							vipSubmitButton.setEnabled(false);
							vipReadMemberButton.setEnabled(false);
							vipReadCardButton.setEnabled(false);
							vipReadRemoteButton.setEnabled(false);
						}
					});
				}
			});

			ConfigLoader billCheck = new ConfigLoader(BillPayServiceStateActivity.this);
			billCheck.load("3027", new ConfigLoader.ConfigCallback() {

				@Override
				public void onEnabled(String data, int status, String message) {
					vipEnabled = true;
					if (cashCheckoutLayout.getVisibility() == View.GONE)
						changeButton.setEnabled(vipEnabled);
				}

				@Override
				public void onDisabled(String data, int status, String message) {
					vipEnabled = false;
					if (cashCheckoutLayout.getVisibility() == View.GONE)
						changeButton.setEnabled(vipEnabled);
				}
			});
			changeButton.setEnabled(vipEnabled);
		}

		// setCompoundDrawables draws nothing without bounds, so each icon is given its intrinsic
		// size first.
		leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(),
				leftDrawable.getIntrinsicHeight());
		rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(),
				rightDrawable.getIntrinsicHeight());
		cashCheckoutButton
				.setCompoundDrawables(null, leftDrawable, null, null);
		vipCheckoutButton.setCompoundDrawables(null, rightDrawable, null, null);
	}

	/**
	 * Listener callbacks for the result and error dialogs: confirming or cancelling them ends the
	 * screen.
	 */
	@Override
	public void onConfirm(String tag, String message) {
		finish();
	}

	@Override
	public void onCancelled(String tag, String message) {
		finish();
	}

	@Override
	public void onCancel2(String arg0, String arg1, int arg2) {

	}

    /**
     * Set before leaving for repayment or top-up, so onResume re-reads the card and shows the
     * updated balance.
     */
    public boolean pendingReturn;
	/**
	 * Shows the member's shortfall and how to cover it. Balance text 100 and amount 130 give -30,
	 * shown as 30. With discountAmount 20 the amount becomes |-30| - 20 = 10. Top-up sets
	 * pendingReturn and opens the top-up screen; the other two buttons call memberCheck with 1
	 * (fill price) or 2 (overdraft). The buttons are re-enabled after one second.
	 */
	public final void showBalanceDialog() {
		handler.sendEmptyMessageDelayed(993, 1000);

		dismissProgress();

		double balance = Double.parseDouble(vipBalanceText.getText().toString());

		balance = balance
				- Double.parseDouble(vipAmountEdit.getText().toString());

		AlertDialog dialog = new AlertDialog.Builder(BillPayServiceStateActivity.this).create();
		dialog.setTitle(null);
		double amount=Double.parseDouble(vipAmountEdit.getText().toString());
		if(discountAmount>0){
			balance=AppUtils.subtractDouble(
					Math.abs( balance),discountAmount);
		}

		String bcjMsg = "会员"+member.Name
				+"\n卡内余额"
				+ vipBalanceText.getText().toString() + "元"
				+ "\n消费"+amount+"元\n"
				+ (selectedVipCoupon != null && discountAmount>0 ?"优惠金额："+discountAmount+"元\n":"")
				+ (selectedVipCoupon != null && discountAmount>0 ?"优惠后金额："+AppUtils.subtractDouble(amount, discountAmount)+"元\n":"")
				+ "补差价金额"
				+ Utils.decimalFormat.format(Math.abs(balance))
				+ "元\n";

		dialog.setMessage(bcjMsg);
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "充值",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
                        pendingReturn=true;
						Intent intent = new Intent(BillPayServiceStateActivity.this,
								TopupAndCardActivity.class);
						intent.putExtra("cardid", member.CardId);
						intent.putExtra("card_type", cardMode);
						startActivity(intent);
					}
				});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "补差价", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				memberCheck(member.CardId,1);
			}
		});
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "透支", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				memberCheck(member.CardId,2);
			}
		});
        dialog.create();
		dialog.show();
	}

	/**
	 * Static accessors let code holding an activity reference read and change its fields and call
	 * requestPaymentQr or submitMemberCheckout without instance access.
	 */
	public static ArrayList<PaymentBean> getPaymentMethods(BillPayServiceStateActivity activity) {
		return activity.paymentMethods;
	}

	public static void setSelectedPayment(BillPayServiceStateActivity activity, PaymentBean payment) {
		activity.selectedPayment = payment;
	}

	public static LoadingDialog getProgressDialog(BillPayServiceStateActivity activity) {
		return activity.progressDialog;
	}

	public static Button getVipSubmitButton(BillPayServiceStateActivity activity) {
		return activity.vipSubmitButton;
	}

	public static LoadMemberBean getMember(BillPayServiceStateActivity activity) {
		return activity.member;
	}

	public static String getTotalConsume(BillPayServiceStateActivity activity) {
		return activity.totalConsume;
	}

	public static CouponBean getSelectedVipCoupon(BillPayServiceStateActivity activity) {
		return activity.selectedVipCoupon;
	}

	public static void setPaymentState(BillPayServiceStateActivity activity, int state) {
		activity.paymentState = state;
	}

	public static void setAwaitingScan(BillPayServiceStateActivity activity, boolean awaiting) {
		activity.awaitingScan = awaiting;
	}

	public static void invokeRequestPaymentQr(BillPayServiceStateActivity activity, int mode, String amount) {
		activity.requestPaymentQr(mode, amount);
	}

	public static void invokeMemberCheckout(BillPayServiceStateActivity activity, String cardId, int payMode, int payId, String payBillNo) {
		activity.submitMemberCheckout(cardId, payMode, payId, payBillNo);
	}
}
