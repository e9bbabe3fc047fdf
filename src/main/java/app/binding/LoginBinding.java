/*
 * Binds the login layout: a RelativeLayout root with four buttons, three text entry fields, a
 * remember checkbox, two text views and a button container, all exposed as final fields. inflate
 * creates the tree from R.layout.login and hands its root to bind. bind looks up every child id in
 * a fixed order and returns a binding only when all eleven were found; otherwise it throws, naming
 * the first missing id. A tree built elsewhere can be passed to bind directly.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellelor.lang.R;

import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class LoginBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final EditText etLoginAccount;

  @NonNull
  public final Button btnLoginHelp;

  @NonNull
  public final EditText etLoginName;

  @NonNull
  public final EditText etLoginPassword;

  @NonNull
  public final CheckBox cbLoginRemember;

  @NonNull
  public final Button btnLoginScan;

  @NonNull
  public final Button btnRegister;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvPrivacyStatement;

  @NonNull
  public final LinearLayout llVipLoginButtons;

  /**
   * Stores each argument as given, with no null checks; only the bind path guarantees that every
   * field points at a view that was found.
   */
  public LoginBinding(@NonNull RelativeLayout rootView, @NonNull Button btnLogin,
      @NonNull EditText etLoginAccount, @NonNull Button btnLoginHelp,
      @NonNull EditText etLoginName, @NonNull EditText etLoginPassword,
      @NonNull CheckBox cbLoginRemember, @NonNull Button btnLoginScan,
      @NonNull Button btnRegister, @NonNull TextView tvNumber,
      @NonNull TextView tvPrivacyStatement, @NonNull LinearLayout llVipLoginButtons) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.etLoginAccount = etLoginAccount;
    this.btnLoginHelp = btnLoginHelp;
    this.etLoginName = etLoginName;
    this.etLoginPassword = etLoginPassword;
    this.cbLoginRemember = cbLoginRemember;
    this.btnLoginScan = btnLoginScan;
    this.btnRegister = btnRegister;
    this.tvNumber = tvNumber;
    this.tvPrivacyStatement = tvPrivacyStatement;
    this.llVipLoginButtons = llVipLoginButtons;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against the parent but with false lets the parent build the root's layout params,
    // and addView below does the one attach. A true attachToParent with a null parent throws a
    // NullPointerException there.
    View root = inflater.inflate(R.layout.login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported.
    int id;
    missingId: {
      // The eleven lookups run in this order. If several ids are absent, only the first one in
      // this sequence appears in the exception, so after fixing it a later one may be reported
      // next.
      id = R.id.login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.login_account;
      EditText etLoginAccount = ViewBindings.findChildViewById(rootView, id);
      if (etLoginAccount == null) {
        break missingId;
      }

      id = R.id.login_help;
      Button btnLoginHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginHelp == null) {
        break missingId;
      }

      id = R.id.login_name;
      EditText etLoginName = ViewBindings.findChildViewById(rootView, id);
      if (etLoginName == null) {
        break missingId;
      }

      id = R.id.login_password;
      EditText etLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (etLoginPassword == null) {
        break missingId;
      }

      id = R.id.login_remember;
      CheckBox cbLoginRemember = ViewBindings.findChildViewById(rootView, id);
      if (cbLoginRemember == null) {
        break missingId;
      }

      id = R.id.login_scan;
      Button btnLoginScan = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginScan == null) {
        break missingId;
      }

      id = R.id.mBtRegister;
      Button btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.mTvNumber;
      TextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      id = R.id.mTvPrivacyStatement;
      TextView tvPrivacyStatement = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyStatement == null) {
        break missingId;
      }

      id = R.id.vip_login_buttons;
      LinearLayout llVipLoginButtons = ViewBindings.findChildViewById(rootView, id);
      if (llVipLoginButtons == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after every child was found. A missing id is
      // therefore reported before a wrong root type could raise ClassCastException.
      return new LoginBinding((RelativeLayout) rootView, btnLogin, etLoginAccount, btnLoginHelp,
          etLoginName, etLoginPassword, cbLoginRemember, btnLoginScan, btnRegister, tvNumber,
          tvPrivacyStatement, llVipLoginButtons);
    }
    // id still holds the failed lookup when the labelled block is left by break. If mTvNumber were
    // absent, the message would end with the resource name "...:id/mTvNumber" rather than the
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
