/*
 * Takes a repayment amount against a card's debt, lets the user pick a payment type and submits
 * the repayment, optionally after an online QR payment. onCreate prefills the debt from the amount
 * extra, hands RepaymentHandler to the application for loading payment types (handled as message
 * 11), and wires the checks on the submit button. Online types go either through ScanActivity,
 * whose result is passed to PayQrService, or through requestPayment, which shows a receipt code.
 * Both then poll queryPayment through delayed message 911 until a query succeeds or qrCode or the
 * dialog is cleared. A successful query calls submitRepayment, which posts the repayment, finishes
 * the screen and can speak the amounts.
 */
package com.wellelor.lang;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import callback.ResponseCallback;
import com.bumptech.glide.Glide;
import http.HttpClient;
import config.ConfigLoader;
import service.PayQrService;
import app.util.DialogUtils;
import app.util.GsonUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import voice.VoicePlayer;

import com.wellelor.lang.beans.PayQrCodeBean;
import com.wellelor.lang.beans.PaymentBean;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class RepaymentActivity extends AppCompatActivity {

    public TextView payMethodText;
    public LinearLayout payMethodLayout;
    public Button submitButton;
    public EditText amountInput;
    public RepaymentHandler handler;
    public LangApplication app = null;
    /**
     * Null until message 11 selects the first entry or the user picks one. submitRepayment reads
     * its PayId, and submit refuses to proceed while it is null.
     */
    public PaymentBean selectedPayment;
    public ArrayList<PaymentBean> payments = new ArrayList<>();


    /**
     * Amount being repaid, parsed from the input on submit and later sent and spoken by
     * submitRepayment.
     */
    public double debtAmount;
    /**
     * Stays -1 until the online choice dialog sets it to the chosen index: 0 for scanning the
     * payer's code, 1 for showing a receipt code.
     */
    public int payMode = -1;
    /**
     * Receipt-code dialog. It is null when none has been shown or after a successful query closed
     * it, which stops polling in receipt mode.
     */
    public Dialog dialog;
    /**
     * Bill returned by the payment service; its BillNo drives the queries and is sent with the
     * repayment. It is cleared when the dialog is dismissed.
     */
    public PayQrCodeBean qrCode;

    /**
     * Asks the payment API for a receipt code for amount, shows its image in a dialog, speaks the
     * amount and schedules the first result query 1500 ms later.
     */
    public final void requestPayment(int mode, final String amount) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("Mode", mode);
        map.put("Amount", amount);
        HttpClient.post(this, "http://api.paycenter.example/AppApi/Api/Payment", map, new ResponseCallback<PayQrCodeBean>(getApplicationContext()) {
            @Override
            public void onSuccess(PayQrCodeBean bean, int statusCode, String errMsg) {
                if (null != bean) {
                    qrCode = bean;
                    LayoutInflater inflater = LayoutInflater.from(RepaymentActivity.this);
                    View viewItem = inflater.inflate(R.layout.pay_qrcode_imageview, null);
                    ImageView imageView = (ImageView) viewItem.findViewById(R.id.imageview);
                    //设置显示图片大小
                    int width = (int) (ScreenUtils.getScreenWidth(RepaymentActivity.this) * 0.6);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
                    imageView.setLayoutParams(layoutParams);
                    //设置二维码背景色
                    imageView.setBackgroundColor(Color.BLACK);
                    // Disk caching is off, so each bill's code image is fetched anew instead of
                    // being read from the cache.
                    Glide.with(RepaymentActivity.this).load(bean.QrCodeUrl).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                    dialog = DialogUtils.createCustomDialog(RepaymentActivity.this, "  ", null, null, "取消", null, null, viewItem);
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    // Dismissing the dialog ends polling: qrCode becomes null, which queryPayment
                    // checks, and any pending 911 message is removed.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            qrCode = null;
                            handler.removeMessages(911);
                        }
                    });

                    //语音播报
                    VoicePlayer.getInstance(app).speak(1, amount);
                    //一定时间间隔后查询支付结果
                    Message message = new Message();
                    message.what = 911;
                    // mode travels in obj so the handler can call queryPayment with the same mode;
                    // it is boxed as an Integer here and unboxed there.
                    message.obj = mode;
                    handler.sendMessageDelayed(message, 1500);
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String errMsg) {
                ToastUtils.show(RepaymentActivity.this, errMsg);
            }
        });
    }


    public final void queryPayment(final int mode) {
        // Polling guard: it runs only while a bill exists, and in receipt mode (payMode 1) only
        // while the dialog is still referenced. For example, after a dismissal qrCode is null, so
        // a late 911 message does nothing.
        if ((payMode != 1 || dialog != null) && qrCode != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("BillNo", qrCode.BillNo);
            map.put("Mode", mode);
            HttpClient.post(this, "http://api.paycenter.example/AppApi/Api/PaymentQuery", map, new ResponseCallback<String>(getApplicationContext()) {
                @Override
                public void onSuccess(String bean, int statusCode, String errMsg) {
                    ToastUtils.show(getApplicationContext(), "操作完成");
                    // Scan mode has no dialog to close, so a successful query submits directly.
                    if (payMode == 0) {      //扫码支付
                        submitRepayment();
                    } else {      //显示收款码
                        if (null != dialog && dialog.isShowing()) {
                            // Calling this before dismiss lets it read qrCode.BillNo before the
                            // dismiss listener clears qrCode. Nulling dialog afterwards makes a
                            // second successful reply fail the check above instead of submitting
                            // twice.
                            submitRepayment();       //提交还款
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, int statusCode, String errMsg) {
                    // Any failure re-queues the same query 1500 ms later, so polling continues
                    // until a success, a dismissal or onDestroy.
                    Message message = new Message();
                    message.what = 911;
                    message.obj = mode;
                    handler.sendMessageDelayed(message, 1500);
                }
            });
        }
    }


    /**
     * Posts the repayment as a JSON string under the Parameter key, then finishes the screen on
     * either outcome.
     */
    public final void submitRepayment() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("CardId", getIntent().getStringExtra("cardid"));
        map.put("Amount", debtAmount);
        // selectedPayment is non-null here because the submit button checks it before any path can
        // reach this call.
        map.put("PayMode", selectedPayment.PayId);
        // Offline payments have no bill, so an empty bill number is sent.
        map.put("PayBillNo", qrCode != null ? qrCode.BillNo : "");
        HashMap<String, Object> map2 = new HashMap<>();
        map2.put("Parameter", GsonUtils.toJson(map));
        HttpClient.post(this, "http://api.paycenter.example/AppApi/Api/MemberRepayment", map2, new ResponseCallback(this) {
            @Override
            public void onFailure(Throwable error, int statusCode, String errMsg) {
                ToastUtils.show(getApplicationContext(), errMsg);
                finish();
            }

            @Override
            public void onSuccess(Object data, int statusCode, String errMsg) {
                ToastUtils.show(getApplicationContext(), errMsg);
                finish();

                //归还成功，播放归还金额，欠款金额，扣款后余额提示音
                if (getIntent().getBooleanExtra("playVoice", false)) {

                    ArrayList<Integer> voiceList = new ArrayList<>();

                    voiceList.add(R.raw.bencihuankuanjine);
                    //播放本次归还金额
                    voiceList.addAll(VoicePlayer.getInstance(app).amountToVoice(debtAmount + ""));

                    // Remaining debt is the original debt minus this payment, e.g. 100 − 30 = 70,
                    // which is then spoken; a full payment gives 0 and skips that part.
                    double debt = getIntent().getDoubleExtra("amount", 0) - debtAmount;
                    //如果欠款金额大于零，则播放欠款金额
                    if (debt > 0) {
                        voiceList.add(R.raw.qiankuan);
                        //播放欠款金额
                        voiceList.addAll(VoicePlayer.getInstance(app).amountToVoice(debt + ""));
                    }

                    //播放卡内余额
                    double yue = getIntent().getDoubleExtra("yue", 0);
                    voiceList.add(R.raw.kaneiyue);
                    voiceList.addAll(VoicePlayer.getInstance(app).amountToVoice(yue + ""));

                    VoicePlayer.getInstance(app).playList(voiceList);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 20 is handled. The scanned text has its label prefix and spaces removed
        // before it is sent with the amount to PayQrService.
        if (resultCode == 20) {
            if (null != data) {
                String str = data.getStringExtra("Scan_string");
                if (data.getBooleanExtra("is_scan_pay", false)) {
                    String amount = data.getStringExtra("amount");
                    PayQrService service = new PayQrService(this);
                    service.request(amount, str.replace("二维码:", "").replace(" ", ""), new PayQrService.PayScanCallback() {
                        @Override
                        public void onSuccess(PayQrCodeBean bean, int statusCode, String errMsg) {
                            // Storing the bill lets queryPayment pass its guard. payMode is 0 on
                            // this path, so polling proceeds without a dialog.
                            qrCode = bean;
                            queryPayment(1);

                        }

                        @Override
                        public void onError(int statusCode, String errMsg) {
                            ToastUtils.show(app, "扫码失败");
                        }
                    });
                }
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repayment);

        //添加悬浮工具栏
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        //设置返回按钮
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        payMethodText = (TextView) findViewById(R.id.tv_paymethod);
        payMethodLayout = (LinearLayout) findViewById(R.id.ll_payMethod);
        submitButton = (Button) findViewById(R.id.manual_vip_read_member);
        amountInput = (EditText) findViewById(R.id.manual_vip_card_number);
        //输入框弹出数字键盘
        amountInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        // Prefills the full debt; a debt of 100 shows as "100.0".
        amountInput.setText(getIntent().getDoubleExtra("amount", 0) + "");

        handler = new RepaymentHandler(this);

        app = (LangApplication) getApplication();
        // The handler is handed over so loaded payment types can be delivered to it; case 11 below
        // parses them.
        app.loadPaymentTypes(this, handler);


        //选择支付方式
        payMethodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payments != null) {
                    // Names are listed in payments order, so the chosen index which picks the same
                    // entry.
                    String[] array = new String[payments.size()];
                    for (int i = 0; i < payments.size(); i++) {
                        array[i] = payments.get(i).PayName;
                    }

                    DialogUtils.showListDialog(RepaymentActivity.this, "请选择支付方式", array, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            payMethodText.setText(payments.get(which).PayName);
                            selectedPayment = payments.get(which);
                        }
                    });
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = amountInput.getText().toString();

                // Rejects an empty entry and a literal "0"; inputs such as "0.0" are caught by the
                // check for values at or below zero.
                if (amount.equals("") || amount.equals("0")) {
                    Toast.makeText(getApplicationContext(), "请输入还款金额", Toast.LENGTH_SHORT).show();
                } else {
                    debtAmount = Double.parseDouble(amount);
                    if (debtAmount <= 0) {
                        Toast.makeText(getApplicationContext(), "请输入正确的金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //判断输入的金额是否大于欠款金额，不能超过欠款金额
                    double debt = getIntent().getDoubleExtra("amount", 0);
                    // Partial payments pass but overpayment does not, e.g. against a debt of 100
                    // an entry of 120 is rejected.
                    if (debtAmount > debt) {
                        Toast.makeText(getApplicationContext(), "输入金额不能大于欠款金额", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (selectedPayment == null) {
                        Toast.makeText(getApplicationContext(), "请选择支付方式", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Online types need a bill before the repayment is submitted; offline types
                    // submit at once.
                    if (selectedPayment.IsNetPay) { //走线上支付
                        DialogUtils.showListDialog(RepaymentActivity.this, "请选择", new String[]{"扫码支付","显示收款码"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The chosen index doubles as payMode, so the items must stay in
                                // this order, scanning first and receipt code second.
                                payMode = which;

                                if (which == 0) {
                                    Intent intent = new Intent(RepaymentActivity.this, ScanActivity.class);
                                    intent.putExtra("amount", debtAmount + "");
                                    intent.putExtra("is_scan_pay", true);
                                    // onActivityResult expects amount and is_scan_pay back in the
                                    // result data.
                                    startActivityForResult(intent, 0X14);
                                } else {
                                    //自定生成收款二维码
                                    requestPayment(1, debtAmount + "");
                                }
                            }
                        });
                    } else {
                        submitRepayment();
                    }
                }
            }
        });


        ConfigLoader cl = new ConfigLoader(this);
        // The submit button keeps its layout state until this config callback enables or disables
        // it.
        cl.load("1004", new ConfigLoader.ConfigCallback() {
            @Override
            public void onDisabled(String knftypes, int status, String msg) {
                submitButton.setEnabled(false);
            }

            @Override
            public void onEnabled(String knftypes, int status, String msg) {
                submitButton.setEnabled(true);
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing queued 911 messages stops polling; the handler's isFinishing check drops
            // any that arrive while the screen is closing.
            handler.removeMessages(911);
        }
    }

    /**
     * Static with a weak reference so delayed polling messages do not keep a closed screen alive;
     * messages for a gone or finishing activity are ignored.
     */
    public static class RepaymentHandler extends Handler {
        public WeakReference<RepaymentActivity> activityRef = null;

        public RepaymentHandler(RepaymentActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RepaymentActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 911:        //查询支付结果
                    activity.queryPayment((int) msg.obj);
                    break;


                case 11:        //支付方式
                    try {

                        // Clearing first makes a reload replace the list rather than append to it.
                        // If parsing yields nothing, the list ends empty and get(0) throws, which
                        // the catch absorbs, so any earlier selection stays.
                        activity.payments.clear();
                        //解析数据
                        String data = (String) msg.obj;
                        ArrayList<PaymentBean> payments = GsonUtils.parseJsonWithType(data, new TypeToken<ArrayList<PaymentBean>>() {
                        });

                        if (payments != null) {
                            activity.payments.addAll(payments);
                        }

                        activity.selectedPayment = activity.payments.get(0);
                        activity.payMethodText.setText(activity.selectedPayment.PayName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
