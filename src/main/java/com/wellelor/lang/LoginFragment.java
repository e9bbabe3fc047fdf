/*
 * Runs the login screen. onCreateView binds the fields, and onActivityCreated restores any
 * remembered values and attaches one shared click listener. Pressing login checks the password and
 * phone, disables both buttons, shows a loading dialog and posts the credentials. The response
 * callback re-enables the buttons, then either offers a list of accounts, whose pick triggers a
 * second post, or goes straight to onLoginSuccess. onLoginSuccess stores a reduced copy of the
 * user record and sends a broadcast limited to holders of a permission, and a nested dialog lists
 * cloud accounts from a JSON array and reports the pick through SelectionListener.
 */
package com.wellelor.lang;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellelor.lang.beans.AccountItemBean;
import com.wellelor.lang.beans.UserInfoBean;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import app.util.DialogUtils;
import app.util.GsonUtils;
import app.util.PrefsUtils;
import app.util.ToastUtils;
import app.util.UserSessionStore;

import callback.ResponseCallback;
import http.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements Utils.SelectionListener {

    public EditText phoneField = null;
    public TextView recordNumberView = null;
    public EditText passwordField = null;
    public EditText employeeIdField = null;
    public Button scanButton = null;
    public Button loginButton = null;
    public Button registerButton = null;
    public CheckBox rememberCheckBox = null;
    public TextView privacyStatementView = null;
    /**
     * Created by the field initializer, so one listener instance serves the login, register and
     * scan buttons. Because its class is static, the listener holds this fragment explicitly.
     */
    public View.OnClickListener clickListener = new LoginClickListener(this);

    /**
     * Routes each click by view id. Being a static nested class, it reaches the fragment's views
     * through the static getters at the end of LoginFragment instead of through an implicit outer
     * reference.
     */
    private static class LoginClickListener implements View.OnClickListener {
        private final LoginFragment fragment;

        /**
         * Handles the first login response. Both outcomes re-enable the buttons and cancel the
         * loading dialog before doing anything else, so the screen is usable again even when
         * parsing yields null and the method returns early.
         */
        private static class LoginCallback extends ResponseCallback<JsonElement> {
            private final LoginClickListener listener;
            private final LoadingDialog dialog;
            /**
             * The phone and password are kept from the form so that the follow-up account login
             * and onLoginSuccess receive exactly what the user typed.
             */
            private final String phone;
            private final String password;

            /**
             * Turns the index of the tapped list entry into the matching AccountItemBean. The
             * dialog's labels are built in the same order as shops, so which maps directly to a
             * position.
             */
            private static class ShopSelectListener implements DialogInterface.OnClickListener {
                private final ArrayList shops;
                private final LoginCallback callback;

                public ShopSelectListener(LoginCallback callback, ArrayList shops) {
                    this.callback = callback;
                    this.shops = shops;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startCloudLogin(callback.listener.fragment,
                            (AccountItemBean) shops.get(which), callback.phone, callback.password);
                }
            }

            /**
             * A subclass that captures ArrayList<AccountItemBean> as a generic type, so that Gson
             * can rebuild the list's element type at runtime.
             */
            private static class AccountListTypeToken extends TypeToken<ArrayList<AccountItemBean>> {
                private final LoginCallback loginCallback;

                public AccountListTypeToken(LoginCallback loginCallback) {
                    this.loginCallback = loginCallback;
                }
            }

            LoginCallback(LoginClickListener listener, Context context, LoadingDialog dialog,
                          String phone, String password) {
                super(context);
                this.listener = listener;
                this.dialog = dialog;
                this.phone = phone;
                this.password = password;
            }

            /**
             * Shows the server's message, then turns the buttons disabled in onClick back on and
             * closes the loading dialog.
             */
            @Override
            public void onFailure(Throwable error, int statusCode, String message) {
                ToastUtils.show(listener.fragment.getActivity(), message);
                getLoginButton(listener.fragment).setEnabled(true);
                getRegisterButton(listener.fragment).setEnabled(true);
                dialog.cancel();
            }

            @Override
            public void onSuccess(JsonElement body, int responseCode, String message) {
                getLoginButton(listener.fragment).setEnabled(true);
                getRegisterButton(listener.fragment).setEnabled(true);
                dialog.cancel();
                // A response code of 2 makes the body be read as a list of accounts to choose
                // from. Any other code reads the body as a single user record.
                if (responseCode == 2) {
                    ArrayList<AccountItemBean> shops =
                            GsonUtils.parseElementWithType(body, new AccountListTypeToken(this));
                    if (shops == null) {
                        return;
                    }
                    // Labels are filled by index, so items[k] names shops.get(k). With an empty
                    // list, the dialog opens with no entries.
                    String[] items = new String[shops.size()];
                    for (int index = 0; index < shops.size(); index++) {
                        items[index] = shops.get(index).ShopName;
                    }
                    DialogUtils.showListDialog(listener.fragment.getActivity(), "请选择", items,
                            new ShopSelectListener(this, shops));
                } else {
                    UserInfoBean userInfo = GsonUtils.parseElement(body, UserInfoBean.class);
                    if (userInfo == null) {
                        return;
                    }
                    // On this direct path the shop name comes from the returned record, whereas
                    // the account path uses the chosen entry's name.
                    listener.fragment.onLoginSuccess(userInfo, phone, password, userInfo.ShopName);
                }
            }
        }

        public LoginClickListener(LoginFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // An empty password is rejected first, and the phone pattern is only checked once a
            // password is present.
            if (v.getId() == R.id.login) {
                String Id = getEmployeeIdField(fragment).getText().toString();
                String phone = getPhoneField(fragment).getText().toString();
                String password = getPasswordField(fragment).getText().toString();
                if (password.isEmpty()) {
                    getPasswordField(fragment).setError("密码不能为空");
                    Toast.makeText(fragment.getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
                    getPasswordField(fragment).requestFocus();
                } else {
                    // The pattern accepts exactly 11 digits: a leading 1, a second digit from 3 to
                    // 9, then nine more. For example, 13812345678 passes, while 12812345678 fails
                    // on its second digit, and so does any value with spaces or a country prefix.
                    Pattern pattern = Pattern.compile("^1[3456789]\\d{9}$");
                    Matcher matcher = pattern.matcher(phone);
                    if (matcher.matches()) {
                        // Disabling both buttons blocks a second submit while the request is in
                        // flight, and LoginCallback turns them back on in either outcome.
                        getLoginButton(fragment).setEnabled(false);
                        getRegisterButton(fragment).setEnabled(false);
                        final LoadingDialog dialog =
                                LoadingDialog.show(fragment.getActivity());
                        dialog.show();
                        // The request body carries the phone, the password and a Mode of 1.
                        // loginByCloudAccount sends the same Mode value.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("Phone", phone);
                        map.put("Passwd", password);
                        map.put("Mode", 1);
                        HttpClient.post(fragment.getActivity(),
                                "http://app.vendor.example/AppApi/Api/Login",
                                map, new LoginCallback(this, fragment.getActivity(), dialog, phone, password));
                    } else {
                        getPhoneField(fragment).setError("手机号码输入错误");
                        Toast.makeText(fragment.getActivity(), "手机号码格式不对", Toast.LENGTH_SHORT)
                                .show();
                        getPhoneField(fragment).requestFocus();
                    }
                }

            } else if (v.getId() == R.id.login_scan) {
                Intent mIntent = new Intent(fragment.getActivity(), ScanActivity.class);
                // Request code 20 starts the scanner, and its answer comes back through
                // onActivityResult.
                fragment.startActivityForResult(mIntent, 20);
            } else if (v.getId() == R.id.mBtRegister) {
                Intent intent = new Intent(fragment.getActivity(), CommonWebViewActivity.class);
                // The register button's own label is passed as the page title, together with the
                // registration address.
                intent.putExtra("name", getRegisterButton(fragment).getText().toString());
                intent.putExtra("url", "https://gj.vendor.example/MLm/App/Register");
                fragment.getActivity().startActivity(intent);
            } else {
                ((MainActivity) fragment.getActivity()).selectTab(1);
            }
        }
    }

    /**
     * Invoked by CloudAccountDialog after an account is picked, and disables the login and
     * register buttons.
     */
    @Override
    public void onSelected(String cloudUser) {
        employeeIdField.getText().toString();
        phoneField.getText().toString();
        passwordField.getText().toString();
        loginButton.setEnabled(false);
        registerButton.setEnabled(false);
    }
    
    /**
     * Shows cloud accounts in a dialog. setData must run before the dialog is shown, and if
     * cloudUsers is still null when the activity is created, the list stays empty.
     */
    public static class CloudAccountDialog extends DialogFragment {
        public LinearLayout listContainer = null;
        public Utils.SelectionListener callback = null;
        public JSONArray cloudUsers = null;
        public LayoutInflater inflater = null;

        /**
         * Maps the tapped row back to its array entry through its child index and reads that
         * entry's CloudUser string, which optString gives as empty when the key is missing. It
         * passes the string to the callback if one is set, then closes.
         */
        public View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getListContainer(CloudAccountDialog.this).indexOfChild(v);
                String cloudUser = getCloudUsers(CloudAccountDialog.this).optJSONObject(position).optString("CloudUser");
                if (getCallback(CloudAccountDialog.this) != null) {
                    getCallback(CloudAccountDialog.this).onSelected(cloudUser);
                }
                dismiss();
            }
        };

        /**
         * Set the data on which the list is displayed.
         * @param listener The callback function.
         * @param cloudUsers The list to be displayed.
         */
        public void setData(Utils.SelectionListener listener, JSONArray cloudUsers) {
            this.callback = listener;
            this.cloudUsers = cloudUsers;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            getDialog().setTitle("请选择云账号");
            LinearLayout item = null;

            if (cloudUsers == null) {
                return;
            }

            for (int i = 0; i < cloudUsers.length(); i ++) {
                JSONObject cloudUser = cloudUsers.optJSONObject(i);
                // This uses the inflater stored by onCreateView, which runs before
                // onActivityCreated, so the inflater is set by this point.
                item = (LinearLayout) inflater.inflate(R.layout.list_item,  null);
                TextView itemView = ((TextView) item.findViewById(R.id.dropdown_list_cell_text));
                itemView.setText(cloudUser.optString("CloudUser"));
                item.setOnClickListener(itemClickListener);
                // Inserting at index i keeps the child order equal to the array order, which
                // itemClickListener relies on to find the tapped entry.
                listContainer.addView(item, i);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.dropdown_dialogue, container, false);
            v.setAccessibilityDelegate(Utils.delegate);
            this.inflater = inflater;
            listContainer = (LinearLayout) v.findViewById(R.id.dropdown_list);
            return v;
        }
    }

    /**
     * Second login step for a chosen account: it posts the account's UserId and CloudId along with
     * the password. It does not disable the buttons itself, but its callback still re-enables them
     * and cancels the dialog.
     */
    public final void loginByCloudAccount(AccountItemBean userInfo, String phone, String password) {
        final LoadingDialog dialog = LoadingDialog.show(getActivity());
        dialog.show();

        HashMap<String, Object> map = new HashMap<>();
        map.put("UserId", userInfo.UserId);
        map.put("Passwd", password);
        map.put("Mode", 1);
        map.put("CloudId", userInfo.CloudId);
        // The callback is typed to UserInfoBean, so the body arrives already converted. A null
        // body ends the callback without storing anything.
        HttpClient.post(getActivity(), "http://app.vendor.example/AppApi/Api/SelectLogin", map,
                new ResponseCallback<UserInfoBean>(getActivity()) {
            @Override
            public void onFailure(Throwable error, int statusCode, String message) {
                ToastUtils.show(getActivity(), message);
                getLoginButton(LoginFragment.this).setEnabled(true);
                getRegisterButton(LoginFragment.this).setEnabled(true);
                dialog.cancel();
            }

            @Override
            public void onSuccess(UserInfoBean body, int responseCode, String message) {
                getLoginButton(LoginFragment.this).setEnabled(true);
                getRegisterButton(LoginFragment.this).setEnabled(true);
                dialog.cancel();
                if (body == null) {
                    return;
                }
                // Phone and password are the values typed into the form, while the shop name comes
                // from the chosen account entry.
                onLoginSuccess(body, phone, password, userInfo.ShopName);
            }
        });
    }

    /**
     * Builds a fresh record holding only the token, cloud user and user id from the server, plus
     * the entered phone and password and the given shop name. No other field of the server record
     * reaches storage.
     */
    public void onLoginSuccess(UserInfoBean userInfo, String phone, String password,
                               String shopName) {
        UserInfoBean userInfoSave = new UserInfoBean();
        userInfoSave.Token = userInfo.Token;
        userInfoSave.CloudUser = userInfo.CloudUser;
        userInfoSave.UserId = userInfo.UserId;
        userInfoSave.Phone = phone;
        userInfoSave.ShopName = shopName;
        userInfoSave.Password = password;

        UserSessionStore.saveUserInfo(getActivity(), userInfoSave);

        // The broadcast is identified by this action string, and only receivers holding the named
        // permission get it, so a listener needs both the matching action and that permission.
        Intent intent = new Intent("http://app.example/AppApi/Api/Login");
        getActivity().sendBroadcast(intent, "com.wellelor.lang.permission.RECV_LANG_MESSAGE");

        ToastUtils.show(getActivity(), "登录成功");
    }

    /**
     * Opens CloudAccountDialog with this fragment as its SelectionListener, so a pick lands in
     * onSelected.
     */
    public void showCloudSelector(JSONArray response) {
        CloudAccountDialog dialog = new CloudAccountDialog();
        dialog.setData(this, response);
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
        dialog.show(getFragmentManager(), "cloudSecelet");
    }

    /**
     * Turns back on the two buttons that the login paths and onSelected disable.
     */
    public void enableLoginButtons() {
        loginButton.setEnabled(true);
        registerButton.setEnabled(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final SharedPreferences prefs =
                ((LangApplication) getActivity().getApplication()).getPrefs();

        // Remembered values are restored only when the flag is set, and any missing key falls back
        // to an empty string.
        boolean remember = prefs.getBoolean("login_remember", false);
        if (remember) {
            rememberCheckBox.setChecked(true);
            String empId = prefs.getString("emp_Id", "");
            String phone = prefs.getString("emp_phone", "");
            String password = prefs.getString("emp_password", "");
            employeeIdField.setText(empId);
            phoneField.setText(phone);
            passwordField.setText(password);
        }
        getActivity().setTitle(R.string.manage_login_clould);
        employeeIdField.setHint("请输入员工ID号");
        loginButton.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);
        scanButton.setOnClickListener(clickListener);
        // The listener is attached after the restore above, so setChecked(true) during the restore
        // does not trigger a write. Toggling the box stores only the flag, and apply() writes it
        // in the background.
        rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("login_remember", isChecked);
                editor.apply();
            }
        });

        // Clears the preference set named h5LoginInfo each time this fragment's activity is
        // created.
        PrefsUtils.clearPreferences(getActivity(), "h5LoginInfo");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a result code of 20 that comes with data. If the scanned text does not
        // parse as a JSON object, an alert is shown.
        if (resultCode == 20 && data != null) {
            String result = data.getStringExtra("Scan_string");
            try {
                new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
                Utils.showAlert("管理登录","二维码错误,信息不匹配",getFragmentManager());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view field that onActivityCreated and the click listener read, so the
        // binding has to finish before either of them runs.
        View layout = inflater.inflate(R.layout.login, container, false);
        phoneField = (EditText) layout.findViewById(R.id.login_name);
        recordNumberView = (TextView) layout.findViewById(R.id.mTvNumber);
        passwordField = (EditText) layout.findViewById(R.id.login_password);
        loginButton = (Button) layout.findViewById(R.id.login);
        registerButton = (Button) layout.findViewById(R.id.mBtRegister);
        employeeIdField = (EditText) layout.findViewById(R.id.login_account);
        rememberCheckBox = (CheckBox) layout.findViewById(R.id.login_remember);
        privacyStatementView = (TextView) layout.findViewById(R.id.mTvPrivacyStatement);
        scanButton = (Button) layout.findViewById(R.id.login_scan);

        // Opens the fixed record-query page through ACTION_VIEW and lets the system pick the app
        // that handles it.
        recordNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intnet = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://beian.miit.gov.cn/?vt=4&pos=108&his=0#/Integrated/recordQuery"));
                getActivity().startActivity(intnet);
            }
        });

        layout.findViewById(R.id.login_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes a Mode of 0 as an extra to the help screen.
                getActivity().startActivity(new Intent(getActivity(), HelpActivity.class).putExtra("Mode", 0));
            }
        });

        privacyStatementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intnet = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.vendor.example/LmAppPrivacyStatement.html"));
                getActivity().startActivity(intnet);
            }
        });

        return layout;
    }

    /**
     * These static accessors let the static nested classes reach the fragment's views and fields
     * without an implicit outer reference.
     */
    public static Button getLoginButton(LoginFragment fragment) {
        return fragment.loginButton;
    }

    public static EditText getPasswordField(LoginFragment fragment) {
        return fragment.passwordField;
    }

    public static EditText getEmployeeIdField(LoginFragment fragment) {
        return fragment.employeeIdField;
    }

    public static EditText getPhoneField(LoginFragment fragment) {
        return fragment.phoneField;
    }

    public static Button getRegisterButton(LoginFragment fragment) {
        return fragment.registerButton;
    }

    /**
     * ShopSelectListener calls this to start the second login step on the fragment.
     */
    public static void startCloudLogin(LoginFragment fragment, AccountItemBean userInfo,
                                       String phone, String password) {
        fragment.loginByCloudAccount(userInfo, phone, password);
    }

    /**
     * Accessors used by the dialog's item listener to read the dialog's own fields.
     */
    public static LinearLayout getListContainer(CloudAccountDialog fragment) {
        return fragment.listContainer;
    }

    public static Utils.SelectionListener getCallback(CloudAccountDialog fragment) {
        return fragment.callback;
    }

    public static JSONArray getCloudUsers(CloudAccountDialog fragment) {
        return fragment.cloudUsers;
    }
}
