/*
 * Keeps ChatService running. Each start schedules a task that runs immediately and then every two
 * minutes; it scans the running services and starts ChatService with bootType "restart" if it is
 * absent. onDestroy and onTrimMemory also start ChatService directly, without that extra.
 */
package com.wellelor.lang;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.wellelor.lang.chat.ChatService;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GuardService extends Service {
    public final String tag = "GuardService";

    @Nullable
    @Override
    public IBinder onBind(Intent i) {
        return null;
    }

    public class RestartTask extends TimerTask {
        @Override
        public void run() {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Only the first 250 running services are examined, and a match is found by comparing
            // class names with ChatService.
            List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(250);
            boolean foundChat = false;
            for (@SuppressWarnings("deprecation") ActivityManager.RunningServiceInfo ri : services) {
                String name = ri.service.getClassName();
                if (ChatService.class.getName().equals(name)) {
                    foundChat = true;
                    break;
                }
            }
            if (!foundChat) {
                Intent intent = new Intent(GuardService.this, ChatService.class);
                intent.putExtra("bootType", "restart");
                startService(intent);
            }
        }
    }

    public Timer timer = null;

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        Intent intent = new Intent(this, ChatService.class);
        startService(intent);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startID) {
        // Cancelling the previous timer keeps repeated start requests from stacking several
        // periodic tasks.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // 1000 ms × 60 × 2 = 120000 ms between checks, with the first run at delay 0.
        int interval = 1000 * 60 * 2;
        timer = new Timer();
        timer.schedule(new RestartTask(), 0, interval);
        // START_STICKY asks the system to recreate the service after it is killed, which
        // reschedules the timer through this method.
        return START_STICKY;
    }

    @Override
    public void onTrimMemory(int level) {
        Intent intent = new Intent(this, ChatService.class);
        startService(intent);
        super.onTrimMemory(level);
    }
}
