/*
 * Keeps the logged-in user as one JSON string under KEY_USER_INFO_DETAILS in the "user"
 * preferences file, opened with MODE_MULTI_PROCESS for both reads and writes. Each read rebuilds
 * the bean with Gson, so changes to a returned bean persist only through saveUserInfo.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellelor.lang.beans.UserInfoBean;

public class UserSessionStore {
    public static final String PREFS_NAME = "user";
    public static final String KEY_USER_INFO_DETAILS = "user_info_details";
    public static final String KEY_USER_INFO = "user_info";
    public static final String KEY_AUTO_LOGIN = "USER_LOGIN_AUTOMATIC";

    public static UserInfoBean currentUser;

    public static UserInfoBean getUserInfo(Context context) {
        SharedPreferences prefs = PrefsUtils.getPreferencesWithMode(
                context, PREFS_NAME, Context.MODE_MULTI_PROCESS);
        // A missing entry reads as an empty string, which Gson parses to null, so callers get null
        // when no user is saved.
        String json = (String) PrefsUtils.getPreferenceValue(prefs, UserSessionStore.KEY_USER_INFO_DETAILS, "");

        return GsonUtils.parseJson(json, UserInfoBean.class);
    }

    public static boolean isLoggedIn(Context context) {
        UserInfoBean bean = getUserInfo(context);
        // All three fields must be non-empty; TextUtils.isEmpty treats null and "" alike.
        return bean != null
                && !TextUtils.isEmpty(bean.UserId)
                && !TextUtils.isEmpty(bean.Phone)
                && !TextUtils.isEmpty(bean.Password);
    }

    public static void saveUserInfo(Context context, UserInfoBean userInfoBean) {
        SharedPreferences prefs = PrefsUtils.getPreferencesWithMode(
                context, PREFS_NAME, Context.MODE_MULTI_PROCESS);

        PrefsUtils.putPreferenceValue(prefs, UserSessionStore.KEY_USER_INFO_DETAILS,
                GsonUtils.toJson(userInfoBean));
    }

    public static void clearUser(Context context) {
        // Clears the whole "user" file, not just the session entry.
        PrefsUtils.clearPreferences(context, PREFS_NAME);
    }

}
