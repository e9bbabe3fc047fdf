/*
 * Runs a two-tab screen: one tab opens a new membership card, the other tops up a card that has
 * been read. onCreate wires the views and starts background loads for payment types, member types,
 * card types and commission staff, and their results return as messages that ActivityHandler
 * applies on the main thread. Each way of reading a card (local, remote, search dialog, scan)
 * fills the shared fields member, memberInfo, readMode and remoteShopId, which the top-up submit
 * then reads. A net payment is first sent to a check URL, and requestPayment shows a QR code and
 * polls for payment. When the poll succeeds, queryPaymentStatus repeats the submit as final with
 * the bill number, and the success alerts and spoken amounts follow.
 */
package com.wellelor.lang;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import config.ConfigRequest;
import service.PayQrService;
import request.PermissionRequest;
import service.WxBindingRequest;
import voice.VoicePlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements JsonCallback so ReadMemberDialog can hand back the chosen member through onResponse.
 * Implements ConfirmListener so the success alerts report back through onConfirm. Most fields are
 * public because the static ActivityHandler reads and writes them through its weak reference, and
 * the static accessors near the end expose a few more to helpers that hold only an activity
 * reference.
 */
public class TopupAndCardActivity extends AppCompatActivity implements Utils.JsonCallback, Utils.ConfirmListener {

    public static final String TAG = "TopupAndCardActivity";

    /**
     * Which of the two panels is visible decides the flow. queryPaymentStatus picks between
     * submitting a top-up or a new card by topupPanel visibility, and onActivityResult routes a
     * scanned code the same way.
     */
    public TextView topupTab = null;
    public TextView createCardTab = null;
    public ScrollView createCardPanel = null;
    public ScrollView topupPanel = null;

    /**
     * Assigned in onCreateOptionsMenu. updateTabs reads the scan item from it, so updateTabs may
     * run only after the options menu exists; that includes a performClick on either tab.
     */
    public Menu menu = null;

    /**
     * Set only by showMember, from a LoadMemberBean returned by the local or remote card read.
     * submitRecharge, fetchGiveAmount and loadWxBinding return early while it is null. The
     * JSON-based member messages in ActivityHandler fill memberInfo and the labels but leave this
     * field as it was.
     */
    public LoadMemberBean member;

    public TextView createCardSumLabel = null;
    public EditText createCardSumEdit = null;
    public TextView createCardRealSumLabel = null;
    public EditText createCardRealSumEdit = null;
    /**
     * Card types from loadVipTypes. Each object is read for TypeId, TypeName, Amount, ReturnAmount
     * and HandleLimit; entry 0 becomes the default type when MSG_LOAD_VIPTYPES_OK arrives.
     */
    public JSONArray vipTypes = null;
    public Button saveButton = null;
    public Button cancelButton = null;
    public EditText cardNumberEdit = null;
    public EditText passwordEdit = null;
    public EditText nameEdit = null;
    public LinearLayout payMethodLayout = null;
    public LinearLayout sexLayout = null;
    public LinearLayout vipTypeLayout = null;
    public CheckBox receiveMessageCheck = null;
    public EditText receiveNumberEdit = null;
    public TextView sendAmountLabel = null;
    public Button readCardButton = null;
    public Button readRemoteCardButton = null;
    public EditText topupCardEdit = null;
    public Button readMemberButton = null;
    public TextView vipTypeLabel = null;
    public TextView giveAwayLabel = null;
    public TextView vipNameLabel = null;
    public TextView cardMoneyLabel = null;

    public Button commissionButton = null;
    /**
     * Staff list for top-up commission, filled only when the config flag checked in onCreate is
     * enabled; its arrival makes commissionButton visible.
     */
    public JSONArray commissionEmps = null;
    /**
     * Comma-separated EmpId list written by CommissionEmpsDialog, for example "5,9". Sent as
     * TcEmployee on recharge and reset to an empty string each time a new member is shown, so a
     * commission choice never carries over to another card.
     */
    public String commissionEmpIds = "";

    public Button createCardCommissionButton = null;
    /**
     * The card-opening counterparts of the top-up commission fields above. They are loaded under a
     * different config key and sent as TcEmployee by submitCreateCard.
     */
    public JSONArray createCardCommissionEmps = null;
    public String createCardCommissionIds = "";

    public TextView topupRealSumLabel = null;
    public TextView topupSumLabel = null;
    public EditText topupSumEdit = null;
    public EditText topupRealSumEdit = null;

    /**
     * A single slot shared by every request on this screen: each start overwrites it, and each
     * completion path dismisses it and sets it to null. The dialog shown in onCreate is dismissed
     * by MSG_LOAD_VIPTYPES_OK.
     */
    public LoadingDialog loadingDialog = null;
    public LinearLayout topupPayMethodLayout = null;
    public LinearLayout vipNameLayout = null;

    /**
     * Chosen payment method for each tab. Both default to the first loaded payment type in
     * MSG_LOAD_PAYTYPES_OK. The save and top-up clicks read IsNetPay from these, and the submits
     * read PayId, so payment types must have loaded before either button is used.
     */
    public PaymentBean cardPayment;
    public PaymentBean topupPayment;

    /**
     * Set when the activity was opened with the topuptarget extra. onConfirm then returns
     * RESULT_OK to the caller after a top-up succeeds.
     */
    public boolean resultPending = false;

    public Button topupButton = null;
    public Button topupCancelButton = null;
    public LinearLayout memberDataLayout = null;
    public LinearLayout remoteShopLayout = null;

    public JSONArray sexes = null;
    /**
     * Zero means the local shop, and the read-member search button is shown. Any other value hides
     * that button. It is set from the remote shop picker, from the topuptarget extra, or by
     * MSG_SHOW_MEMBER.
     */
    public int remoteShopId = 0;
    /**
     * Raw member JSON from the search dialog (through onResponse) or from the remote search. The
     * handler cases null it out again when the card's type is not found or the card is flagged by
     * Tips.
     */
    public JSONObject memberInfo = null;
    /**
     * Defaults that match the card-type default and the sex label set in onCreate.
     * submitCreateCard sends both as they stand, so they must track the pickers.
     */
    public int vipTypeId = 0;
    public String sex = "男";

    public FragmentManager fragmentManager = null;
    public LangApplication app = null;
    public InputMethodManager inputMethodManager = null;

    public ActivityHandler handler = null;
    /**
     * One list serves both pay-method pickers. MSG_LOAD_PAYTYPES_OK clears and refills it, and the
     * picker dialogs index into it by the tapped position.
     */
    public ArrayList<PaymentBean> payments = new ArrayList<>();
    /**
     * 1 after a local card read, 2 after a remote read. Sent as Mode to the arrears check and the
     * recharge. Only 2 adds RemoteCloudUser to the give-amount request.
     */
    public int readMode = 1;
    /**
     * The bill being paid, from requestPayment or the scan-to-pay branch of onActivityResult.
     * queryPaymentStatus polls its BillNo, the final submits attach it as PayBillNo, and
     * dismissing the QR dialog clears it, which ends polling.
     */
    public PayQrCodeBean pendingPayQrCode;
    /**
     * Stays -1 until setPayMode is called. On a successful poll, 0 submits at once. Any other
     * value submits only while qrCodeDialog is showing, and 1 also stops polling as soon as
     * qrCodeDialog is null.
     */
    public int payMode = -1;
    /**
     * The QR dialog from requestPayment. queryPaymentStatus dismisses it and sets it to null after
     * it submits.
     */
    public Dialog qrCodeDialog;
    /**
     * Binding returned by loadWxBinding for the current member; set to null when that request
     * fails.
     */
    public WxBindingBean wxBinding;

    /**
     * One listener serves every tab, picker and button, dispatched by view id. Several views (card
     * type, pay methods, commission buttons, remote shop) receive it only after their data
     * arrives, so taps on them do nothing until then.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.topupandcard_topup:
                    // Any tab state other than 1 styles the top-up tab as selected in updateTabs.
                    topupPanel.setVisibility(View.VISIBLE);
                    createCardPanel.setVisibility(View.GONE);
                    updateTabs(2);
                    break;
                case R.id.topupandcard_createcard:
                    topupPanel.setVisibility(View.GONE);
                    createCardPanel.setVisibility(View.VISIBLE);
                    updateTabs(1);
                    break;
                // Offers the two fixed entries built in onCreate. Only the chosen string is kept,
                // and submitCreateCard sends it as Sex.
                case R.id.createcard_vip_sex: {
                    DropdownListDialog sexDialog = new DropdownListDialog();
                    sexDialog.init(sexes, "sex", sexLayout, new Utils.JsonResultListener() {
                        @Override
                        public void onResult(JSONObject result) {
                            try {
                                sex = result.getString("sex");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    sexDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
                    sexDialog.show(getFragmentManager(), "DropDownDialogue");
                    break;
                }
                // Choosing a card type copies its price into all four card-opening sum views and
                // its bonus into the send label, and records its TypeId for submitCreateCard.
                case R.id.createcard_vip_type: {
                    DropdownListDialog dialog1 = new DropdownListDialog();
                    dialog1.init(vipTypes, "TypeName", vipTypeLayout, new Utils.JsonResultListener() {
                        @Override
                        public void onResult(JSONObject result) {
                            try {
                                vipTypeId = result.getInt("TypeId");
                                DecimalFormat decimalFormat = Utils.decimalFormat;
                                String string = decimalFormat.format(result.getDouble("Amount"));
                                Boolean canInputHandleMoney = result.getBoolean("HandleLimit");

                                // HandleLimit true makes the handled amount read-only, so the
                                // type's Amount is used as is. False lets the operator change it.
                                createCardSumEdit.setEnabled(!canInputHandleMoney);
                                createCardRealSumLabel.setText(string);
                                // Setting createCardSumEdit last fires its TextWatcher, which
                                // copies the same text into the label and real-sum field again, so
                                // all four end up equal.
                                createCardRealSumEdit.setText(string);
                                createCardSumLabel.setText(string);
                                createCardSumEdit.setText(string);
                                sendAmountLabel.setText(decimalFormat.format(result.getDouble("ReturnAmount")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialog1.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
                    dialog1.show(getFragmentManager(), "DropDownDialogue");
                    break;
                }
                // Existing ids are passed in so staff chosen before stay checked. The callback
                // replaces the ids even when nothing is checked (an empty string) and still marks
                // the button as set.
                case R.id.createcard_commission_emps: {
                    CommissionEmpsDialog dialog = new CommissionEmpsDialog();
                    dialog.setup(createCardCommissionEmps, createCardCommissionIds, new Utils.MessageListener() {
                        @Override
                        public void onMessage(String message) {
                            createCardCommissionIds = message;
                            createCardCommissionButton.setText("办卡提成员工:已设定");
                        }
                    });
                    dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
                    dialog.show(getFragmentManager(), "CommissionEmps");
                    break;
                }
                case R.id.createcard_save:
                    // cardPayment is null until payment types have loaded. IsNetPay chooses the
                    // check URL instead of the final one.
                    submitCreateCard(cardPayment.IsNetPay);
                    break;
                case R.id.createcard_cancel:
                    finish();
                    break;

                // Picker over the extra shop list, keyed by ShopName. Switching to a different
                // shop hides member data already shown, so a card read under the previous shop is
                // no longer offered for top-up.
                case R.id.topup_remote_shope_parent: {
                    DropdownListDialog dialog2 = new DropdownListDialog();
                    dialog2.init(app.getExtraList(), "ShopName", remoteShopLayout, new Utils.JsonResultListener() {
                        @Override
                        public void onResult(JSONObject result) {
                            try {
                                int id = result.getInt("Id");
                                if (remoteShopId != id) {
                                    if (memberDataLayout.getVisibility() == View.VISIBLE) {
                                        memberDataLayout.setVisibility(View.GONE);
                                    }
                                }
                                remoteShopId = id;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Id 0 (the local shop) brings back the read-member search. Any other
                            // id hides it.
                            if (!(remoteShopId == 0)) {
                                if (readMemberButton.getVisibility() == View.VISIBLE) {
                                    readMemberButton.setVisibility(View.GONE);
                                }
                            } else {
                                readMemberButton.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    dialog2.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
                    dialog2.show(getFragmentManager(), "DropDownDialogue");

                    break;
                }

                case R.id.topup_read_member: {
                    ReadMemberDialog dialog3 = new ReadMemberDialog();
                    dialog3.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
                    // The dialog reports its selection to onResponse here, which posts
                    // MSG_LOADMEMBER_OK.
                    dialog3.setListener(TopupAndCardActivity.this);

                    dialog3.show(fragmentManager, "ReadMemberFragment");
                    break;
                }
                // Hides the member panel and drops memberInfo; the text fields keep their values.
                case R.id.topup_cancel:
                    memberDataLayout.setVisibility(View.GONE);
                    memberInfo = null;
                    break;
                // Validates before submitting. Both amounts must pass Utils.isDecimal, and the
                // real amount may not exceed the nominal one. Example: nominal 100 with real 120
                // is rejected; real 80 passes, and the 20 difference is later spoken as arrears.
                case R.id.topup_topup: {
                    String topupSum = topupSumEdit.getText().toString();
                    if (!Utils.isDecimal(topupSum)) {
                        topupSumEdit.requestFocus();
                        topupSumEdit.setError("充值金额不能为空");
                        Utils.showAlert("充值", "充值金额错误,请重新输入", fragmentManager);
                        return;
                    }
                    String topupRealSum = topupRealSumEdit.getText().toString();
                    if (!Utils.isDecimal(topupRealSum)) {
                        topupRealSumEdit.requestFocus();
                        topupRealSumEdit.setError("实充金额不能为空");
                        Utils.showAlert("充值", "实充金额错误,请重新输入", fragmentManager);
                        return;
                    }
                    if (Double.parseDouble(topupRealSum) > Double.parseDouble(topupSum)) {
                        topupRealSumEdit.requestFocus();
                        topupRealSumEdit.setError("实充金额大于充值金额");
                        Utils.showAlert("充值", "实充金额大于充值金额,请重新输入", fragmentManager);
                        return;
                    }

                    // topupPayment null means payment types have not loaded yet. IsNetPay decides
                    // between the check URL and the final recharge.
                    submitRecharge(topupPayment.IsNetPay);
                    break;
                }
                // Refuses to open while the real amount is empty or exactly "0". The test compares
                // strings, so "0.00" still opens the picker.
                case R.id.createcard_pay_mothod: {
                    if (payments != null) {
                        String sumString = createCardRealSumEdit.getText().toString();
                        if (TextUtils.isEmpty(sumString) || sumString.equals("0")) {
                            ToastUtils.show(TopupAndCardActivity.this.getApplicationContext(), "请输入实充金额");
                            return;
                        }
                        // Names are built in payments order, so the tapped index `which` maps
                        // straight back to a payments entry.
                        String[] payNames = new String[payments.size()];
                        for (int i = 0; i < payments.size(); i++) {
                            payNames[i] = payments.get(i).PayName;
                        }
                        DialogUtils.showListDialog(
                                TopupAndCardActivity.this,
                                "请选择支付方式",
                                payNames,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        TextView tv = (TextView) payMethodLayout
                                                .findViewWithTag("detail");
                                        // The picker row marks its value TextView with the
                                        // "detail" tag, and the chosen name is shown there.
                                        tv.setText(payments.get(which).PayName);
                                        cardPayment = payments.get(which);
                                    }
                                });
                    }
                    break;
                }
                case R.id.topup_commission_emps: {
                    CommissionEmpsDialog dialog4 = new CommissionEmpsDialog();
                    dialog4.setup(commissionEmps, commissionEmpIds, new Utils.MessageListener() {
                        @Override
                        public void onMessage(String message) {
                            commissionEmpIds = message;
                            commissionButton.setText("充值提成员工：已设定");
                        }
                    });
                    dialog4.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
                    dialog4.show(getFragmentManager(), "CommissionEmps");
                    break;
                }
                // Same picker as the card-opening one, but it writes topupPayment and checks the
                // top-up real amount.
                case R.id.topup_pay_mothod: {
                    if (payments != null) {
                        String sumString = topupRealSumEdit.getText().toString();
                        if (TextUtils.isEmpty(sumString) || sumString.equals("0")) {
                            ToastUtils.show(TopupAndCardActivity.this.getApplicationContext(), "请输入实充金额");
                            return;
                        }
                        String[] payNames = new String[payments.size()];
                        for (int i = 0; i < payments.size(); i++) {
                            payNames[i] = payments.get(i).PayName;
                        }
                        DialogUtils.showListDialog(
                                TopupAndCardActivity.this,
                                "请选择支付方式",
                                payNames,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        TextView tv = (TextView) topupPayMethodLayout
                                                .findViewWithTag("detail");
                                        tv.setText(payments.get(which).PayName);
                                        topupPayment = payments.get(which);
                                    }
                                });
                    }
                    break;
                }
                // Local card read. readMode is set to 1 before the request so the later arrears
                // check, give-amount query and recharge all use local mode. One result goes
                // straight to showMember; several results are listed by AppUtils.formatMemberInfo
                // for the operator to choose.
                case R.id.topup_read_card: {
                    final String cardidString = topupCardEdit.getText().toString();
                    if (TextUtils.isEmpty(cardidString)) {
                        topupCardEdit.requestFocus();
                        topupCardEdit.setError("卡号错误");
                        Utils.showAlert("卡号错误", "请输入卡号", getFragmentManager());
                        return;
                    }
                    TopupAndCardActivity.this.readMode = 1;
                    loadingDialog = LoadingDialog.show(TopupAndCardActivity.this);
                    HashMap<String, Object> request = new HashMap<>();
                    request.put("CardId", cardidString);

                    HttpClient.post(
                            TopupAndCardActivity.this.getApplicationContext(),
                            "http://app.membercard.example/AppApi/Api/ReadLoadMember",
                            request,
                            new ResponseCallback<ArrayList<LoadMemberBean>>(TopupAndCardActivity.this.getApplicationContext()) {
                                @Override
                                public void onFailure(Throwable error, int code,
                                                      String msg) {
                                    // The dialog is cleared before the message so a later request
                                    // does not find a stale dialog in the slot.
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                        loadingDialog = null;
                                    }
                                    ToastUtils.show(TopupAndCardActivity.this.getApplicationContext(), msg);
                                }

                                @Override
                                public void onSuccess(
                                        final ArrayList<LoadMemberBean> data,
                                        int code, String msg) {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                        loadingDialog = null;
                                    }
                                    if (data != null && data.size() > 0) {
                                        // One card id can match several cards; the list index
                                        // picks the same entry from data.
                                        if (data.size() > 1) {
                                            String[] names = new String[data.size()];
                                            for (int i = 0; i < data.size(); i++) {
                                                names[i] = AppUtils
                                                        .formatMemberInfo(data.get(i));
                                            }
                                            DialogUtils
                                                    .showListDialog(
                                                            TopupAndCardActivity.this,
                                                            "请选择一张卡",
                                                            names,
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                    showMember(data
                                                                            .get(which));
                                                                }
                                                            });
                                        } else {
                                            showMember(data.get(0));
                                        }
                                    } else {
                                        // An empty or null list means no card matched; no member
                                        // state changes.
                                        ToastUtils.show(TopupAndCardActivity.this.getApplicationContext(), "查不到该卡数据");
                                    }
                                }
                            });
                    break;

                }
                // Remote card read, allowed only when the application's remote-visit flag is set.
                // It sets readMode 2 and handles results the same way as the local read.
                case R.id.topup_read_card_online: {
                    if (!app.isRemoteVisit) {
                        ToastUtils.show(TopupAndCardActivity.this.getApplicationContext(), "不支持远程会员");
                        return;
                    }

                    final String onlineCardidString = topupCardEdit.getText().toString();
                    if (TextUtils.isEmpty(onlineCardidString)) {
                        topupCardEdit.requestFocus();
                        topupCardEdit.setError("卡号错误");
                        Utils.showAlert("卡号错误", "请输入卡号", getFragmentManager());
                        return;
                    }
                    TopupAndCardActivity.this.readMode = 2;
                    loadingDialog = LoadingDialog.show(TopupAndCardActivity.this);
                    HashMap<String, Object> request = new HashMap<>();
                    request.put("CardId", onlineCardidString);
                    HttpClient.post(
                            TopupAndCardActivity.this.getApplicationContext(),
                            "http://app.membercard.example/AppApi/Api/ReadRemoteMember",
                            request,
                            new ResponseCallback<ArrayList<LoadMemberBean>>(TopupAndCardActivity.this.getApplicationContext()) {

                                @Override
                                public void onFailure(Throwable error, int code,
                                                      String msg) {
                                    ToastUtils.show(TopupAndCardActivity.this.getApplicationContext(), msg);
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                        loadingDialog = null;

                                    }

                                }

                                @Override
                                public void onSuccess(
                                        final ArrayList<LoadMemberBean> data,
                                        int code, String msg) {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                        loadingDialog = null;
                                    }
                                    if (data != null && data.size() > 0) {
                                        if (data.size() > 1) {
                                            String[] names = new String[data.size()];
                                            for (int i = 0; i < data.size(); i++) {
                                                names[i] = AppUtils
                                                        .formatMemberInfo(data.get(i));
                                            }
                                            DialogUtils
                                                    .showListDialog(
                                                            TopupAndCardActivity.this,
                                                            "请选择一张卡",
                                                            names,
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                    showMember(data
                                                                            .get(which));
                                                                }
                                                            });
                                        } else {
                                            showMember(data.get(0));
                                        }
                                    } else {
                                        ToastUtils.show(TopupAndCardActivity.this.getApplicationContext(), "查不到该卡数据");
                                    }
                                }
                            });
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup_card);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The handler is created here, on the main thread, so every message posted to it from any
        // thread runs its UI work on the main thread.
        app = (LangApplication) getApplication();
        handler = new ActivityHandler(this);
        this.topupTab = (TextView) findViewById(R.id.topupandcard_topup);
        createCardTab = (TextView) findViewById(R.id.topupandcard_createcard);
        createCardPanel = (ScrollView) findViewById(R.id.topupandcard_create_card);
        topupPanel = (ScrollView) findViewById(R.id.topupandcard_top_up);
        createCardSumLabel = (TextView) createCardPanel.findViewById(R.id.createcard_topup_sum);
        createCardSumEdit = (EditText) createCardPanel.findViewById(R.id.createcard_topup_sum_edit);
        createCardRealSumLabel = (TextView) createCardPanel.findViewById(R.id.createcard_topup_realsum);
        createCardRealSumEdit = (EditText) createCardPanel.findViewById(R.id.createcard_topup_realsum_edit);
        // While the value is empty or a valid decimal, it is mirrored into the label and the
        // real-amount field. A non-empty invalid value such as "12a" shows an error and leaves
        // those two as they were.
        createCardSumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String amount = editable.toString();
                if (!Utils.isDecimal(amount) && !"".equals(amount)) {
                    createCardSumEdit.setError("请输入正确数值");
                    Toast.makeText(TopupAndCardActivity.this, "请输入正确数值", Toast.LENGTH_SHORT).show();
                } else {
                    createCardSumLabel.setText(amount);
                    createCardRealSumLabel.setText(amount);
                    createCardRealSumEdit.setText(amount);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });
        createCardCommissionButton = (Button) createCardPanel.findViewById(R.id.createcard_commission_emps);
        saveButton = (Button) createCardPanel.findViewById(R.id.createcard_save);
        cancelButton = (Button) createCardPanel.findViewById(R.id.createcard_cancel);
        cardNumberEdit = (EditText) createCardPanel.findViewById(R.id.createcard_number);
        cardNumberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Plays a voice prompt when the card field is pressed. Returning false lets the touch
        // carry on to normal focus and editing.
        cardNumberEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    VoicePlayer.getInstance(app).playRaw(R.raw.qingshuakahuoshurushoujihao);
                }
                return false;
            }
        });
        // Same prompt on hover enter, so touch exploration hears it too.
        cardNumberEdit.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    VoicePlayer.getInstance(app).playRaw(R.raw.qingshuakahuoshurushoujihao);
                }
                return false;
            }
        });
        cardNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // 卡号像手机号时自动填入短信接收号码
                if (TextUtils.isEmpty(receiveNumberEdit.getText().toString())) {
                    String cardId = cardNumberEdit.getText().toString();
                    // An 11-character id that starts with 1 is copied into the SMS number, but
                    // only while that field is empty, so a number already entered is never
                    // overwritten.
                    if (cardId.length() == 11 && cardId.startsWith("1")) {
                        receiveNumberEdit.setText(cardId);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });
        passwordEdit = (EditText) createCardPanel.findViewById(R.id.createcard_password);
        // Voice prompt for the password field, in the same pattern as the card field: the prompt
        // plays and the event continues.
        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    VoicePlayer.getInstance(app).playRaw(R.raw.qingshurumima);
                }
                return false;
            }
        });
        passwordEdit.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    VoicePlayer.getInstance(app).playRaw(R.raw.qingshurumima);
                }
                return false;
            }
        });
        nameEdit = (EditText) createCardPanel.findViewById(R.id.createcard_name);
        payMethodLayout = (LinearLayout) createCardPanel.findViewById(R.id.createcard_pay_mothod);
        sexLayout = (LinearLayout) createCardPanel.findViewById(R.id.createcard_vip_sex);
        vipTypeLayout = (LinearLayout) createCardPanel.findViewById(R.id.createcard_vip_type);
        receiveMessageCheck = (CheckBox) createCardPanel.findViewById(R.id.createcard_receive_message);
        receiveNumberEdit = (EditText) createCardPanel.findViewById(R.id.createcard_receive_number);
        sendAmountLabel = (TextView) createCardPanel.findViewById(R.id.createcard_topup_send);
        commissionButton = (Button) topupPanel.findViewById(R.id.topup_commission_emps);
        remoteShopLayout = (LinearLayout) topupPanel.findViewById(R.id.topup_remote_shope_parent);
        topupCardEdit = (EditText) topupPanel.findViewById(R.id.topup_card_number);
        readMemberButton = (Button) topupPanel.findViewById(R.id.topup_read_member);
        vipTypeLabel = (TextView) topupPanel.findViewById(R.id.topup_vip_type);
        giveAwayLabel = (TextView) topupPanel.findViewById(R.id.topup_give_away);
        vipNameLabel = (TextView) topupPanel.findViewById(R.id.topup_vip_name);
        cardMoneyLabel = (TextView) topupPanel.findViewById(R.id.topup_card_money);
        topupSumEdit = (EditText) topupPanel.findViewById(R.id.topup_sum_edit);
        topupRealSumLabel = (TextView) topupPanel.findViewById(R.id.topup_realsum);
        topupRealSumEdit = (EditText) topupPanel.findViewById(R.id.topup_realsum_edit);
        topupSumLabel = (TextView) topupPanel.findViewById(R.id.topup_sum);
        // Debounces the give-amount query. Each edit removes any pending MSG_GIVE_AMOUNT, and a
        // valid or empty value schedules it again 2000 ms later. Typing "1", "10", "100" within
        // two seconds therefore sends one query, for 100.
        topupSumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (handler.hasMessages(ActivityHandler.MSG_GIVE_AMOUNT)) {
                    handler.removeMessages(ActivityHandler.MSG_GIVE_AMOUNT);
                }
                String amount = editable.toString();
                // An invalid value also cancels the pending query and schedules none, so no bonus
                // is fetched for text that is not a number.
                if (!Utils.isDecimal(amount) && !"".equals(amount)) {
                    topupSumEdit.setError("请输入正确数值");
                    Toast.makeText(TopupAndCardActivity.this, "请输入正确数值", Toast.LENGTH_SHORT).show();
                } else {
                    // The real amount follows the nominal amount on every valid edit. Any
                    // reduction has to be typed into the real field afterwards.
                    topupRealSumLabel.setText(amount);
                    topupSumLabel.setText(amount);
                    topupRealSumEdit.setText(amount);
                    // 输入停止后再查询赠送金额
                    handler.sendEmptyMessageDelayed(ActivityHandler.MSG_GIVE_AMOUNT, 2000L);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });
        vipNameLayout = (LinearLayout) topupPanel.findViewById(R.id.topup_vip_name_parent);
        topupPayMethodLayout = (LinearLayout) topupPanel.findViewById(R.id.topup_pay_mothod);
        readCardButton = (Button) topupPanel.findViewById(R.id.topup_read_card);
        readRemoteCardButton = (Button) topupPanel.findViewById(R.id.topup_read_card_online);
        topupButton = (Button) topupPanel.findViewById(R.id.topup_topup);
        topupCancelButton = (Button) topupPanel.findViewById(R.id.topup_cancel);
        memberDataLayout = (LinearLayout) topupPanel.findViewById(R.id.topup_memberdata);
        // Builds the two entries shown by the sex picker. The label is set to the same default
        // that the sex field starts with.
        try {
            sexes = new JSONArray();
            JSONObject male = new JSONObject();
            male.put("sex", "男");
            sexes.put(male);
            JSONObject female = new JSONObject();
            female.put("sex", "女");
            sexes.put(female);
            ((TextView) sexLayout.findViewWithTag("detail")).setText("男");
            // The sex picker's listener is attached only after its list exists. A JSONException
            // here would leave the row inert.
            sexLayout.setOnClickListener(clickListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stays up until MSG_LOAD_VIPTYPES_OK dismisses it.
        loadingDialog = LoadingDialog.show(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        fragmentManager = getFragmentManager();
        // The loads run through the application's handler. Payment types and the remote-visit flag
        // report back through this activity's handler, loadVipTypes and loadCommissionEmps post
        // their own messages, and each config check decides whether its staff list is fetched.
        // "isBlock" feeds card opening (false) and "isCZ" feeds top-up (true).
        app.getHandler().post(new Runnable() {
            @Override
            public void run() {
                app.loadPaymentTypes(TopupAndCardActivity.this, handler);
                app.loadRemoteVisitFlag(TopupAndCardActivity.this, handler);
                app.loadMemberTypes(TopupAndCardActivity.this);
                loadVipTypes();
                checkConfigAndLoadEmps("isBlock", false);
                checkConfigAndLoadEmps("isCZ", true);
            }
        });
        // One second after creation, handles a topuptarget extra of the form [shopId, cardId]. It
        // switches to the top-up tab, flags resultPending, sets the shop and card, and schedules a
        // local card read 100 ms later. It then labels the shop picker with the matching ShopName
        // from the extra list.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = TopupAndCardActivity.this.getIntent();
                if (intent != null) {
                    ArrayList<String> target = intent.getStringArrayListExtra("topuptarget");
                    if (target != null) {
                        // performClick runs the tab case of clickListener, including updateTabs,
                        // which needs the options menu to exist.
                        topupTab.performClick();
                        resultPending = true;
                        String shopId = target.get(0);
                        String cardId = target.get(1);
                        // The list must have at least two entries, and the first must parse as an
                        // int; otherwise this throws.
                        remoteShopId = Integer.parseInt(shopId);
                        topupCardEdit.setText(cardId);
                        handler.sendEmptyMessageDelayed(ActivityHandler.MSG_READ_CARD, 100L);
                        if (app.getExtraList() != null) {
                            try {
                                for (int i = 0; i < app.getExtraList().length(); i++) {
                                    JSONObject shopInfo = app.getExtraList().getJSONObject(i);
                                    // Stops at the first shop whose Id matches. With no match the
                                    // picker keeps its previous text.
                                    if (shopInfo.getInt("Id") == remoteShopId) {
                                        ((TextView) remoteShopLayout.findViewWithTag("detail"))
                                                .setText(shopInfo.getString("ShopName"));
                                        return;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }, 1000L);
        // Attaches the listener to the views that need no loaded data. The remaining views get it
        // from the handler cases.
        bindClickListeners();
        // The first permission check controls whether a card number can be typed on the
        // card-opening tab. On denial it clears and disables the field and changes its hint.
        new PermissionRequest(this).request("1001", new PermissionRequest.PermissionCallback() {
            @Override
            public void onDenied(String data, int code, String msg) {
                cardNumberEdit.setText("");
                cardNumberEdit.setEnabled(false);
                cardNumberEdit.setHint("您无此权限");
            }

            @Override
            public void onGranted(String data, int code, String msg) {
                cardNumberEdit.setEnabled(true);
                cardNumberEdit.setHint("请输入卡号");
            }
        });
        // The second permission check enables or disables the top-up button and the remote read
        // together.
        new PermissionRequest(this).request("1002", new PermissionRequest.PermissionCallback() {
            @Override
            public void onDenied(String data, int code, String msg) {
                topupButton.setEnabled(false);
                readRemoteCardButton.setEnabled(false);
            }

            @Override
            public void onGranted(String data, int code, String msg) {
                topupButton.setEnabled(true);
                readRemoteCardButton.setEnabled(true);
            }
        });
        // isAllowLessMoney enabled shows the editable real-amount fields. Disabled, or an error,
        // shows the read-only labels, so the real amount always equals what the watchers copy from
        // the nominal amount.
        new ConfigRequest(getApplicationContext()).load("isAllowLessMoney", new ConfigRequest.ConfigCallback() {
            @Override
            public void onError(int code, String msg) {
                TopupAndCardActivity.this.setAllowLessMoney(false);
            }

            @Override
            public void onDisabled(String data, int code, String msg) {
                TopupAndCardActivity.this.setAllowLessMoney(false);
            }

            @Override
            public void onEnabled(String data, int code, String msg) {
                TopupAndCardActivity.this.setAllowLessMoney(true);
            }
        });
        if (getIntent() != null) {
            // A "cardid" extra opens the top-up tab with that card after 300 ms. A card_type of 1
            // (the default when the extra is missing) reads locally; any other value reads
            // remotely. onClick is called directly, so the permission-based enabled state of the
            // buttons is not consulted.
            final String cardId = getIntent().getStringExtra("cardid");
            if (!TextUtils.isEmpty(cardId)) {
                new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        super.handleMessage(message);
                        clickListener.onClick(topupTab);
                        topupCardEdit.setText(cardId);
                        if (TopupAndCardActivity.this.getIntent().getIntExtra("card_type", 1) == 1) {
                            clickListener.onClick(readCardButton);
                        } else {
                            clickListener.onClick(readRemoteCardButton);
                        }
                    }
                }.sendEmptyMessageDelayed(1, 300L);
            }
        }
    }

    /**
     * Validates the SMS number, then sends the new card. isNetPay true goes to the check URL.
     * false goes to the final URL, and after a paid QR bill that request carries PayBillNo.
     * MemberCallback receives the mode and the real amount.
     */
    public final void submitCreateCard(boolean isNetPay) {
        String cardId = cardNumberEdit.getText().toString();
        String pwd = passwordEdit.getText().toString();
        String name = nameEdit.getText().toString();
        String moneyHandle = createCardSumEdit.getText().toString();
        String actualSumString = createCardRealSumEdit.getText().toString();
        boolean isSend = receiveMessageCheck.isChecked();
        String phone = receiveNumberEdit.getText().toString();

        // Passes when SMS is off and the number is empty, or when the number matches 1, then 3–9,
        // then nine digits. Example: SMS off with "123" typed is rejected, because any non-empty
        // number must be valid whether or not SMS is on.
        if (!((isSend == false && phone.isEmpty())
                || Pattern.compile("^1[3456789]\\d{9}$").matcher(phone).matches())) {
            receiveNumberEdit.requestFocus();
            receiveNumberEdit.setError("请输入11位手机号码");
            Utils.showAlert("接收短信", "请输入11位手机号码", fragmentManager);
            return;
        }

        loadingDialog = LoadingDialog.show(TopupAndCardActivity.this);
        // Save stays disabled while the request is pending. MSG_CREATE_CARD_FAILED turns it back
        // on.
        saveButton.setEnabled(false);
        HashMap<String, Object> paramsContent = new HashMap<String, Object>();
        paramsContent.put("CardId", cardId);
        paramsContent.put("Passwd", pwd);
        paramsContent.put("Name", name);
        paramsContent.put("Sex", sex);
        // vipTypeId and sex come from the pickers or their defaults, not from any text field.
        paramsContent.put("TypeId", vipTypeId);
        paramsContent.put("ActualMoney", actualSumString);
        paramsContent.put("HandleMoney", moneyHandle);
        paramsContent.put("Phone", phone);
        paramsContent.put("TcEmployee", createCardCommissionIds);
        paramsContent.put("JieShaoRen", "");
        // cardPayment must be non-null here; it is set by MSG_LOAD_PAYTYPES_OK or by the picker.
        paramsContent.put("PayId", cardPayment.PayId);
        // 非校验请求时带上支付单号
        if (!isNetPay && pendingPayQrCode != null) {
            paramsContent.put("PayBillNo", pendingPayQrCode.BillNo);
        }

        // The fields are serialized by GsonUtils into one JSON string and sent as the single
        // "Parameter" value.
        HashMap<String, Object> request = new HashMap<>();
        String parameter = GsonUtils.toJson(paramsContent);
        request.put("Parameter", parameter);

        HttpClient.post(
                this,
                isNetPay ? "http://app.membercard.example/AppApi/Api/HandleMemberCheck"
                        : "http://app.membercard.example/AppApi/Api/HandleMember",
                request,
                new MemberCallback(TopupAndCardActivity.this, app, isNetPay, actualSumString));
    }

    /**
     * Binds only the views that are usable at start. Views that depend on loaded data get
     * clickListener from ActivityHandler.
     */
    public final void bindClickListeners() {
        createCardTab.setOnClickListener(this.clickListener);
        saveButton.setOnClickListener(this.clickListener);
        cancelButton.setOnClickListener(this.clickListener);
        topupTab.setOnClickListener(this.clickListener);
        readMemberButton.setOnClickListener(this.clickListener);
        topupButton.setOnClickListener(this.clickListener);
        topupCancelButton.setOnClickListener(this.clickListener);
        readCardButton.setOnClickListener(this.clickListener);

        readRemoteCardButton.setOnClickListener(this.clickListener);
    }

    /**
     * 依据充值金额获取赠送金额
     */
    public final void fetchGiveAmount() {
        // Needs a card read through showMember first. An empty amount is sent as "0". The reply
        // replaces the give-away label, and an empty reply shows "0.00". That label later becomes
        // RechReturnAmount and the spoken gift.
        if (member == null) {
            return;
        }
        HashMap<String, Object> request = new HashMap<>();
        request.put("CardId", member.CardId);
        String amount = topupSumEdit.getText().toString();
        if (TextUtils.isEmpty(amount)) {
            amount = "0";
        }
        request.put("Amount", amount);
        // Only remote reads (readMode 2) add RemoteCloudUser.
        if (readMode == 2 && member != null) {
            request.put("RemoteCloudUser", member.RemoteCloudUser);
        }
        HttpClient.post(
                getApplicationContext(),
                "http://app.membercard.example/AppApi/Api/GetGiveAmount",
                request,
                new ResponseCallback<String>(getApplicationContext()) {
                    @Override
                    public void onSuccess(String data, int code, String msg) {
                        giveAwayLabel.setText(TextUtils.isEmpty(data) ? "0.00" : data);
                    }

                    @Override
                    public void onFailure(Throwable error, int code, String msg) {
                        ToastUtils.show(TopupAndCardActivity.this.getApplicationContext(), msg);
                    }
                });
    }

    /**
     * Requests the card types with Id 0. The Gson JsonArray is converted to org.json through its
     * string form, then MSG_LOAD_VIPTYPES_OK applies entry 0 as the default.
     */
    public final void loadVipTypes() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("Id", 0);
        HttpClient.post(
                this,
                "http://app.membercard.example/AppApi/Api/GetHandleCardMemberType",
                request,
                new ResponseCallback<JsonArray>(getApplicationContext()) {
                    @Override
                    public void onSuccess(JsonArray data, int code, String msg) {
                        if (data != null) {
                            try {
                                vipTypes = new JSONArray(data.toString());
                                handler.sendEmptyMessage(ActivityHandler.MSG_LOAD_VIPTYPES_OK);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }

                    @Override
                    public void onFailure(Throwable error, int code, String msg) {
                        ToastUtils.show(TopupAndCardActivity.this, msg);

                    }
                });


    }

    /**
     * Requires member to be non-null; it is called only from showMember, right after member is
     * set. The arrears check gives no feedback when the request fails.
     */
    public final void checkMemberArrears() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("Mode", readMode);
        request.put("CardId", member.CardId);
        // A missing cloud user is sent as an empty string rather than left out.
        String cloudUser = member.RemoteCloudUser;
        if (cloudUser == null) {
            cloudUser = "";
        }
        request.put("RemoteCloudUser", cloudUser);
        HttpClient.post(
                this,
                "http://app.membercard.example/AppApi/Api/GetMemberArrears",
                request,
                new ResponseCallback<String>(TopupAndCardActivity.this) {

                    @Override
                    public void onFailure(Throwable error, int code, String msg) {

                    }

                    @Override
                    public void onSuccess(String arrearsAmount, int code,
                                          String msg) {
                        // The strings "", "0", "0.0" and "0.00" count as no debt. Any other value,
                        // such as "35.5", is parsed and offered for repayment.
                        if (!TextUtils.isEmpty(arrearsAmount)
                                && !arrearsAmount.equals("0")
                                && !arrearsAmount.equals("0.0")
                                && !arrearsAmount.equals("0.00")) {

                            final double arrears = Double
                                    .parseDouble(arrearsAmount);
                            // The confirm button opens RepaymentActivity with the arrears, the
                            // current balance and the card id. Cancel does nothing.
                            Utils.TwoButtonAlertFragment dialog2 = Utils.TwoButtonAlertFragment
                                    .newInstance("当前会员：" + member.Name + "有欠款,欠款金额为"
                                                    + arrears + "元。是否去还款？", "提示",
                                            -1);
                            dialog2.setStyle(DialogFragment.STYLE_NORMAL,
                                    R.style.AppTheme_PopupOverlay);
                            dialog2.setListener(new Utils.ChoiceListener() {

                                @Override
                                public void onConfirm(String what, String title,
                                                      int errCode) {
                                    try {
                                        Intent intent = new Intent(
                                                TopupAndCardActivity.this,
                                                RepaymentActivity.class);
                                        intent.putExtra("amount", arrears);
                                        intent.putExtra("playVoice", true);
                                        // The balance comes from cardMoneyLabel as showMember set
                                        // it. If it fails to parse, the catch swallows the error
                                        // and no repayment screen opens.
                                        double yue = Double
                                                .parseDouble(cardMoneyLabel
                                                        .getText().toString());
                                        intent.putExtra("yue", yue);
                                        intent.putExtra("cardid",
                                                member.CardId);
                                        startActivity(intent);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onCancel2(String what, String title,
                                                      int errCode) {
                                }
                            });
                            dialog2.show(getFragmentManager(),
                                    "AlertDialogFragment");
                        }

                    }
                });

    }

    /**
     * Creates a payment bill for the amount and shows its QR code. It keeps the bill in
     * pendingPayQrCode, starts polling after 1500 ms with the same type, and speaks the amount. A
     * null bill does nothing.
     */
    public final void requestPayment(final int type, final String amount) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Mode", type);
        params.put("Amount", amount);

        HttpClient.post(
                TopupAndCardActivity.this,
                "http://app.membercard.example/AppApi/Api/Payment",
                params,
                new ResponseCallback<PayQrCodeBean>(TopupAndCardActivity.this
                        .getApplicationContext()) {
                    @Override
                    public void onFailure(Throwable error, int code, String msg) {
                        ToastUtils.show(TopupAndCardActivity.this, msg);
                    }

                    @Override
                    public void onSuccess(final PayQrCodeBean data, int code, String msg) {
                        if (data == null) {
                            return;
                        }

                        pendingPayQrCode = data;

                        View qrcodeView = LayoutInflater.from(TopupAndCardActivity.this).inflate(R.layout.pay_qrcode_imageview, null);
                        final ImageView imageView = (ImageView) qrcodeView.findViewById(R.id.imageview);
                        // The image is a square 60% of the screen width; on a 1080 px wide screen,
                        // that is 648 × 648 px.
                        int width = (int) (ScreenUtils.getScreenWidth(TopupAndCardActivity.this) * 0.6);
                        int height = width;
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                        imageView.setBackgroundColor(0xff000000);
                        // No disk cache, so each bill's QR image is fetched fresh and an earlier
                        // bill's code is never shown from cache.
                        Glide.with(TopupAndCardActivity.this)
                                .load(data.QrCodeUrl)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(imageView);

                        qrCodeDialog = DialogUtils.createCustomDialog(
                                TopupAndCardActivity.this,
                                "  ",
                                null,
                                null,
                                "取消",
                                null,
                                null,
                                qrcodeView);

                        qrCodeDialog.show();
                        // Only the dialog's own button or a back press can close it, so a stray
                        // tap outside does not stop polling.
                        qrCodeDialog.setCanceledOnTouchOutside(false);
                        // Any dismissal, whether by the operator or by queryPaymentStatus after a
                        // submit, clears the bill and removes pending polls; nothing is polled
                        // after the dialog closes.
                        qrCodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                pendingPayQrCode = null;
                                handler.removeMessages(ActivityHandler.MSG_PAYMENT_QUERY);
                            }
                        });

                        // 延时查询
                        Message message = new Message();
                        // The pay type travels in obj so each poll, and each retry, reuses it.
                        message.what = ActivityHandler.MSG_PAYMENT_QUERY;
                        message.obj = type;
                        handler.sendMessageDelayed(message, 1500L);

                        VoicePlayer.getInstance(app).speak(1, amount);
                    }
                });
    }

    /**
     * Looks up the binding for the current card with request type 2 and stores the result, or null
     * on error.
     */
    public void loadWxBinding() {
        if (member == null) {
            return;
        }
        new WxBindingRequest(this).request(2, member.CardId, new WxBindingRequest.WxBindingCallback() {
            @Override
            public void onError(int code, String msg) {
                wxBinding = null;
            }

            @Override
            public void onSuccess(WxBindingBean data, int code, String msg) {
                wxBinding = data;
            }
        });
    }

    /**
     * topup true asks for Mode 2 and fills commissionEmps; false asks for Mode 1 and fills
     * createCardCommissionEmps. The message that follows shows the matching button and attaches
     * its listener.
     */
    public final void loadCommissionEmps(final boolean topup) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("Mode", topup ? 2 : 1);
        HttpClient.post(
                this,
                "http://app.membercard.example/AppApi/Api/GetTcEmployee",
                request,
                new ResponseCallback<JsonArray>(getApplicationContext()) {
                    @Override
                    public void onSuccess(JsonArray data, int code, String msg) {
                        if (data != null) {
                            try {
                                if (topup) {
                                    commissionEmps = new JSONArray(data.toString());
                                } else {
                                    createCardCommissionEmps = new JSONArray(data.toString());
                                }
                                Message message = handler.obtainMessage(topup
                                        ? ActivityHandler.MSG_COMMISSION_EMPS_TOPUP_EXISTS
                                        : ActivityHandler.MSG_COMMISSION_EMPS_EXISTS);
                                handler.sendMessage(message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, int code, String msg) {
                        ToastUtils.show(TopupAndCardActivity.this, msg);
                    }
                });
    }

    /**
     * The single place that makes a LoadMemberBean current. It fills the top-up panel, resets
     * commission, hides the keyboard, then starts the arrears check and the binding lookup.
     */
    public final void showMember(LoadMemberBean loadMember) {
        this.member = loadMember;
        vipTypeLabel.setText(loadMember.MemberType);
        // The bonus from the read is shown first, then replaced by fetchGiveAmount once the amount
        // watcher's two-second delay runs out.
        giveAwayLabel.setText("" + loadMember.RechReturnAmount);
        vipNameLabel.setText(loadMember.Name);
        topupCardEdit.setText(loadMember.CardId);
        cardMoneyLabel.setText("" + loadMember.Amount);
        topupRealSumLabel.setText("实充金额");
        // Order matters. The real amount is set to "0", then setting the nominal amount fires its
        // watcher, which copies RechargeAmount into the real amount too. For RechargeAmount 200,
        // both fields end at "200" and a give-amount query is scheduled.
        topupRealSumEdit.setText("0");
        topupSumEdit.setText("" + loadMember.RechargeAmount);
        topupSumLabel.setText("充值金额");
        // With a card shown, the read-member search is hidden.
        readMemberButton.setVisibility(View.GONE);
        memberDataLayout.setVisibility(View.VISIBLE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(topupCardEdit.getWindowToken(), 0);
        }
        commissionEmpIds = "";
        commissionButton.setText("充值提成员工：未设定");
        // Moves focus to the name row, away from the card field.
        vipNameLayout.requestFocusFromTouch();
        checkMemberArrears();
        loadWxBinding();
    }

    /**
     * Each pair shows exactly one view. With allow true, the editable real-amount fields are
     * visible and the labels gone; with false, the reverse.
     */
    public void setAllowLessMoney(boolean allow) {
        createCardRealSumLabel.setVisibility(allow ? View.GONE : View.VISIBLE);
        createCardRealSumEdit.setVisibility(!allow ? View.GONE : View.VISIBLE);
        topupRealSumLabel.setVisibility(allow ? View.GONE : View.VISIBLE);
        topupRealSumEdit.setVisibility(allow ? View.VISIBLE : View.GONE);
    }

    /**
     * Requests the binding QR with request type 1. A non-null result opens WxQRCodeActivity with
     * the bean and closes this screen; null data does nothing.
     */
    public void showWxQRCode(String cardId) {
        new WxBindingRequest(this).request(1, cardId, new WxBindingRequest.WxBindingCallback() {
            @Override
            public void onSuccess(WxBindingBean data, int code, String msg) {
                if (data != null) {
                    Intent intent = new Intent(TopupAndCardActivity.this, WxQRCodeActivity.class);
                    intent.putExtra("data", data);
                    TopupAndCardActivity.this.startActivity(intent);
                    TopupAndCardActivity.this.finish();
                }
            }

            @Override
            public void onError(int code, String msg) {
                wxBinding = null;
            }
        });
    }

    /**
     * Loads a staff list only when the config key is enabled. Disabled leaves the commission
     * button as the layout defines it, and an error shows a toast.
     */
    public final void checkConfigAndLoadEmps(String key, final boolean topup) {
        new ConfigRequest(getApplicationContext()).load(key, new ConfigRequest.ConfigCallback() {
            @Override
            public void onError(int code, String msg) {
                ToastUtils.show(TopupAndCardActivity.this.getApplicationContext(), msg);
            }

            @Override
            public void onDisabled(String data, int code, String msg) {
            }

            @Override
            public void onEnabled(String data, int code, String msg) {
                loadCommissionEmps(topup);
            }
        });
    }

    /**
     * Searches the remote shops one by one on the application's handler, starting at index 2 of
     * the extra list. The first shop whose reply has State true supplies memberInfo, and its index
     * goes to MSG_SHOW_MEMBER. Example: with five entries, shops 2, 3 and 4 are asked, and
     * MSG_NO_MEMBER_DATA is sent only after shop 4 fails.
     */
    public final void searchRemoteMember(final String cardId) {
        app.getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (int i = 2; i < app.getExtraList().length(); i++) {
                    try {
                        int remoteId = app.getExtraList().getJSONObject(i).getInt("Id");
                        JSONObject obj = new JSONObject();
                        obj.put("Mode", "GetRemoteMember");
                        // Operator fields from preferences and the card id pass through
                        // JSONObject.quote, so quotes or backslashes in them are escaped in the
                        // Param text.
                        obj.put("Param",
                                "{\"OperateUser\":" + JSONObject.quote(app.getPrefs().getString("emp_Id", ""))
                                        + ",\"OperatePhone\":" + JSONObject.quote(app.getPrefs().getString("emp_phone", ""))
                                        + ",\"OperatePwd\":" + JSONObject.quote(app.getPrefs().getString("emp_password", ""))
                                        + ",\"OperateCloud\":" + JSONObject.quote(app.getPrefs().getString("emp_cloud", ""))
                                        + ",\"RemoteId\":" + remoteId + ",\"CardId\":" + JSONObject.quote(cardId) + "}");
                        JSONObject obj2 = Utils.doGet(app.getPrefs().getString("service_address", ""), obj.toString());
                        // A null reply ends the whole search, with no further shops tried.
                        if (obj2 == null) {
                            Toast.makeText(TopupAndCardActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (obj2.getBoolean("State")) {
                            String data = obj2.getString("Data");
                            memberInfo = new JSONObject(data);
                            Message message = handler.obtainMessage(ActivityHandler.MSG_SHOW_MEMBER);
                            // arg1 carries the shop's extra-list index, so the handler can label
                            // the shop and set remoteShopId.
                            message.arg1 = i;
                            handler.sendMessage(message);
                            return;
                        }
                        // The no-data message goes out only after the last index fails. A
                        // JSONException on the last index skips it, and a list of two or fewer
                        // entries sends nothing.
                        if (i == app.getExtraList().length() - 1) {
                            handler.sendEmptyMessage(ActivityHandler.MSG_NO_MEMBER_DATA);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Static and holding only a weak reference, so a queued message never keeps a finished
     * activity alive. Messages that arrive after it is collected are dropped. Every UI change from
     * background replies passes through here.
     */
    public static class ActivityHandler extends Handler {
        /**
         * The codes only need to be distinct within this handler. OK and FAILED cases for card
         * creation, top-up and member loading read a String message from obj.
         */
        static final int MSG_FOCUS_TAB = 9;
        static final int MSG_LOAD_VIPTYPES_OK = 10;
        static final int MSG_LOAD_PAYTYPES_OK = 11;
        static final int MSG_CREATE_CARD_OK = 13;
        static final int MSG_LOADMEMBER_OK = 14;
        static final int MSG_SUBMIT_TOPUP_OK = 15;
        static final int MSG_NO_MEMBER_DATA = 18;
        static final int MSG_LOAD_REMOTE_MEMBER_OK = 19;
        static final int MSG_READ_CARD = 20;
        static final int MSG_SHOW_MEMBER = 22;
        static final int MSG_SHOW_REMOTE_SHOP = 45;
        static final int MSG_SUBMIT_TOPUP_FAILED = 59;
        static final int MSG_CREATE_CARD_FAILED = 60;
        static final int MSG_LOADMEMBER_FAILED = 61;
        static final int MSG_PAYMENT_QUERY = 911;

        /**
         * Private codes, used only between this handler and the activity.
         */
        private static final int MSG_COMMISSION_EMPS_EXISTS = 41;
        private static final int MSG_COMMISSION_EMPS_TOPUP_EXISTS = 43;
        private static final int MSG_GIVE_AMOUNT = 912;

        public WeakReference<TopupAndCardActivity> activityRef = null;

        public ActivityHandler(TopupAndCardActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TopupAndCardActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Gives focus to the tab whose panel is visible. It is sent 150 ms after the card
                // types are applied.
                case MSG_FOCUS_TAB:

                    if (activity.createCardPanel.getVisibility() == View.VISIBLE) {
                        activity.createCardTab.requestFocusFromTouch();
                    } else {
                        activity.topupTab.requestFocusFromTouch();
                    }

                    break;
                // Applies card type 0 as the default, and only now makes the type picker
                // clickable. An empty vipTypes throws at getJSONObject(0); the catch then leaves
                // the default unset and the picker without a listener.
                case MSG_LOAD_VIPTYPES_OK:
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    try {
                        JSONObject vipType = activity.vipTypes.getJSONObject(0);
                        TextView tv = (TextView) activity.vipTypeLayout.findViewWithTag("detail");
                        tv.setText(vipType.getString("TypeName"));
                        activity.vipTypeId = vipType.getInt("TypeId");
                        activity.vipTypeLayout.setOnClickListener(activity.clickListener);
                        DecimalFormat decimalFormat = Utils.decimalFormat;
                        String amount = decimalFormat.format(vipType.getDouble("Amount"));
                        activity.createCardRealSumLabel.setText(amount);
                        activity.createCardRealSumEdit.setText(amount);
                        activity.createCardSumLabel.setText(amount);
                        // Setting the sum field last fires its watcher, which copies the amount to
                        // the label and the real-amount field again.
                        activity.createCardSumEdit.setText(amount);
                        activity.sendAmountLabel.setText(decimalFormat.format(vipType.getDouble("ReturnAmount")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    this.sendEmptyMessageDelayed(MSG_FOCUS_TAB, 150L);
                    break;
                // obj holds the payment types as a JSON string. The list is cleared before
                // parsing, so a null parse leaves no methods rather than stale ones.
                case MSG_LOAD_PAYTYPES_OK:
                    activity.payments.clear();
                    ArrayList<PaymentBean> newPayments = GsonUtils.parseJsonWithType((String) msg.obj, new TypeToken<ArrayList<PaymentBean>>() {});
                    if (newPayments != null) {
                        activity.payments.addAll(newPayments);
                    }
                    // Both tabs default to the first method. The picker rows become clickable only
                    // when at least one method exists.
                    if (activity.payments.size() > 0) {
                        TextView tv = (TextView) activity.payMethodLayout.findViewWithTag("detail");
                        TextView tv2 = (TextView) activity.topupPayMethodLayout.findViewWithTag("detail");
                        tv.setText(activity.payments.get(0).PayName);
                        tv2.setText(activity.payments.get(0).PayName);
                        PaymentBean payment = activity.payments.get(0);
                        activity.topupPayment = payment;
                        activity.cardPayment = payment;
                        activity.payMethodLayout.setOnClickListener(activity.clickListener);
                        activity.topupPayMethodLayout.setOnClickListener(activity.clickListener);
                    }
                    break;
                // Shows the returned message in a success alert whose confirmation closes the
                // screen through onConfirm. It then builds the spoken summary from the values
                // still in the form.
                case MSG_CREATE_CARD_OK: {
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    Utils.SingleButtonAlertFragment dialog3 = Utils.SingleButtonAlertFragment.newInstance((String) msg.obj, "办卡成功");

                    dialog3.setListener(activity);
                    dialog3.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
                    dialog3.show(activity.fragmentManager, "AlertDialogFragment");

                    /**语音提示**/
                    String handleAmount = activity.createCardSumEdit.getText().toString();
                    // Trailing ".00" or ".0" is removed before speaking, so "200.00" and "200.0"
                    // both become "200".
                    if (!TextUtils.isEmpty(handleAmount)) {
                        String handleAmountStr = handleAmount;
                        handleAmountStr = handleAmountStr.replace(".00", "").replace(".0", "");
                        ArrayList<Integer> ids = new ArrayList<>();
                        ids.add(R.raw.bencishoufeijine);
                        ids.addAll(VoicePlayer.getInstance(activity.app).amountToVoice(handleAmountStr));

                        try {
                            // The bonus is spoken only when the send label parses to more than
                            // zero. A parse failure skips just this part.
                            double giftD = Double.parseDouble(activity.sendAmountLabel.getText().toString());
                            if (giftD > 0) {
                                ids.add(R.raw.zengsong);
                                ids.addAll(VoicePlayer.getInstance(activity.app).amountToVoice("" + giftD));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Arrears are the handled amount minus the real amount. With 500 and
                            // 300, "200.0" is spoken after the arrears prompt.
                            double arrearTemp = Double.parseDouble(activity.createCardSumEdit.getText().toString()) - Double.parseDouble(activity.createCardRealSumEdit.getText().toString());
                            if (arrearTemp > 0) {
                                ids.add(R.raw.qiankuanjine);
                                ids.addAll(VoicePlayer.getInstance(activity.app).amountToVoice("" + arrearTemp));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        VoicePlayer.getInstance(activity.app).playList(ids);
                    }
                    break;
                }
                // Handles a member picked in the search dialog. Its TypeId must match a type in
                // app.getMemberTypes(), whose Amount becomes the default top-up; with no match,
                // the member is dropped and treated as not found.
                case MSG_LOADMEMBER_OK:
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    if (activity.memberInfo != null) {
                        try {
                            // Reading StateId throws when the key is missing, which jumps to the
                            // catch and skips the label updates below.
                            activity.memberInfo.getInt("StateId");
                            int typeId = activity.memberInfo.getInt("TypeId");
                            String amountString = null;
                            for (int i = 0; i < activity.app.getMemberTypes().length(); ++i) {
                                if (typeId == activity.app.getMemberTypes().getJSONObject(i).getInt("TypeId")) {
                                    amountString = Utils.decimalFormat.format(activity.app.getMemberTypes().getJSONObject(i).getDouble("Amount"));
                                    break;
                                }
                            }
                            if (amountString == null) {
                                activity.memberInfo = null;
                                if (activity.memberDataLayout.getVisibility() == View.VISIBLE) {
                                    activity.memberDataLayout.setVisibility(View.GONE);
                                }
                                activity.handler.sendEmptyMessage(MSG_NO_MEMBER_DATA);
                                return;
                            }
                            activity.vipTypeLabel.setText(activity.memberInfo.getString("TypeName"));
                            activity.vipNameLabel.setText(activity.memberInfo.getString("Name"));
                            activity.topupCardEdit.setText(activity.memberInfo.getString("CardId"));
                            activity.cardMoneyLabel.setText(Utils.decimalFormat.format(activity.memberInfo.getDouble("Amount")));
                            activity.topupRealSumLabel.setText(amountString);
                            activity.topupRealSumEdit.setText(amountString);
                            activity.topupSumEdit.setText(amountString);
                            activity.topupSumLabel.setText(amountString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        activity.readMemberButton.setVisibility(View.GONE);
                        activity.memberDataLayout.setVisibility(View.VISIBLE);
                        if (activity.inputMethodManager.isActive()) {
                            activity.inputMethodManager.hideSoftInputFromWindow(activity.topupCardEdit.getWindowToken(), 0);
                        }

                        activity.commissionEmpIds = "";
                        activity.commissionButton.setText("充值提成员工：未设定");
                        activity.vipNameLayout.requestFocusFromTouch();
                        // Clicking read card runs the local card read on the card id just placed
                        // in topupCardEdit. That read ends in showMember, which sets member and
                        // runs the arrears and binding checks.
                        activity.readCardButton.performClick();
                    } else {
                        activity.handler.sendEmptyMessage(MSG_NO_MEMBER_DATA);
                    }
                    break;
                // Success alert for the top-up, then a spoken list: the amount, the gift from the
                // give-away label, arrears (nominal minus real), and the new balance. Example
                // balance: 100 top-up + 50 on the card + 10 gift = 160.
                case MSG_SUBMIT_TOPUP_OK: {
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }

                    Utils.SingleButtonAlertFragment dialog2 = Utils.SingleButtonAlertFragment.newInstance((String) msg.obj, "充值成功");
                    dialog2.setListener(activity);
                    dialog2.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
                    dialog2.show(activity.fragmentManager, "AlertDialogFragment");

                    /**语音提示**/
                    String rechargeAmount = activity.topupSumEdit.getText().toString();
                    if (!TextUtils.isEmpty(rechargeAmount)) {
                        String rechargeAmountStr = rechargeAmount;
                        rechargeAmountStr = rechargeAmountStr.replace(".00", "").replace(".0", "");
                        ArrayList<Integer> ids = new ArrayList<>();
                        ids.add(R.raw.bencishoufeijine);
                        ids.addAll(VoicePlayer.getInstance(activity.app).amountToVoice(rechargeAmountStr));
                        try {
                            double giftD = Double.parseDouble(activity.giveAwayLabel.getText().toString());
                            if (giftD > 0) {
                                ids.add(R.raw.zengsong);
                                ids.addAll(VoicePlayer.getInstance(activity.app).amountToVoice("" + giftD));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            double arrear = Double.parseDouble(activity.topupSumEdit.getText().toString()) - Double.parseDouble(activity.topupRealSumEdit.getText().toString());
                            if (arrear > 0) {
                                ids.add(R.raw.qiankuanjine);
                                ids.addAll(VoicePlayer.getInstance(activity.app).amountToVoice("" + arrear));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Any of the three labels failing to parse skips only the balance part
                            // of the speech.
                            double balance = Double.parseDouble(activity.topupSumEdit.getText().toString())
                                    + Double.parseDouble(activity.cardMoneyLabel.getText().toString())
                                    + Double.parseDouble(activity.giveAwayLabel.getText().toString());
                            if (balance > 0) {
                                ids.add(R.raw.kaneiyue);
                                ids.addAll(VoicePlayer.getInstance(activity.app).amountToVoice("" + balance));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        VoicePlayer.getInstance(activity.app).playList(ids);
                    }
                    break;
                }
                // Shows a no-match alert and hides any member shown before, so an old card cannot
                // stay on screen.
                case MSG_NO_MEMBER_DATA:
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }

                    Utils.showAlert("充值", "没有匹配的数据", activity.fragmentManager);
                    if (activity.memberDataLayout.getVisibility() == View.VISIBLE) {
                        activity.memberDataLayout.setVisibility(View.GONE);
                    }
                    break;
                // Remote member JSON uses memType (a type name), memName, cardId, memMoney and
                // Tips. The type is matched by name rather than id.
                case MSG_LOAD_REMOTE_MEMBER_OK:
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    if (activity.memberInfo != null) {
                        try {
                            String vipTypeName = activity.memberInfo.getString("memType");
                            String amountString = null;
                            for (int i = 0; i < activity.app.getMemberTypes().length(); ++i) {
                                if (vipTypeName.equals(activity.app.getMemberTypes().getJSONObject(i).getString("TypeName"))) {
                                    amountString = Utils.decimalFormat.format(activity.app.getMemberTypes().getJSONObject(i).getDouble("Amount"));
                                    break;
                                }
                            }
                            if (amountString == null) {
                                activity.memberInfo = null;
                                if (activity.memberDataLayout.getVisibility() == View.VISIBLE) {
                                    activity.memberDataLayout.setVisibility(View.GONE);
                                }
                                activity.handler.sendEmptyMessage(MSG_NO_MEMBER_DATA);
                                return;
                            }
                            // Only Tips "0" lets the card through. "1" shows one blocked message,
                            // and any other value shows a shorter message; both drop the member.
                            String tips = activity.memberInfo.getString("Tips");
                            if (!"0".equals(tips)) {
                                activity.memberInfo = null;
                                if (activity.memberDataLayout.getVisibility() == View.VISIBLE) {
                                    activity.memberDataLayout.setVisibility(View.GONE);
                                }
                                Utils.showAlert("远程充值", tips.equals("1") ? "本卡已过期，禁止使用"
                                        : "本卡已过期", activity.fragmentManager);
                                return;
                            }

                            activity.vipTypeLabel.setText(vipTypeName);
                            activity.vipNameLabel.setText(activity.memberInfo.getString("memName"));
                            activity.topupCardEdit.setText(activity.memberInfo.getString("cardId"));
                            activity.cardMoneyLabel.setText(Utils.decimalFormat.format(activity.memberInfo.getDouble("memMoney")));
                            activity.topupRealSumLabel.setText(amountString);
                            activity.topupRealSumEdit.setText(amountString);
                            activity.topupSumEdit.setText(amountString);
                            activity.topupSumLabel.setText(amountString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (activity.readMemberButton.getVisibility() == View.VISIBLE) {
                            activity.readMemberButton.setVisibility(View.GONE);
                        }
                        activity.memberDataLayout.setVisibility(View.VISIBLE);
                        if (activity.inputMethodManager.isActive()) {
                            activity.inputMethodManager.hideSoftInputFromWindow(activity.topupCardEdit.getWindowToken(), 0);
                        }

                        activity.commissionEmpIds = "";
                        activity.commissionButton.setText("充值提成员工：未设定");
                        activity.vipNameLayout.requestFocusFromTouch();
                    } else {
                        activity.handler.sendEmptyMessage(MSG_NO_MEMBER_DATA);
                    }
                    break;
                // Runs the local card read exactly as if the button had been tapped.
                case MSG_READ_CARD:
                    activity.readCardButton.performClick();
                    break;
                // Like the remote member case, it checks the type name and Tips. It also uses
                // msg.arg1 from searchRemoteMember to show the shop that had the card and to set
                // remoteShopId to that shop's Id.
                case MSG_SHOW_MEMBER:
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    if (activity.memberInfo != null) {
                        try {
                            String vipTypeName = activity.memberInfo.getString("memType");
                            String amountString = null;
                            for (int i = 0; i < activity.app.getMemberTypes().length(); ++i) {
                                if (vipTypeName.equals(activity.app.getMemberTypes().getJSONObject(i).getString("TypeName"))) {
                                    amountString = Utils.decimalFormat.format(activity.app.getMemberTypes().getJSONObject(i).getDouble("Amount"));
                                    break;
                                }
                            }
                            if (amountString == null) {
                                activity.memberInfo = null;
                                if (activity.memberDataLayout.getVisibility() == View.VISIBLE) {
                                    activity.memberDataLayout.setVisibility(View.GONE);
                                }
                                activity.handler.sendEmptyMessage(MSG_NO_MEMBER_DATA);
                                return;
                            }
                            String tips = activity.memberInfo.getString("Tips");
                            if (!"0".equals(tips)) {
                                activity.memberInfo = null;
                                if (activity.memberDataLayout.getVisibility() == View.VISIBLE) {
                                    activity.memberDataLayout.setVisibility(View.GONE);
                                }
                                Utils.showAlert("远程充值", tips.equals("1") ? "本卡已过期，禁止使用"
                                        : "本卡已过期", activity.fragmentManager);
                                return;
                            }
                            JSONObject shopInfo = activity.app.getExtraList().getJSONObject(msg.arg1);
                            TextView tvS = (TextView) activity.remoteShopLayout.findViewWithTag("detail");
                            tvS.setText(shopInfo.getString("ShopName"));
                            activity.remoteShopId = shopInfo.getInt("Id");

                            activity.vipTypeLabel.setText(vipTypeName);
                            activity.vipNameLabel.setText(activity.memberInfo.getString("memName"));
                            activity.topupCardEdit.setText(activity.memberInfo.getString("cardId"));
                            activity.cardMoneyLabel.setText(Utils.decimalFormat.format(activity.memberInfo.getDouble("memMoney")));
                            activity.topupRealSumLabel.setText(amountString);
                            activity.topupRealSumEdit.setText(amountString);
                            activity.topupSumEdit.setText(amountString);
                            activity.topupSumLabel.setText(amountString);
                            if (activity.readMemberButton.getVisibility() == View.VISIBLE) {
                                activity.readMemberButton.setVisibility(View.GONE);
                            }
                            activity.memberDataLayout.setVisibility(View.VISIBLE);
                            if (activity.inputMethodManager.isActive()) {
                                activity.inputMethodManager.hideSoftInputFromWindow(activity.topupCardEdit.getWindowToken(), 0);
                            }

                            activity.commissionEmpIds = "";
                            activity.commissionButton.setText("充值提成员工：未设定");
                            activity.vipNameLayout.requestFocusFromTouch();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        activity.handler.sendEmptyMessage(MSG_NO_MEMBER_DATA);
                    }

                    break;
                // The staff list exists, so commission can now be set on card opening.
                case MSG_COMMISSION_EMPS_EXISTS:
                    activity.createCardCommissionButton.setVisibility(View.VISIBLE);
                    activity.createCardCommissionButton.setOnClickListener(activity.clickListener);
                    break;
                case MSG_COMMISSION_EMPS_TOPUP_EXISTS:
                    activity.commissionButton.setVisibility(View.VISIBLE);
                    activity.commissionButton.setOnClickListener(activity.clickListener);
                    break;
                // Shows the remote shop picker labelled with the first extra-list entry and makes
                // it clickable. remoteShopId is not changed here.
                case MSG_SHOW_REMOTE_SHOP:
                    if (activity.app.getExtraList() != null) {
                        try {
                            JSONObject shopInfo = activity.app.getExtraList().getJSONObject(0);
                            TextView tvS = (TextView) activity.remoteShopLayout.findViewWithTag("detail");
                            tvS.setText(shopInfo.getString("ShopName"));
                            activity.remoteShopLayout.setOnClickListener(activity.clickListener);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (activity.remoteShopLayout.getVisibility() == View.GONE) {
                            activity.remoteShopLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case MSG_SUBMIT_TOPUP_FAILED:
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    // Turns top-up back on so the operator can retry after reading the alert.
                    activity.topupButton.setEnabled(true);
                    Utils.showAlert("充值失败", (String) msg.obj, activity.fragmentManager);
                    break;
                case MSG_CREATE_CARD_FAILED:
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    // Turns save back on, undoing the disable in submitCreateCard.
                    activity.saveButton.setEnabled(true);
                    Utils.showAlert("办卡失败", (String) msg.obj, activity.fragmentManager);
                    break;
                // Shows the error message and hides any member panel still showing.
                case MSG_LOADMEMBER_FAILED:
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    Utils.showAlert("读取失败", (String) msg.obj, activity.fragmentManager);
                    if (activity.memberDataLayout.getVisibility() == View.VISIBLE) {
                        activity.memberDataLayout.setVisibility(View.GONE);
                    }
                    break;
                // The pay type is carried as a boxed Integer in obj.
                case MSG_PAYMENT_QUERY:
                    activity.queryPaymentStatus((int) msg.obj);
                    break;
                // Runs only when the amount has stayed unchanged for two seconds, as scheduled by
                // the top-up sum watcher.
                case MSG_GIVE_AMOUNT:
                    activity.fetchGiveAmount();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Polls the pending bill. Each failure reschedules the same query 1500 ms later, so polling
     * stops only on success or when pendingPayQrCode becomes null (for example, when the QR dialog
     * is dismissed).
     */
    public final void queryPaymentStatus(final int payType) {
        // In mode 1 a closed dialog also stops polling.
        if (payMode == 1 && qrCodeDialog == null) {
            return;
        }
        if (pendingPayQrCode == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("BillNo", pendingPayQrCode.BillNo);
        params.put("Mode", payType);

        HttpClient.post(
                this,
                "http://app.membercard.example/AppApi/Api/PaymentQuery",
                params,
                new ResponseCallback<String>(getApplicationContext()) {
                    @Override
                    public void onFailure(Throwable error, int code, String msg) {
                        Message message = new Message();
                        message.what = ActivityHandler.MSG_PAYMENT_QUERY;
                        message.obj = payType;
                        handler.sendMessageDelayed(message, 1500L);
                    }

                    @Override
                    public void onSuccess(String data, int code, String msg) {
                        ToastUtils.show(
                                TopupAndCardActivity.this.getApplicationContext(),
                                "操作完成");
                        // Mode 0 submits whatever tab is showing as a final request. Other modes
                        // submit only while the QR dialog is still open, so a dialog already
                        // closed yields no submit.
                        if (payMode == 0) {
                            // 正常执行提交
                            if (topupPanel.getVisibility() == View.VISIBLE) {
                                submitRecharge(false);
                            } else {
                                submitCreateCard(false);
                            }
                        } else if (qrCodeDialog != null && qrCodeDialog.isShowing()) {
                            if (topupPanel.getVisibility() == View.VISIBLE) {
                                submitRecharge(false);
                            } else {
                                submitCreateCard(false);
                            }
                            // Dismissing after the submit matters: the dismiss listener clears
                            // pendingPayQrCode, and the submit above has already read its BillNo
                            // into PayBillNo.
                            qrCodeDialog.dismiss();
                            qrCodeDialog = null;
                        }
                    }
                });

    }

    /**
     * State 1 styles card opening as selected; any other value styles top-up. Both branches keep
     * the scan action visible.
     */
    public final void updateTabs(int tabState) {
        Drawable drawable1;
        Drawable drawable2;

        if (tabState == 1) {
            // API 22 and above use the overload that takes a theme argument, here null.
            if (Build.VERSION.SDK_INT >= 22) {
                drawable1 = getResources().getDrawable(R.drawable.topup_unselect, null);
                drawable2 = getResources().getDrawable(R.drawable.createcard, null);
            } else {
                drawable1 = getResources().getDrawable(R.drawable.topup_unselect);
                drawable2 = getResources().getDrawable(R.drawable.createcard);
            }
            menu.findItem(R.id.action_scan).setVisible(true);
            createCardTab.setTextColor(Color.BLUE);

            topupTab.setTextColor(Color.WHITE);

        } else {
            if (Build.VERSION.SDK_INT >= 22) {
                drawable1 = getResources().getDrawable(R.drawable.topup, null);
                drawable2 = getResources().getDrawable(R.drawable.createcard_unselect, null);
            } else {
                drawable1 = getResources().getDrawable(R.drawable.topup);
                drawable2 = getResources().getDrawable(R.drawable.createcard_unselect);
            }
            menu.findItem(R.id.action_scan).setVisible(true);

            createCardTab.setTextColor(Color.WHITE);
            topupTab.setTextColor(Color.BLUE);
        }
        // setCompoundDrawables draws with the bounds it is given, so the intrinsic size is set
        // first; without it the icons would have zero size.
        drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
        drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
        createCardTab.setCompoundDrawables(null, drawable2, null, null);
        topupTab.setCompoundDrawables(null, drawable1, null, null);

    }

    /**
     * Nothing to do when a success alert is cancelled.
     */
    @Override
    public void onCancelled(String what, String title) {
    }

    /**
     * Closes the screen when either success alert is confirmed. After a top-up that was opened
     * with a target, it first sets RESULT_OK for the caller.
     */
    @Override
    public void onConfirm(String what, String title) {
        if ("充值成功".equals(what)) {
            if (resultPending) {
                setResult(Activity.RESULT_OK);
            }
            this.finish();
        }
        if ("办卡成功".equals(what)) {
            this.finish();
        }

    }

    /**
     * Called by ReadMemberDialog from the runnable it posts to the application's handler. The
     * message moves the UI work onto this activity's handler.
     */
    @Override
    public void onResponse(JSONObject obj) {

        memberInfo = obj;
        handler.sendEmptyMessage(ActivityHandler.MSG_LOADMEMBER_OK);
    }

    /**
     * Sends the top-up for the current member; it does nothing until showMember has run. isNetPay
     * chooses the check URL or the final one, and OrderCallback receives the mode and real amount.
     */
    public final void submitRecharge(boolean isNetPay) {
        if (member == null) {
            return;
        }

        loadingDialog = LoadingDialog.show(TopupAndCardActivity.this);

        HashMap<String, Object> paras = new HashMap<String, Object>();
        // readMode tells the server whether the card was read locally or remotely.
        paras.put("Mode", readMode);
        paras.put("CardId", member.CardId);
        paras.put("Name", member.Name);
        paras.put("RechargeAmount", topupSumEdit.getText().toString());
        // The bonus is sent as whatever the give-away label shows, so it is the latest
        // fetchGiveAmount result, or the read's RechReturnAmount if no query has answered yet.
        paras.put("RechReturnAmount", giveAwayLabel.getText().toString());
        String actualSumString = topupRealSumEdit.getText().toString();
        paras.put("ActualMoney", actualSumString);
        paras.put("ShopName", member.ShopName);
        // topupPayment must be non-null, which holds once payment types have loaded.
        paras.put("PayId", topupPayment.PayId);
        paras.put("TcEmployee", commissionEmpIds);
        paras.put("RemoteCloud", member.RemoteCloudUser);
        paras.put("Remark", "");

        // Only a final request after a paid bill carries PayBillNo.
        if (!isNetPay && pendingPayQrCode != null) {
            paras.put("PayBillNo", pendingPayQrCode.BillNo);
        }

        HashMap<String, Object> request = new HashMap<>();
        String parameter = GsonUtils.toJson(paras);
        request.put("Parameter", parameter);

        HttpClient.post(
                this,
                isNetPay ? "http://app.membercard.example/AppApi/Api/RechargeCheck"
                        : "http://app.membercard.example/AppApi/Api/Recharge",
                request,
                new OrderCallback(TopupAndCardActivity.this,
                        app, isNetPay, actualSumString));
    }

    /**
     * The menu is stored before updateTabs(1) reads it, and the screen starts with the
     * card-opening tab styled as selected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menuP) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menuP);
        this.menu = menuP;
        updateTabs(1);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_scan) {
            if (Build.VERSION.SDK_INT >= 23) {
                // On API 23 and above, missing camera permission hands off to the permission
                // screen instead of starting the scanner.
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    AppUtils.startPermissionActivity(TopupAndCardActivity.this, new String[]{Manifest.permission.CAMERA});
                    return true;
                }
            }
            Intent intent = new Intent();
            intent.setClass(TopupAndCardActivity.this, ScanActivity.class);
            // The scan result comes back to onActivityResult.
            startActivityForResult(intent, 20);
            return true;
        }

        return false;
    }

    /**
     * Acts only when the result code is 20. A pay scan charges the scanned code and starts
     * polling. A card scan fills the card number on the card-opening tab, or resolves the card and
     * reads it on the top-up tab.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 20:
                if (data != null) {
                    String sid = data.getStringExtra("Scan_string");
                    boolean payQr = data.getBooleanExtra("is_scan_pay", false);
                    if (payQr) {
                        String scanAmount = data.getStringExtra("amount");
                        // The prefix and spaces are removed so only the payment code is sent.
                        String payCode = sid.replace("二维码:", "").replace(" ", "");
                        // 扫码付款
                        final PayQrService service = new PayQrService(TopupAndCardActivity.this);
                        service.request(
                                scanAmount,
                                payCode,
                                new PayQrService.PayScanCallback() {
                                    @Override
                                    public void onSuccess(PayQrCodeBean data, int code, String msg) {
                                        pendingPayQrCode = data;
                                        // With the bill stored, polling starts at once with pay
                                        // type 1.
                                        queryPaymentStatus(1);
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        ToastUtils.show(app, "扫码失败");
                                    }
                                });
                        // A pay scan never goes on to fill card fields.
                        return;
                    }
                    try {
                        // On the card-opening tab the cleaned text goes straight into the card
                        // number, with no server lookup.
                        if (createCardPanel.getVisibility() == View.VISIBLE && sid != null) {
                            sid = sid.replace("二维码:", "").replace(" ", "")
                                    .replace("\n", "").trim();
                            cardNumberEdit.setText(sid);
                            return;
                        }
                        if (topupPanel.getVisibility() == View.VISIBLE) {
                            final CardScanRequest request = new CardScanRequest(this);
                            request.request(sid, new CardScanRequest.CardScanCallback() {
                                @Override
                                public void onSuccess(ScanCardResultBean data, int code, String msg) {
                                    if (!TextUtils.isEmpty(data.CardId)) {
                                        topupCardEdit.setText(data.CardId);
                                        // An empty cloud user, or one equal to this operator's
                                        // cloud, reads locally; any other cloud reads remotely.
                                        if (TextUtils.isEmpty(data.CloudUser)) {
                                            readCardButton.performClick();
                                        } else if (data.CloudUser.equals(app.getPrefs().getString("emp_cloud", ""))) {
                                            // 本地会员
                                            readCardButton.performClick();
                                        } else {
                                            readRemoteCardButton.performClick();
                                        }
                                    }
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    ToastUtils.show(app, "扫码失败");
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.showAlert("扫描二维码", "二维码错误,信息不匹配",
                                getFragmentManager());
                    }

                }
                break;
        }
    }

    /**
     * Closes the screen on the action-bar up arrow.
     */
    @Override
    public boolean onSupportNavigateUp() {

        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Static accessors let helpers that hold only an activity reference, such as the submit
     * callbacks, reach the handler, loading dialog, binding, card field, pay mode and payment
     * request.
     */
    public static Handler getHandler(TopupAndCardActivity activity) {
        return activity.handler;
    }

    public static LoadingDialog getLoadingDialog(TopupAndCardActivity activity) {
        return activity.loadingDialog;
    }

    public static void setLoadingDialog(TopupAndCardActivity activity, LoadingDialog dialog) {
        activity.loadingDialog = dialog;
    }

    public static WxBindingBean getWxBinding(TopupAndCardActivity activity) {
        return activity.wxBinding;
    }

    public static EditText getCardNumberEdit(TopupAndCardActivity activity) {
        return activity.cardNumberEdit;
    }

    public static void setPayMode(TopupAndCardActivity activity, int mode) {
        activity.payMode = mode;
    }

    public static void invokeRequestPayment(TopupAndCardActivity activity, int type, String amount) {
        activity.requestPayment(type, amount);
    }

    /**
     * Member search dialog. The search text is sent on the application's handler and the matches
     * are listed with name, card, balance and type. Tapping a row fetches that card's full record
     * and hands the first match to listener, then closes.
     */
    public static class ReadMemberDialog extends DialogFragment {
        public EditText searchEdit = null;
        public Button searchButton = null;
        public Utils.JsonCallback listener = null;
        public ListView memberList = null;
        public JSONArray results = null;
        public LangApplication app = null;
        public ArrayList<Map<String, Object>> items = null;
        public StripedSimpleAdapter adapter;
        /**
         * Runs on the main thread, since it is created when the dialog is constructed there. Code
         * 1 closes the dialog; code 3 rebuilds the list from results.
         */
        public Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        ReadMemberDialog.this.dismiss();
                        break;
                    case 3:// 查询会员

                        if (results != null) {
                            // The first search creates items and the adapter. Later searches
                            // refill the same items list and notify the adapter, so the ListView
                            // keeps one adapter.
                            if (items == null) {
                                items = new ArrayList<Map<String, Object>>();
                                try {
                                    for (int i = 0; i < results.length(); i++) {
                                        Map<String, Object> item = new HashMap<String, Object>();
                                        item.put("Name", results.getJSONObject(i)
                                                .getString("Name"));
                                        item.put("CardId", results.getJSONObject(i)
                                                .getString("CardId"));
                                        item.put("Amount", Utils.decimalFormat
                                                .format(results.getJSONObject(i)
                                                        .getDouble("Amount")));
                                        item.put("state", results.getJSONObject(i)
                                                .getString("TypeName"));
                                        items.add(item);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                adapter = new StripedSimpleAdapter(
                                        ReadMemberDialog.this.getActivity(),
                                        items, R.layout.topupandcard_readmemeber_list,
                                        new String[]{"Name", "CardId", "Amount",
                                                "state"}, new int[]{
                                        R.id.read_member_name,
                                        R.id.read_member_cardnumber,
                                        R.id.read_member_balance,
                                        R.id.read_member_state});
                                memberList.setAdapter(adapter);
                                memberList.setOnItemClickListener(itemClickListener);
                            } else {
                                // Clearing before refilling makes the rows mirror the latest
                                // results exactly.
                                items.clear();
                                try {
                                    for (int i = 0; i < results.length(); i++) {
                                        Map<String, Object> item = new HashMap<String, Object>();
                                        item.put("Name", results.getJSONObject(i)
                                                .getString("Name"));
                                        item.put("CardId", results.getJSONObject(i)
                                                .getString("CardId"));
                                        item.put("Amount", Utils.decimalFormat
                                                .format(results.getJSONObject(i)
                                                        .getDouble("Amount")));
                                        item.put("state", results.getJSONObject(i)
                                                .getString("TypeName"));
                                        items.add(item);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }


                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };

        // 搜索请求
        public View.OnClickListener searchClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Hides the keyboard before searching so the results list is visible.
                InputMethodManager inputMethodManager = (InputMethodManager) ReadMemberDialog.this.getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(
                            searchEdit.getWindowToken(), 0);
                }
                final String search = searchEdit.getText().toString();
                // An empty query is refused before any request is made.
                if (search.isEmpty()) {
                    searchEdit.setError("搜索内容不能为空");
                    Toast.makeText(ReadMemberDialog.this.getActivity(), "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Built on the click thread, before posting. Each value is escaped by
                // JSONObject.quote.
                final String param = "{\"OperateUser\":" + JSONObject.quote(app.getPrefs().getString("emp_Id", "")) + "," +
                        "\"OperatePhone\":" + JSONObject.quote(app.getPrefs().getString("emp_phone", "")) + "," +
                        "\"OperatePwd\":" + JSONObject.quote(app.getPrefs().getString("emp_password", "")) + "," +
                        "\"OperateCloud\":" + JSONObject.quote(app.getPrefs().getString("emp_cloud", "")) + "," +
                        "\"Search\":" + JSONObject.quote(search) + "}";
                app.getHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("Mode", "SearchMember");
                            obj.put("Param", param);
                            JSONObject obj2 = Utils.doGet(app.getPrefs()
                                    .getString("service_address", ""), obj.toString());
                            if (obj2 != null) {
                                if (obj2.getBoolean("State")) {

                                    String results2 = obj2.getString("Data");
                                    // results is replaced before message 3 is sent. Row position i
                                    // then maps to results index i, which the item click relies
                                    // on.
                                    results = new JSONArray(results2);

                                    Message m2 = handler.obtainMessage(3);

                                    handler.sendMessage(m2);

                                } else {
                                    // On a reply with State false, the server's Msg is shown.
                                    Toast.makeText(ReadMemberDialog.this.getActivity(), obj2.getString("Msg"), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(ReadMemberDialog.this.getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });


            }
        };
        /**
         * Looks up the tapped card's full record and passes the first element of the returned
         * array to the listener.
         */
        public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {
                    final String cardId = results.getJSONObject(position).getString(
                            "CardId");
                    app.getHandler().post(new Runnable() {
                        @Override
                        public void run() {

                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("Mode", "GetMemberInfo");
                                obj.put("Param", "{\"OperateUser\":" + JSONObject.quote(app.getPrefs().getString("emp_Id", "")) + "," +
                                        "\"OperatePhone\":" + JSONObject.quote(app.getPrefs().getString("emp_phone", "")) + "," +
                                        "\"OperatePwd\":" + JSONObject.quote(app.getPrefs().getString("emp_password", "")) + "," +
                                        "\"OperateCloud\":" + JSONObject.quote(app.getPrefs().getString("emp_cloud", "")) + "," +
                                        "\"CardId\":" + JSONObject.quote(cardId) + "}");
                                JSONObject obj2 = Utils.doGet(app.getPrefs()
                                        .getString("service_address", ""), obj
                                        .toString());
                                if (obj2 == null) {
                                    Toast.makeText(ReadMemberDialog.this.getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // A reply with State false, or an empty array, shows a failure
                                // toast and keeps the dialog open.
                                if (!obj2.getBoolean("State")) {
                                    Toast.makeText(ReadMemberDialog.this.getActivity(), "读取失败", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                String info = obj2.getString("Data");
                                JSONArray members = new JSONArray(info);
                                if (members.length() != 0) {
                                    JSONObject jmember = members.getJSONObject(0);
                                    if (listener != null) {
                                        // Dismissal is queued before onResponse is called, so the
                                        // activity receives the member as the dialog closes.
                                        handler.sendEmptyMessage(1);
                                        listener.onResponse(jmember);
                                    }
                                } else {
                                    Toast.makeText(ReadMemberDialog.this.getActivity(), "读取失败", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        /**
         * app is assigned here, before the user can press search, because both listeners read
         * preferences and the handler through it.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            app = (LangApplication) getActivity().getApplication();

            getDialog().setTitle(R.string.topup_read_member);
            searchButton.setOnClickListener(searchClickListener);
        }

        /**
         * Cancelling by back press or an outside tap also dismisses the fragment.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            dismiss();
        }

        /**
         * Inflates the layout and keeps the search field, button and list for the listeners.
         */
        @Override
        public View onCreateView(LayoutInflater inflater,

                                 ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(
                    R.layout.topmberupandcard_topup_readmember, container, false);
            view.setAccessibilityDelegate(Utils.delegate);
            this.searchEdit = (EditText) view
                    .findViewById(R.id.topup_search_string);
            this.searchButton = (Button) view
                    .findViewById(R.id.topup_begin_search);
            this.memberList = (ListView) view.findViewById(R.id.topup_memberlist);
            return view;
        }

        /**
         * Must be set before showing; with no listener, a tapped row is looked up but nothing is
         * returned and the dialog stays open.
         */
        public void setListener(Utils.JsonCallback listener) {
            this.listener = listener;
        }

    }

    /**
     * Checklist of commission staff. setup must be called before show with the staff JSON, the
     * current ids and a callback. OK returns the checked EmpIds joined by commas.
     */
    public static class CommissionEmpsDialog extends DialogFragment {
        public JSONArray employees = null;
        public LinearLayout listLayout = null;
        public Button okButton = null;
        /**
         * null means setup was never called; callers pass an empty string when nothing is selected
         * yet.
         */
        public String selectedIds = null;
        public Utils.MessageListener callback = null;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // A dialog restored by the system had no setup, so it closes itself.
            if (selectedIds == null) {
                dismiss();
                return;
            }
            LayoutInflater inflater = this.getActivity().getLayoutInflater();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            getDialog().setTitle("选择提成员工");
            // Example: "3,7" gives ["3","7"], so the boxes for EmpId 3 and 7 start checked. An
            // empty string gives [""], which matches no real id, so all boxes start unchecked.
            String[] selectedId2s = selectedIds.split(",");
            List<String> selectedId3s = null;
            if (!(selectedId2s.length == 0)) {
                selectedId3s = new ArrayList<>();
                for (int i = 0; i < selectedId2s.length; ++i) {
                    selectedId3s.add(selectedId2s[i]);
                }
            }

            try {
                // One row is added per employee in JSON order. okListener relies on child i
                // matching employees entry i.
                for (int i = 0; i < employees.length(); ++i) {
                    LinearLayout emp = (LinearLayout) inflater.inflate(R.layout.select_commission_ems_cell, null);
                    CheckBox tv = (CheckBox) emp.findViewById(R.id.commission_emp);
                    JSONObject tmp = employees.getJSONObject(i);
                    String text = tmp.getString("EmpName");
                    String tag = tmp.getString("EmpId");
                    if (!(selectedId3s == null)) {
                        if (selectedId3s.contains(tag)) {
                            tv.setChecked(true);
                        }
                    }

                    tv.setText(text);
                    listLayout.addView(emp, lp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            okButton.setOnClickListener(this.okListener);
        }

        /**
         * Cancelling closes the dialog without calling the callback, so the previous selection
         * stays.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            dialog.dismiss();
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater,

                                 ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.select_commission_ems_dialogue,
                    container, false);
            view.setAccessibilityDelegate(Utils.delegate);
            this.listLayout = (LinearLayout) view
                    .findViewById(R.id.select_commission_list);
            this.okButton = (Button) view.findViewById(R.id.select_commission_ok);
            return view;
        }

        /**
         * Only stores references; the rows are built in onActivityCreated, so this must run before
         * the dialog is shown.
         */
        public void setup(JSONArray emps, String selectedIds, Utils.MessageListener callback) {
            this.selectedIds = selectedIds;
            this.employees = emps;
            this.callback = callback;
        }

        /**
         * Joins the checked EmpIds in row order and trims the last comma. Rows with ids 5 and 9
         * checked give "5,9". With none checked, the callback still receives "", and the callers
         * then label the button as set.
         */
        public View.OnClickListener okListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String result = "";
                try {
                    for (int i = 0; i < listLayout.getChildCount(); ++i) {
                        LinearLayout emp = (LinearLayout) listLayout.getChildAt(i);
                        CheckBox cb = (CheckBox) emp.findViewById(R.id.commission_emp);
                        if (cb.isChecked()) {
                            result += employees.getJSONObject(i).getString("EmpId") + ",";
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (result.endsWith(",")) {
                    result = result.substring(0, result.length() - 1);
                }
                if (callback != null) {
                    callback.onMessage(result);
                }
                CommissionEmpsDialog.this.dismiss();
            }
        };
    }
}
