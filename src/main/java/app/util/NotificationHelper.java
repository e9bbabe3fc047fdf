/*
 * Shows one ongoing notification that opens MainActivity when tapped. On Android O and later, the
 * constructor creates a silent high-importance channel and a compat builder tied to it, and
 * showNotification fills and posts that builder. Older versions build the notification with the
 * framework builder. getInstance keeps a single shared helper, and cancelNotification removes the
 * notification and then clears the manager, channel and static instance, so the next getInstance
 * builds a new helper.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.wellelor.lang.MainActivity;
import com.wellelor.lang.R;

public class NotificationHelper {

    public NotificationManager notificationManager;
    public Context context;

    @SuppressLint("NewApi")
    public NotificationHelper(Context context) {
        this.context = context;
        // Field initializers declared below run before this body, so channel and builder are
        // always null here. Every new instance therefore creates a channel and a builder on O and
        // later.
        packageName = context.getPackageName();

        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            if (channel==null){
                channel=new NotificationChannel(channelId,packageName,NotificationManager.IMPORTANCE_HIGH);
                // Passing null for the sound makes the channel silent despite its high importance.
                channel.setSound(null,null);
                notificationManager.createNotificationChannel(channel);
            }
            if (builder==null){
                builder=new NotificationCompat.Builder(this.context,channelId);
            }
        }


    }
    public String channelId = "lmygj_channel_id";
    public String packageName;
    public NotificationCompat.Builder builder;
    public NotificationChannel channel=null;
    public static NotificationHelper instance = null;

    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public static boolean isNotificationEnabled(Context context) {
        // Reports whether the user has blocked this app's notifications; it does not depend on the
        // singleton.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * A fixed id makes each showNotification replace the previous notification rather than stack a
     * new one.
     */
    public static final int NOTIFICATION_ID = 4387;

    public void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
        // After reset this object's manager is null, so showing again must go through a fresh
        // getInstance.
        reset();
    }

    public void reset() {
        notificationManager = null;
        channel=null;
       instance = null;
    }

    public void showNotification(String title, String content) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP closes any activities above an existing MainActivity in the task, so that
        // instance receives the intent. The "index" extra of 0 is passed to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("index", 0);   //传值给主界面

        // Request code 0 with the same intent gives an equivalent PendingIntent on every call.
        // FLAG_IMMUTABLE stops other apps from altering the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        //8.0以上需要特殊处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // builder exists only on O and later, where the constructor created it, and it is
            // reused across calls. The title is the app name, a colon and the title, so "X" with
            // "Done" shows "X:Done". setOngoing keeps the user from swiping it away, leaving
            // cancelNotification to remove it.
            builder
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(context.getString(R.string.app_name)+":"+ title)
                    .setContentText(content)
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(true)
                    .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                    .setContentIntent(pendingIntent);
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        } else {
            // Below O no content title is set; the app name appears only as ticker text, and the
            // title argument is not shown.
            Notification notify = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)                       //激活栏图片
                    .setTicker(context.getString(R.string.app_name))                //激活栏文字
                    .setContentText(content)                //内容文字
                    .setWhen(System.currentTimeMillis())                        //通知事件
                    .setContentIntent(pendingIntent)                            //pendingIntent，通知的点击触发事件
                    .build();
            notificationManager.notify(NOTIFICATION_ID, notify);
        }

    }
}
