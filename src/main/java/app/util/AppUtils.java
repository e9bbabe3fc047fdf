/*
 * Stateless static helpers for an Android app's screens. They launch the permission, scan and
 * workout activities, show a settings or message dialog, mask phone numbers, read and write the
 * clipboard, read the package version, format member details as text, and paint rounded colour
 * backgrounds. The arithmetic helpers route doubles and floats through decimal strings and
 * BigDecimal to avoid binary rounding drift. The only shared value is the EXTRA_PERMISSIONS key,
 * and the activities started here read their data from Intent extras under the keys set in each
 * method.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.wellelor.lang.R;
import com.wellelor.lang.ScanActivity;
import com.wellelor.lang.WorkoutActivity;
import com.wellelor.lang.beans.LoadMemberBean;
import com.wellelor.lang.permissions.PermissionActivity;

import java.math.BigDecimal;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;

public class AppUtils {

    /**
     * Intent extra key under which startPermissionActivity stores the permission array; whoever
     * reads the extra must use this same key.
     */
    public static final String EXTRA_PERMISSIONS = "permissions";

    public static void startPermissionActivity(Context context, String[] perms) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, perms);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity, such as
        // an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showSettingsDialog(Activity context, String msg) {
        // When msg is null or empty, permission_rationale_setting_tips formatted with the app name
        // is used as the message instead.
        new AppSettingsDialog.Builder(context)
                .k(R.string.permission_title)
                .h(TextUtils.isEmpty(msg) ?
                        context.getString(R.string.permission_rationale_setting_tips, context.getString(R.string.app_name)) :
                        msg)
                .e(R.string.permission_rationale_setting)
                .b(R.string.cancel)
                .build()
                .d();
    }

    /**
     * 隐藏电话中间四位
     */
    public static String maskPhone(String Phone) {
        // Only strings of at least 11 characters are masked; null or shorter input comes back
        // unchanged. Characters at indexes 3 through 6 become '*', so "13812345678" becomes
        // "138****5678". Longer strings keep everything after index 6.
        if (Phone != null && Phone.length() >= 11) {
            StringBuilder builder = new StringBuilder(Phone);
            for (int i = 3; i < 7; i++) {
                builder.setCharAt(i, '*');
            }
            return builder.toString();
        } else
            return Phone;
    }

    /**
     * 关闭后台应用
     */
    public static void killBackgroundApps(Context context) {
        ActivityManager actvityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null, hence the check below.
        List<ActivityManager.RunningAppProcessInfo> procInfos = actvityManager.getRunningAppProcesses();
        if (procInfos != null) {
            for (int i = 0; i < procInfos.size(); i++) {
                ActivityManager.RunningAppProcessInfo procInfo = procInfos.get(i);
                // A larger importance value means less important than visible, so only processes
                // in the background or beyond are targeted. Every package listed for such a
                // process is passed to killBackgroundProcesses.
                if (procInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    for (int j = 0; j < procInfo.pkgList.length; j++) {
                        actvityManager.killBackgroundProcesses(procInfo.pkgList[j]);
                    }
                }
            }
        }
    }

    /**
     * 获取剪切板内容
     */
    public static String getClipboardText(Context context) {
        //获取剪贴版
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        //检查剪贴版是否有内容
        if (!clipboard.hasPrimaryClip()) {
            // Returns null only when there is no primary clip. Otherwise the text of every item is
            // joined with no separator, and a clip with zero items gives an empty string.
            return null;
        }
        ClipData clipData = clipboard.getPrimaryClip();
        int count = clipData.getItemCount();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            ClipData.Item item = clipData.getItemAt(i);
            // coerceToText turns non-text items, such as URIs or intents, into a text form so that
            // each item contributes something.
            CharSequence str = item.coerceToText(context);
            sb.append(str);
        }
        return sb.toString();
    }

    /**
     * Return the application's version code from the {@code PackageManager}.
     */
    public static int getVersionCode(final Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns 1 as the fallback code when the package lookup fails.
        return 1;
    }

    /**
     * Return the application's version name from the {@code PackageManager}.
     */
    public static String getVersionName(final Context context) {
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // Concatenating with "" turns a null versionName into the string "null". A failed
            // lookup returns "" instead.
            return packageInfo.versionName + "";
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 转换Member信息内容
     */
    public static String formatMemberInfo(LoadMemberBean memberBean) {
        // memberBean must not be null. CardId, MemberType and Amount are always written, while
        // Name, Phone and ShopName are written only when non-empty. Each field goes on its own
        // line after its label, and the text ends with a newline. A member with no name, phone or
        // shop gives three lines.
        StringBuilder memberInfos = new StringBuilder();
        memberInfos.append("卡号：" + memberBean.CardId);
        memberInfos.append("\n类型：" + memberBean.MemberType);
        if (!TextUtils.isEmpty(memberBean.Name))
            memberInfos.append("\n名字：" + memberBean.Name);
        if (!TextUtils.isEmpty(memberBean.Phone))
            memberInfos.append("\n手机号：" + memberBean.Phone);
        memberInfos.append("\n余额：" + memberBean.Amount);
        if (!TextUtils.isEmpty(memberBean.ShopName))
            memberInfos.append("\n店名：" + memberBean.ShopName);
        memberInfos.append("\n");
        return memberInfos.toString();
    }

    /**
     * 简单的消息对话框
     */
    public static void showKnownDialog(Context activity, String msg) {
        // Passes no negative text or listener, so the dialog offers a single acknowledging button
        // that only closes it.
        DialogUtils.showMessageDialog(activity, msg, "知道了", null);
    }

    /**
     * 将文本复制到剪贴板
     */
    public static void copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever primary clip is present with a plain-text clip, then confirms with a
        // toast.
        ClipData clip = ClipData.newPlainText("label", text);
        clipboard.setPrimaryClip(clip);
        ToastUtils.show(context, "已复制到剪贴板");
    }

    /**
     * 设置dp圆角和颜色背景
     *
     * @param color   @colorRes
     * @param radius  圆角大小
     */
    public static void setRoundBackground(Context context, View view, int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        // color is a colour resource id resolved through getColor. radius is used directly as
        // pixels, so dp values must be converted before the call.
        drawable.setColor(context.getResources().getColor(color));
        drawable.setCornerRadius(radius);
        view.setBackgroundDrawable(drawable);
    }

    /**
     * 设置dp圆角和颜色背景
     *
     * @param color   @colorRes
     * @param res     @dimensionRes 圆角大小
     */
    public static void setRoundBackgroundRes(Context context, View view, int color, int res) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(context.getResources().getColor(color));
        // getDimension converts the dimension resource to pixels for the corner radius.
        drawable.setCornerRadius(context.getResources().getDimension(res));
        view.setBackgroundDrawable(drawable);
    }

    /**
     * 设置dp圆角和颜色背景（带边框）
     *
     * @param color       @colorRes
     * @param borderWidth @dimensionRes
     * @param radius      圆角大小
     */
    public static void setRoundStrokeBackground(Context context, View view, int color, int borderWidth, int borderColor, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(context.getResources().getColor(color));
        drawable.setCornerRadius(radius);
        // borderWidth is a dimension resource id whose pixel size is truncated to int. borderColor
        // is a colour resource id. radius is raw pixels as in setRoundBackground.
        drawable.setStroke((int) context.getResources().getDimension(borderWidth), context.getResources().getColor(borderColor));
        view.setBackgroundDrawable(drawable);
    }


    /**
     * 启动扫码
     */
    public static void startScan(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ScanActivity.class);
        // The scan result comes back through the activity's onActivityResult, tagged with
        // requestCode.
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * 打开训练页面，牌重为空
     */
    public static void startWorkoutDefault(Activity activity, String id, int workoutType) {
        // Passes an empty string as the weight, so the workout screen always receives the
        // "paizhong" extra.
        startWorkout(activity, id, workoutType, "");
    }

    /**
     * 打开训练页面
     *
     * @param paizhong    牌重
     */
    public static void startWorkout(Activity activity, String id, int workoutType, String paizhong) {
        // A null or empty id shows a toast and opens nothing.
        if (TextUtils.isEmpty(id)) {
            ToastUtils.show(activity, "二维码无效");
            return;
        }
        Intent intent = new Intent(activity, WorkoutActivity.class);
        // The receiving activity must read these exact keys: "id" as a String, "type" as an int
        // and "paizhong" as a String.
        intent.putExtra("id", id);
        intent.putExtra("type", workoutType);
        intent.putExtra("paizhong", paizhong);
        activity.startActivity(intent);
    }

    /**
     * 相加
     */
    public static double addDouble(double total, double unitcost) {
        // Double.toString gives the shortest decimal form, so the sum is exact in decimal. For
        // example, 0.1 + 0.2 yields 0.3 here rather than 0.30000000000000004. NaN or infinite
        // input makes the BigDecimal constructor throw NumberFormatException.
        BigDecimal newtotal = new BigDecimal(Double.toString(total));
        BigDecimal newunitcost = new BigDecimal(Double.toString(unitcost));
        return newtotal.add(newunitcost).doubleValue();
    }

    /**
     * 相减
     */
    public static double subtractDouble(double total, double unitcost) {
        // Same decimal route as addDouble: 1.0 - 0.9 yields 0.1 rather than 0.09999999999999998.
        BigDecimal newtotal = new BigDecimal(Double.toString(total));
        BigDecimal newunitcost = new BigDecimal(Double.toString(unitcost));
        return newtotal.subtract(newunitcost).doubleValue();
    }

    /**
     * 相减
     */
    public static float subtractFloat(float total, float unitcost) {
        // Float version of the decimal subtraction, going through Float.toString; NaN or infinite
        // input throws NumberFormatException.
        BigDecimal newtotal = new BigDecimal(Float.toString(total));
        BigDecimal newunitcost = new BigDecimal(Float.toString(unitcost));
        return newtotal.subtract(newunitcost).floatValue();
    }


}
