/*
 * Keeps a long-lived TCP connection to a chat server running in the background. onCreate loads the
 * stored server address and then refreshes it over HTTP. login opens the socket, and a receive
 * loop reconnects, re-sends a login request, splits framed JSON messages and stores chat rows
 * through a content provider. Every message sent or received is framed as "<!" + JSON + "!>". The
 * SharedPreferences key "loginType" (1 logged in, 0 logged out) decides whether reconnects and
 * restarts happen, and loopGen ensures that only the newest receive loop keeps running.
 */
package com.wellelor.lang;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.wellelor.lang.beans.UserInfoBean;

import app.util.UserSessionStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连接服务
 */
public class ConnectService extends Service {
    public static final String TAG = "ConnectService";
    /**
     * Registered in onCreate; onDestroy unregisters it and sets it to null, so it is unregistered
     * at most once.
     */
    public NetReceive netReceived = null;// 网络变化接收器
    /**
     * Static nested class that holds the service only through a WeakReference, so a pending
     * delayed message does not keep the service instance strongly reachable.
     */
    public static class ServiceHandler extends Handler {
        public WeakReference<ConnectService> wr = null;
        public ServiceHandler(ConnectService s) {
            wr = new WeakReference<>(s);
        }

        @Override
        public void handleMessage(Message msg) {
            ConnectService cs = wr.get();
            switch (msg.what) {
                // Reports a network failure through the service, which broadcasts an error and
                // drops the socket.
                case 1:// 无网络连接异常
                    cs.reportNetworkError();
                    break;
                case 3:// 连接异常，关闭socket
                    // The socket to close arrives in msg.obj; a null object is ignored, and close
                    // failures are only printed.
                    Socket s3 = (Socket)msg.obj;
                    if(s3 != null) {
                        try {
                            s3.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 4:// 连接异常，关闭socket
                    Socket s4 = (Socket)msg.obj;
                    if(s4 != null) {
                        try {
                            s4.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 5:// 连接异常，关闭socket
                    Socket s5 = (Socket)msg.obj;
                    if(s5 != null) {
                        try {
                            s5.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Posted with a 10000 ms delay right after a message ringtone plays in the receive
                // loop. Incoming messages therefore ring at most once per ten seconds.
                case 6:// Ring limit reset
                    cs.canRing = Boolean.TRUE;
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Loaded from the "ipAddr" preference in onCreate and replaced when fetchServerAddress
     * succeeds; it is an empty string until an address has ever been stored.
     */
    public String serverAddress = null;
    public int port = 8008;
    /**
     * Volatile because the main thread and executor threads both read and replace it. Several
     * paths create a socket only when this is null, so null means no connection is in progress.
     */
    public volatile Socket socket = null;
    public ExecutorService executor = null;
    /**
     * Each startReceiveLoop call increments this counter and keeps the new value; a loop stops
     * once the counter has moved past its value. login also increments it when it swaps in a new
     * socket, which stops the older loop.
     */
    private final AtomicInteger loopGen = new AtomicInteger();
    public SharedPreferences prefs = null;
    public ConnectivityManager connectivityManager = null;
    /**
     * Set from outside this class; together with chatVisible it decides whether an incoming
     * message rings and whether the unread counter grows.
     */
    public Boolean appVisible = Boolean.FALSE; // 当前窗口是否可见
    public Boolean chatVisible = Boolean.FALSE; // 聊天表格是否可见
    /**
     * Cleared when a message ringtone plays and set back by handler message 6, giving the
     * ten-second ring throttle.
     */
    public Boolean canRing = Boolean.TRUE;
    /**
     * Stays null until selectChatTable runs; the receive loop inserts incoming and error rows into
     * this provider URI.
     */
    public Uri chatUri = null;
    public Timer timer = null;
    public ServiceHandler handler = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // The "data" preferences file holds the server address and port, the login state and the
        // credentials that the receive loop re-sends after each reconnect.
        prefs = getSharedPreferences("data", MODE_PRIVATE);
        // Three threads are used: a receive loop occupies one for as long as it runs, and the
        // server fetch, login and send tasks share the rest.
        executor = Executors.newFixedThreadPool(3);
        connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // 监听网络变化
        IntentFilter netFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        netReceived = new NetReceive();
        registerReceiver(netReceived, netFilter);
        handler = new ServiceHandler(this);
        // The stored address and port are used until the HTTP fetch below finishes, so an early
        // reconnect can still reach the last known server.
        serverAddress = prefs.getString("ipAddr", "");
        port = prefs.getInt("port", 8008);
        // Runs on the executor because Android does not allow network access on the main thread.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                fetchServerAddress();
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 程序被回收，就启动该服务;
        int loginType = prefs.getInt("loginType", 0);
        // The restart branch needs login state, a non-null intent (a sticky restart delivers null)
        // and no existing socket. It starts GuardService and re-arms an alarm that sends this same
        // restart intent again, so the service keeps rescheduling itself while it has no socket.
        if(loginType != 0 && intent != null) {
            String bootType = intent.getStringExtra("bootType");
            if("restart".equals(bootType) && socket == null) {
                // 启动守护
                Intent sI = new Intent(this, GuardService.class);
                startService(sI);
                // 启动闹钟
                AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
                Intent i = new Intent(this, ConnectService.class);
                i.putExtra("bootType", "restart");
                // Request code 100 with FLAG_UPDATE_CURRENT produces the same PendingIntent that
                // onTrimMemory uses, so setting the alarm again replaces the pending one instead
                // of adding a second.
                PendingIntent pi = PendingIntent.getService(this, 100, i,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                if(Build.VERSION.SDK_INT >= 23) {
                    // 闹钟在低功耗模式下也会被触发
                    am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 960000, pi);
                } else {
                    // Before API 23 the alarm may fire anywhere in a 660000 ms window that starts
                    // 300000 ms from now.
                    am.setWindow(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 300000,
                            660000, pi);
                }
            }
        }
        // Only a fully logged-in state (loginType 1) creates an unconnected socket here; the
        // receive loop then connects it and sends SelectLogin with the stored credentials.
        if (isNetworkAvailable()) {
            if (loginType == 1 && socket == null) {
                try {
                    socket = new Socket();
                    socket.setKeepAlive(true);
                    startReceiveLoop();
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            }
        }
        // START_STICKY makes the system recreate the service after killing it and call this method
        // with a null intent. That call skips the restart branch but can still reconnect.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Teardown order: unregister the receiver, possibly start the guard, stop the executor,
        // close the socket and clear the handler queue.
        super.onDestroy();
        if(netReceived != null) {
            unregisterReceiver(netReceived);
            netReceived = null;
        }
        // While still logged in, GuardService is started so that the connection can be brought
        // back.
        if(prefs.getInt("loginType", 0) != 0) {// 重启并启动守护
            startService(new Intent(this, GuardService.class));
        }
        if(executor != null) {
            // shutdownNow interrupts the worker threads, but a blocking socket read does not
            // respond to interrupts. Closing the socket below makes that read throw, which lets
            // the receive loop exit.
            executor.shutdownNow();
        }
        if(socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
        if(handler != null) {
            // Removes any pending message 6 so that it does not run after the service is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Runs at every trim level. While logged in, it starts the guard and sets the restart
        // alarm for 300000 ms from now, replacing any alarm that onStartCommand set.
        super.onTrimMemory(level);
        // 程序被回收，准备再启动
        if(prefs.getInt("loginType", 0) != 0) {
            // 启动守护
            startService(new Intent(this, GuardService.class));
            // 启动或更新闹钟
            Intent i = new Intent(this, ConnectService.class);
            i.putExtra("bootType", "restart");
            AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            PendingIntent pi = PendingIntent.getService(this, 100, i,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if(Build.VERSION.SDK_INT >= 23) {
                // 闹钟在低功耗模式下也会被触发
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 300000, pi);
            } else {
                // Before API 23 the window is 300000 ms long and starts 300000 ms from now.
                am.setWindow(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 300000, 300000, pi);
            }
        }
    }

    /**
     * 注销
     */
    public final void logout() {
        // loginType is cleared first so that the receive loop, NetReceive and onStartCommand no
        // longer reconnect. If the JSON or IO step throws, the socket field keeps its old value.
        SharedPreferences.Editor se = prefs.edit();
        se.putInt("loginType", 0);
        se.apply();
        if (socket != null) {
            try {
                if(socket.isConnected()) {
                    // 系统注销
                    JSONObject json = new JSONObject();
                    json.put("Mode", "QuitLogin");
                    json.put("Param", "");
                    OutputStream os = socket.getOutputStream();
                    // A connected socket is sent a QuitLogin frame before it is closed; closing a
                    // socket's output stream also closes the socket.
                    os.write(("<!" + json.toString() + "!>").getBytes("utf-8"));
                    os.close();
                    socket.close();
                    socket = null;
                } else {
                    socket.close();
                    socket = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 无网络连接返回异常
     */
    public final void reportNetworkError() {
        try {
            // Builds a failed-login payload (State false, empty Data) so that listeners on
            // "emp_login_message" handle a network error the same way as a refused login.
            String errJson = "{\"State\":false,\"Data\":\"\",\"Msg\":\"网络错误\"}";
            JSONObject json = new JSONObject(errJson);
            Intent intent = new Intent("emp_login_message");
            intent.putExtra("message", json.toString());
            // Only receivers holding this permission get the broadcast.
            sendBroadcast(intent, "com.wellelor.lang.permission.RECV_LANG_MESSAGE");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(socket != null) {
            try {
                socket.close();
                // The field becomes null only after a successful close, which lets NetReceive or
                // onStartCommand create a new socket later.
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 网络信号接收器
     */
    public class NetReceive extends BroadcastReceiver {
        /**
         * Runs on every connectivity change. With no network it only broadcasts a bare
         * "emp_login_message"; when the network returns while logged in and no socket exists, it
         * creates a socket and starts a new receive loop.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 无网络
            if (!isNetworkAvailable()) {
                // This broadcast has no "message" extra, unlike the one from reportNetworkError.
                Intent sIntent = new Intent("emp_login_message");
                sendBroadcast(sIntent, "com.wellelor.lang.permission.RECV_LANG_MESSAGE");
            } else {// 网络恢复正常，重置socket
                // The receive loop sets socket to null when the network drops, so this is the path
                // that resumes the connection afterwards.
                if(prefs.getInt("loginType", 0) == 1 && socket == null) {
                    try {
                        socket = new Socket();
                        socket.setKeepAlive(true);
                        // 重新开始接收
                        startReceiveLoop();
                    } catch (SocketException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 获取服务器Ip地址
     */
    public final void fetchServerAddress() {
        // POSTs a fixed request to the URL returned by Utils.getIp with a 5000 ms connect timeout
        // and reads the whole response into a growing buffer. If the JSON reply has State true,
        // Data goes through Utils.decryptDES and is parsed for Address and Port. On any failure
        // the values loaded from preferences remain in use.
        HttpURLConnection conn = null;
        InputStream is = null;
        JSONObject jo = null;
        OutputStream os = null;
        try {
            conn = (HttpURLConnection) new URL(Utils.getIp()).openConnection();
            conn.setConnectTimeout(5000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            // The body is JSON whose Param is itself a JSON string, hence the escaped quotes; the
            // inner request is {"Mode":"MobileServer","Param":""}.
            byte[] content = ("{\"Mode\":\"Server\",\"Param\":\"{\\\"Mode\\\":\\\"MobileServer\\\",\\"
                    + "\"Param\\\":\\\"\\\"}\"}").getBytes();
            conn.setRequestProperty("Content-Length", String.valueOf(content.length));
            os = conn.getOutputStream();
            os.write(content);
            int responseCode = conn.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                // The buffer doubles whenever it fills. A 3000-byte reply fills the first 2048
                // bytes, the buffer grows to 4096 and the next read adds 952 bytes, and the loop
                // stops when read returns -1.
                int pos = 0, len = 2048;
                byte[] buffer = new byte[len];
                int read;
                do {
                    if (pos == buffer.length) {
                        buffer = Arrays.copyOf(buffer, buffer.length * 2);
                    }
                    read = is.read(buffer, pos, buffer.length - pos);
                    pos += read;
                }while (read != -1);
                // The string is built from the whole buffer, so the unused tail decodes to NUL
                // characters; trim removes them because they are below the space character.
                String result = new String(buffer).trim();
                if(result.length() != 0){
                    try {
                        jo = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(os != null) {
                    os.close();
                }
                if(is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 解析Ip地址
        if(jo != null && jo.optBoolean("State")){
            String result = Utils.decryptDES(jo.optString("Data"));
            try {
                JSONObject json = new JSONObject(result);
                serverAddress = json.getString("Address");
                // The port arrives as a string and is parsed into an int.
                port = Integer.parseInt(json.getString("Port"));
                String sa = prefs.getString("ipAddr", "");
                // Preferences are written only when the address or port differs from the stored
                // values.
                if(!sa.equals(serverAddress) || prefs.getInt("port", 8008) != port) {
                    SharedPreferences.Editor se = prefs.edit();
                    se.putString("ipAddr", serverAddress);
                    se.putInt("port", port);
                    se.apply();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 选择聊天内容table表名
     */
    public final void selectChatTable(String name, int lVisible, String user){
        // The table name is Utils.getPinYinall(name), lVisible and user joined with underscores.
        // For example, lVisible 1 and user "u7" give a name ending in "_1_u7".
        String endName = Utils.getPinYinall(name) + "_" + lVisible + "_" + user;
        // The current table name is recovered by stripping slashes from chatUri's path; when it
        // matches endName, the unread counter and the URI are left untouched.
        if(chatUri == null || !endName.equals(chatUri.getPath().replace("/", ""))){
            // 重置未读条数
            SharedPreferences.Editor se = prefs.edit();
            se.putInt("noSeeNum", 0);
            se.apply();
            // 表格名称
            chatUri = Uri.parse("content://com.wellelor.lang.ChatDataProvider/"+endName);
            // The provider is called at its base URI, with the table name passed as the call
            // method.
            Uri url = Uri.parse("content://com.wellelor.lang.ChatDataProvider/");
            // 检索表名
            getContentResolver().call(url, endName, null, null);
        }
    }

    /**
     * 是否已连接服务器
     */
    public final boolean isSocketConnected() {
        // Socket.isConnected reports whether the socket was ever connected, so a closed socket
        // that had connected still returns true.
        if (socket != null) {
            return socket.isConnected();
        } else {
            return false;
        }
    }

    /**
     * 网络是否可用
     */
    public final boolean isNetworkAvailable() {
        // Counts the network as present when an active network exists and reports itself as
        // available.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isAvailable();
        return isConnected;
    }

    /**
     * 登录
     *
     * @param userName    用户名
     * @param phoneNum    电话号码
     * @param password    密码
     * @param cloudServer 服务器
     */
    public final void login(final String userName, final String phoneNum, final String password,
                       final int p_lVisible, final String cloudServer) {
        // Without a network the attempt fails at once through reportNetworkError. Otherwise the
        // executor opens a new socket, saves the session from UserSessionStore, sends
        // EndApplePush, selects the chat table and starts a fresh receive loop.
        if (!isNetworkAvailable()) {
            reportNetworkError();
        } else {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // This Socket constructor connects before returning, so the blocking
                        // connect happens on the executor thread.
                        Socket s = new Socket(serverAddress, port);
                        Socket old;
                        // This is the same lock the receive loop uses for its retry swap, so
                        // replacing the socket and bumping loopGen are atomic with respect to that
                        // loop's check.
                        synchronized (ConnectService.this) {
                            old = socket;
                            loopGen.incrementAndGet();
                            socket = s;
                        }
                        // The old socket is closed after the swap so that a read blocked on it
                        // throws and its loop, now outdated, exits.
                        if (old != null) {
                            try {
                                old.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        socket.setKeepAlive(true);
                        if (socket.isConnected()) {
                            OutputStream os = socket.getOutputStream();
                            SharedPreferences.Editor se = prefs.edit();
                            // The stored credentials come from UserSessionStore, not from this
                            // method's parameters; password is used only as an extra on the
                            // broadcast.
                            UserInfoBean userInfo = UserSessionStore.getUserInfo(getApplicationContext());
                            se.putString("emp_Id", userInfo.UserId);
                            se.putString("emp_phone", userInfo.Phone);
                            se.putString("emp_password", userInfo.Password);
                            se.putString("emp_cloud", userInfo.CloudUser);
                            se.putString("emp_name", userInfo.UserId);
                            se.putInt("loginType", 1);
                            se.apply();
                            Intent intent = new Intent("emp_login_message");
                            intent.putExtra("passWord", password);
                            // app激活信息
                            String jsonStr = "{\"Mode\":\"EndApplePush\", \"Param\":\"\"}";
                            os.write(("<!" + jsonStr + "!>").getBytes("utf-8"));
                            // 更新表格名
                            selectChatTable(userInfo.CloudUser, p_lVisible, userInfo.UserId);
                            // The new loop finds the socket already connected, so it skips
                            // SelectLogin and starts reading.
                            startReceiveLoop();
                            sendBroadcast(intent, "com.wellelor.lang.permission.RECV_LANG_MESSAGE");
                        } else {
                            reportNetworkError();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 直接发送数据到服务器
     *
     * @param mode  数据类型
     */
    public final void sendPrint(final int mode, final String title) {
        // Checks socket only at call time; the task reads the field again when it runs.
        if (socket != null) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Param carries a nested JSON string. For example, mode 2 and title "A"
                        // give Param {"Mode":2,"Param":"A"}.
                        JSONObject inner = new JSONObject();
                        inner.put("Mode", mode);
                        inner.put("Param", title);
                        JSONObject json = new JSONObject();
                        json.put("Mode", "Print");
                        json.put("Param", inner.toString());
                        String jsonStr = json.toString();
                        OutputStream os = socket.getOutputStream();
                        os.write(("<!" + jsonStr + "!>").getBytes("utf-8"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 发送BellRefresh请求
     */
    public final void sendBellRefresh() {
        if (socket != null) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A fixed BellRefresh frame with an empty Param.
                        String jsonStr = "{\"Mode\":\"BellRefresh\", \"Param\":\"\"}";
                        socket.getOutputStream().write(("<!" + jsonStr + "!>").getBytes("utf-8"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 发送消息
     *
     * @param info 消息内容
     */
    public final void sendChatMessage(final String info, int type) {
        // Builds a SendMessage request from the sender credentials stored in preferences,
        // addressed to the same cloud user. The server's SendMessageResult reply is handled in the
        // receive loop.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("Mode", "SendMessage");
                    JSONObject param = new JSONObject();
                    // User, Passwd, Name and CloudUser are read from the values that login stored.
                    param.put("User", prefs.getString("emp_Id", ""));
                    param.put("Passwd", prefs.getString("emp_password", ""));
                    param.put("Name", prefs.getString("emp_name", ""));
                    param.put("CloudUser", prefs.getString("emp_cloud", ""));
                    param.put("Mode", 1);
                    param.put("ToUser", "");
                    param.put("ToName", "");
                    param.put("ToCloudUser", prefs.getString("emp_cloud", ""));
                    param.put("ToMode", 3);
                    param.put("Msg", info);
                    json.put("Param", param.toString());
                    OutputStream os = socket.getOutputStream();
                    os.write(("<!" + json.toString() + "!>").getBytes("utf-8"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 发送原始内容
     * @param content 内容
     */
    public final void sendRaw(final String content, int type){
        executor.submit(new Runnable() {
            @Override
            public void run() {
                OutputStream os = null;
                try {
                    if(type == 1) {
                        os = socket.getOutputStream();
                    }
                    // The content is framed with "<!" and "!>" as given, without any JSON
                    // encoding.
                    os.write(("<!" + content + "!>").getBytes("utf-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 启动接收数据
     */
    public final void startReceiveLoop() {
        // The loop runs while a socket exists and this loop's generation is still current. Each
        // pass may first connect and send SelectLogin, then reads a chunk, joins chunks until a
        // frame ends with "!>", splits batched frames and handles each message by Mode.
        final int gen = loopGen.incrementAndGet();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream pending = new ByteArrayOutputStream();
                // The label lets the KillUser path jump from inside the per-message loop straight
                // back to the next pass of the outer loop.
                receiveLoop:
                while (socket != null && gen == loopGen.get()) {
                    // Reconnects only when the network is up and the socket has never connected; a
                    // socket that has disconnected is replaced elsewhere with a fresh, unconnected
                    // one.
                    if (isNetworkAvailable() && !isSocketConnected()) {
                        try {
                            socket.connect(new InetSocketAddress(serverAddress, port));
                            // Discards partial frame bytes left over from a previous connection.
                            pending.reset();
                            if (isSocketConnected()) {
                                // 重新链接服务器
                                try {
                                    // Unlike the request fields, which come from stored
                                    // preferences, this userInfo value is not used.
                                    UserInfoBean userInfo = UserSessionStore.getUserInfo(getApplicationContext());
                                    JSONObject json = new JSONObject();
                                    json.put("Mode", "SelectLogin");
                                    JSONObject loginParam = new JSONObject();
                                    loginParam.put("User", prefs.getString("emp_Id", ""));
                                    loginParam.put("Phone", prefs.getString("emp_phone", ""));
                                    loginParam.put("Passwd", prefs.getString("emp_password", ""));
                                    loginParam.put("UserType", 1);
                                    loginParam.put("UserMode", 3);
                                    loginParam.put("LoginType", 1);
                                    loginParam.put("CloudUser", prefs.getString("emp_cloud", ""));
                                    String str = loginParam.toString();
                                    json.put("Param", str);
                                    String jsonStr = json.toString();
                                    OutputStream os = socket.getOutputStream();
                                    os.write(("<!"+jsonStr+"!>").getBytes("utf-8"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // 连接失败的socket无法再次连接，重建后重试
                            Socket failed = socket;
                            if (failed != null && !failed.isConnected()) {
                                try {
                                    failed.close();
                                    Thread.sleep(200);
                                    Socket retry = new Socket();
                                    retry.setKeepAlive(true);
                                    boolean used = false;
                                    synchronized (ConnectService.this) {
                                        if (gen == loopGen.get() && socket == failed) {
                                            socket = retry;
                                            used = true;
                                        }
                                    }
                                    // A superseded loop closes its own retry socket so that it
                                    // does not overwrite the newer connection.
                                    if (!used) {
                                        retry.close();
                                    }
                                } catch (IOException | InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            // Returns to the loop test, which ends this loop if login or another
                            // startReceiveLoop has advanced loopGen.
                            continue;
                        }
                    } else if (!isNetworkAvailable()) {
                        try {
                            // With no network, the loop drops the socket and exits; NetReceive
                            // starts a new loop when connectivity returns.
                            socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        socket = null;
                        return;
                    }

                    if (isSocketConnected()) {
                        try {
                            InputStream is = socket.getInputStream();
                            byte[] buffer = new byte[2048];
                            // A blocking read of up to 2048 bytes that returns -1 when the server
                            // closes the stream.
                            int n = is.read(buffer);
                            // 数据处理
                            String jsonObject = "";
                            if (n > 0) {
                                pending.write(buffer, 0, n);
                                jsonObject = new String(pending.toByteArray(), "utf-8").trim();
                                // 消息未接收完整，继续读取
                                if (!jsonObject.endsWith("!>")) {
                                    continue;
                                }
                            }
                            // Clears the buffer after a complete frame or after end of stream.
                            pending.reset();
                            // 未读到数据，重置socket
                            if (jsonObject.length() == 0) {
                                // End of stream leaves jsonObject empty. The socket is replaced
                                // with an unconnected one, so the next pass reconnects and logs in
                                // again.
                                if(!socket.isClosed()) {
                                    socket.close();
                                    socket = null;
                                    socket = new Socket();
                                    socket.setKeepAlive(true);
                                }
                            } else {
                                // Removes only the leading "<!" and trailing "!>" of the whole
                                // batch. For example, "<!{A}!><!{B}!>" becomes "{A}!><!{B}", which
                                // the split below turns into "{A}" and "{B}".
                                jsonObject = jsonObject.replaceAll("^<!|!>$", "");
                                String[] strings;// json数据进行分隔
                                List<String> receiveList = new ArrayList<>();
                                if (jsonObject.contains("!><!")) {
                                    strings = jsonObject.split("!><!");
                                    for (String string : strings) {
                                        receiveList.add(string);
                                    }
                                } else {
                                    receiveList.add(jsonObject);
                                }
                                JSONObject jsonObj;
                                JSONObject param;
                                for (String data:receiveList) {
                                    // Each part must be JSON whose Param is a JSON string. A
                                    // JSONException skips the rest of the batch, and the loop
                                    // continues with the next read.
                                    jsonObj = new JSONObject(data);
                                    param = new JSONObject(jsonObj.getString("Param"));
                                    if ("LoginResult".equals(jsonObj.getString("Mode"))) {
                                        Intent intent = new Intent("emp_login_message");
                                        if (!param.getBoolean("State")) {
                                            // When the server reports "您已登录" (already logged in),
                                            // a KillUser request is sent with the stored
                                            // credentials. The socket is then replaced after 200
                                            // ms, so the next pass reconnects and sends
                                            // SelectLogin again.
                                            if ("您已登录".equals(param.getString("Msg"))) {
                                                try {
                                                    JSONObject json = new JSONObject();
                                                    json.put("Mode", "KillUser");
                                                    JSONObject killParam = new JSONObject();
                                                    killParam.put("Mode", 1);
                                                    killParam.put("User", prefs.getString("emp_Id", ""));
                                                    killParam.put("Phone", prefs.getString("emp_phone", ""));
                                                    killParam.put("Passwd", prefs.getString("emp_password", ""));
                                                    killParam.put("CloudUser", prefs.getString("emp_cloud", ""));
                                                    json.put("Param", killParam.toString());
                                                    String jsonStr = "<!" + json.toString() + "!>";
                                                    OutputStream os = socket.getOutputStream();
                                                    os.write(jsonStr.getBytes("utf-8"));
                                                    socket.close();
                                                    socket = null;
                                                    try {
                                                        Thread.sleep(200);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                    socket = new Socket();
                                                    socket.setKeepAlive(true);
                                                    continue receiveLoop;
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                // Any other login failure clears loginType so that
                                                // nothing reconnects, forwards the server's result
                                                // with Data emptied, and ends the loop.
                                                is.close();
                                                socket.close();
                                                socket = null;
                                                SharedPreferences.Editor se = prefs.edit();
                                                se.putInt("loginType", 0);
                                                se.apply();
                                                param.put("Data", "");
                                                intent.putExtra("message", param.toString());
                                                sendBroadcast(intent, "com.wellelor.lang.permission.RECV_LANG_MESSAGE");
                                                return;
                                            }
                                        } else {// 登录成功
                                            // On success the result is broadcast with Data
                                            // emptied, and the chat table is selected with
                                            // lVisible 1.
                                            param.put("Data", "");
                                            intent.putExtra("message", param.toString());
                                            sendBroadcast(intent, "com.wellelor.lang.permission.RECV_LANG_MESSAGE");
                                            // 选择用户聊天表
                                            selectChatTable(prefs.getString("emp_cloud", ""), 1,
                                                    prefs.getString("emp_Id", ""));
                                        }
                                    } else if ("SystemMessage".equals(jsonObj.getString("Mode"))
                                            || "ReceiveMessage".equals(jsonObj.getString("Mode"))) {
                                        ContentValues values = new ContentValues();
                                        // Date is expected as a date and a time separated by one
                                        // space. The date splits on "-" into year, month and day,
                                        // and the time on ":" into hours, minutes and seconds. Any
                                        // other shape stores the current time.
                                        String[] time = param.optString("Date").split(" ");
                                        if (time.length == 2) {
                                            String[] year = time[0].split("-");
                                            String[] hms = time[1].split(":");
                                            Calendar c = Calendar.getInstance();
                                            // Calendar 的月份从0开始
                                            c.set(Integer.parseInt(year[0]), Integer.parseInt(year[1]) - 1, Integer.parseInt(year[2]),
                                                    Integer.parseInt(hms[0]), Integer.parseInt(hms[1]), Integer.parseInt(hms[2]));
                                            // Calendar.set leaves the millisecond field at the
                                            // current time's value, so the stored time carries the
                                            // current millisecond fraction.
                                            values.put("TIME", String.valueOf(c.getTimeInMillis()));
                                        } else {
                                            values.put("TIME", String.valueOf(System.currentTimeMillis()));
                                        }
                                        values.put("NAME", param.getString("Name"));
                                        values.put("CONTENT", param.getString("Msg"));
                                        // Requires chatUri to be set by selectChatTable, which
                                        // happens after a successful login.
                                        getContentResolver().insert(chatUri, values);
                                        Uri messageUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                                                "://" + getPackageName() + "/" + R.raw.message);
                                        // A message rings when the chat is open or the app is in
                                        // the background. Only in the background case does it also
                                        // raise noSeeNum and broadcast "emp_message"; with the app
                                        // open on another screen, the row is only inserted.
                                        if(chatVisible || !appVisible) {
                                            if(canRing) {
                                                canRing = Boolean.FALSE;
                                                RingtoneManager.getRingtone(getApplicationContext(), messageUri).play();
                                                // Schedules handler message 6, which sets canRing
                                                // back to true ten seconds later.
                                                handler.sendEmptyMessageDelayed(6, 10000);
                                            }
                                            // 不在聊天窗口接收消息，更新未读消息条数，并发送广播
                                            if(!chatVisible) {
                                                SharedPreferences.Editor se = prefs.edit();
                                                int num = prefs.getInt("noSeeNum", 0);
                                                se.putInt("noSeeNum", num+1);
                                                se.apply();
                                                Intent cIntent = new Intent("emp_message");
                                                sendBroadcast(cIntent, "com.wellelor.lang.permission.RECV_LANG_MESSAGE");
                                            }
                                        }
                                    } else if ("SendMessageResult".equals(jsonObj.getString("Mode"))) {
                                        // A failed send is recorded as a chat row named "系统提示"
                                        // holding the server's Msg; the default notification sound
                                        // plays only while the chat is open.
                                        if (!param.getBoolean("State")) {
                                            ContentValues values = new ContentValues();
                                            values.put("TIME", String.valueOf(System.currentTimeMillis()));
                                            values.put("NAME", "系统提示");
                                            values.put("CONTENT", param.getString("Msg"));
                                            getContentResolver().insert(chatUri, values);
                                            if(chatVisible) {
                                                Uri erroUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                                RingtoneManager.getRingtone(getApplicationContext(), erroUri).play();
                                            }
                                        }
                                    } else if ("KillUserResult".equals(jsonObj.getString("Mode"))) {
                                        // A successful KillUserResult means another device has
                                        // taken over the account. The socket is closed, loginType
                                        // is cleared, a failed-login broadcast carries the
                                        // takeover message, and the loop ends.
                                        if (param.getBoolean("State")) {
                                            is.close();
                                            socket.close();
                                            socket = null;
                                            SharedPreferences.Editor se = prefs.edit();
                                            se.putInt("loginType", 0);
                                            se.apply();
                                            Intent intent = new Intent("emp_login_message");
                                            param.put("State", false);
                                            param.put("Msg", "您的账号在另一台手机登录,\n如果不是您本人操作,可能您的密码已经泄露");
                                            intent.putExtra("message", param.toString());
                                            sendBroadcast(intent, "com.wellelor.lang.permission.RECV_LANG_MESSAGE");
                                            return;
                                        }
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A read error on a socket that is still open is retried on the next
                            // pass; a closed or null socket ends the loop.
                            if(socket != null && !socket.isClosed()) {
                                continue;
                            } else {
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 绑定服务
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers use startService and the public methods.
        return null;
    }

    /**
     * 守护进程缺失定时任务
     */
    public class GuardCheckTask extends TimerTask {

        /**
         * Looks through at most 250 running services for GuardService by class name and starts it
         * when it is not found.
         */
        @Override
        public void run() {
            // 判断守护服务是否在运行
            ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(250);
            boolean hasGuard = false;
            for(ActivityManager.RunningServiceInfo item : list) {
                if("com.wellelor.lang.GuardService".equals(item.service.getClassName())) {
                    hasGuard = true;
                    break;
                }
            }
            if(!hasGuard) {// 守护服务未运行，启动
                Intent i = new Intent(ConnectService.this, GuardService.class);
                startService(i);
            }
        }
    }
}
