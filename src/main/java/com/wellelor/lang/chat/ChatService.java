/*
 * Keeps a chat connection running in the background. It fetches a host:port over HTTP, passes a
 * connection request for it to b_2.m(), logs in with the stored token and location, and turns
 * incoming JSON into stored rows, sounds, speech and notifications. Control enters from the binder
 * (token, region, status, location, outgoing text), from onStartCommand and from the
 * socketListener callbacks. All three share the token, loggedIn and requesting fields. An empty
 * token stops every reconnect path, and requesting keeps address requests from overlapping. Speech
 * and the delayed login message run on ServiceHandler.
 */
package com.wellelor.lang.chat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import b2.f_2;
import b2.h_2;

import callback.ResponseCallback;

import com.wellelor.lang.ConnectInterface;
import com.wellelor.lang.GuardService;
import com.wellelor.lang.LangApplication;
import com.wellelor.lang.beans.ChatBean;
import com.wellelor.lang.chat.message.AndroidLogin;
import com.wellelor.lang.chat.message.Chat;
import com.wellelor.lang.chat.message.ChatUtils;
import com.easysocket.entity.OriginReadData;

import http.HttpClient;

import speech.TtsPlayer;

import app.util.AppUtils;
import app.util.GsonUtils;
import app.util.NotificationHelper;
import app.util.ToastUtils;
import app.util.UserSessionStore;

import voice.VoicePlayer;

import o1.b_2;

import q1.d_2;

import x1.a_2;

import protocol.MessageCodec;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ChatService extends Service {

    /**
     * Coordinates set through the binder's setLocation and copied into the login message by
     * buildLoginMessage; they stay 0 until a location arrives.
     */
    public double latitude=0;
    public double longitude=0;
    /**
     * Auth code from sendNotification. While it is empty, no address request, login message or
     * restart alarm is made, and onDestroy empties it so no reconnect follows.
     */
    public String token="";
    public Uri dataTableUri = null;//当前显示的数据表
    /**
     * Status passed in by setStatus. It starts at -1, and any value other than 0 makes incoming
     * chat messages also raise a notification.
     */
    public int connectionState=-1;
    public ServiceHandler handler;
    public TtsPlayer tts;
    public boolean loggedIn;
    /**
     * Millis of the last KeepAlive reply, also reset by setStatus when it forces a reconnect. It
     * starts at 0, so the first setStatus call always counts as stale.
     */
    public long lastKeepAliveTime=0;
    /**
     * Set just before the HTTP call. It is cleared on failure, on a reply that is not host:port,
     * or by the q, p and m callbacks of socketListener.
     */
    public volatile boolean requesting;//是否正在请求服务器地址
    /**
     * Holds the service through a WeakReference so queued messages do not keep the service
     * reachable; what 0 builds the login, what 1 speaks text.
     */
    public static class ServiceHandler extends Handler {
        public WeakReference<ChatService> serviceReference = null;
        public ServiceHandler(ChatService service) {
            this.serviceReference = new WeakReference<ChatService>(service);
        }
        @Override
        public void handleMessage(Message msg) {
            ChatService service = this.serviceReference.get();
            switch (msg.what) {
                case 0: {
                    // Queued 3000 ms ahead by socketListener.q, and skipped if the token is empty
                    // by the time it runs.
                    if(TextUtils.isEmpty(service.token)){
                        return;
                    }
                    // The packed login (JSON plus a trailing $) is passed to b_2.m().v.
                    AndroidLogin msg1=service.buildLoginMessage();
                    b_2.m().v(msg1.pack());
                }break;
                case 1:
                {
                    String content=(String) msg.obj;
                    // Any earlier player is stopped and replaced, so a new TtsPlay cuts off the
                    // previous one. The text is spoken only once the new player's init callback
                    // fires, and that callback ignores the init status.
                    if(service.tts!=null){
                        service.tts.stop();
                    }
                    service.tts=new TtsPlayer(service.getApplicationContext(), new TextToSpeech.OnInitListener(){
                        @Override
                        public void onInit(int status) {
                            if(service.tts!=null){
                                HashMap<String, String> params = new HashMap<>();
                                if(service.tts!=null){
                                    service.tts.speak(content,0,params);
                                }
                            }
                        }
                    });
                }
                    break;
            }
        }
    }
    /**
     * socketListener is passed to b_2.m().r after a connect request. Its i method takes incoming
     * text, while q, p and m update loggedIn and requesting.
     */
    public f_2 socketListener=new h_2(){
        @Override
        public void i(a_2 serverAddress, String data) {
            if (TextUtils.isEmpty(data)) {//空数据不处理
                return;
            }
            //登录消息
            if(data.contains("AndroidLogin")&&data.contains("验证成功")){
                // The login reply is matched before the $ is stripped, and it starts the first
                // KeepAlive instead of being stored as chat.
                sendKeepAliveFor(ChatService.this);
                return;
            }
            // Strips one trailing $ terminator. indexOf finds the first $, so text such as a$b$
            // keeps both marks.
            if(data.indexOf("$")==data.length()-1){
                data=data.substring(0, data.length()-1);
            }
            // A KeepAlive reply only refreshes lastKeepAliveTime, which setStatus checks against
            // 60000 ms.
            if (data.contains("\"KeepAlive\"")){
                ChatService.setLastKeepAliveTime(ChatService.this, System.currentTimeMillis());
                return;
            }
            // Anything that does not parse to a ChatBean with a Mode and a Message object is
            // dropped without notice.
            final ChatBean beans= GsonUtils.parseJson(data, ChatBean.class);
            if (beans == null||TextUtils.isEmpty(beans.Mode)||beans.Message==null) {
                return;
            }
            // Only Msg and TtsPlay with non-empty text are kept. They go into whichever table
            // updateDataTable last chose, with Name as the sender.
            if ((beans.Mode.equals("Msg")||beans.Mode.equals("TtsPlay"))&&!TextUtils.isEmpty(beans.Message.Message)) {
                ChatUtils.insert(ChatService.this,
                        ChatService.getDataTableUri(ChatService.this),
                        beans.Message.Name,
                        beans.Message.Message,
                        beans.Mode);
                if(beans.Mode.equals("TtsPlay")){
                    //中断语音
                    VoicePlayer.getInstance((LangApplication)getApplication()).stop();
                    // TtsPlay stops the VoicePlayer and hands the text to ServiceHandler as what
                    // 1, 1000 ms later; Msg plays the message sound instead.
                    Message msg=new Message();
                    msg.obj=beans.Message.Message;
                    msg.what=1;
                    handler.sendMessageDelayed(msg,1000L);
                }else{
                    VoicePlayer.getInstance((LangApplication)getApplication()).playMessage();
                }
                // A connectionState of 0 suppresses the notification, whose title is the sender
                // name followed by 说.
                if(ChatService.this.connectionState!=0){
                    //构造状态栏提示
                    NotificationHelper.getInstance(getApplicationContext()).showNotification(beans.Message.Name+"说",beans.Message.Message);
                }
            }
        }
        @Override
        public void p(a_2 serverAddress, boolean isNeedReconnect) {
            // p drops both flags and fetches a new address while a token is set. requesting is
            // cleared first so requestServerAddress is not blocked.
            ChatService.this.loggedIn=false;
            ChatService.this.requesting=false;
            //重连接服务器
            if (!TextUtils.isEmpty(ChatService.getToken(ChatService.this))){
                requestServerAddress();
            }
        }
        @Override
        public void o(a_2 serverAddress, OriginReadData originReadData) {
            super.o(serverAddress, originReadData);
        }

        // q acts only while loggedIn is false. It sets loggedIn, clears requesting and queues the
        // login message 3000 ms later, so loggedIn is true before the server confirms the login.
        @Override
        public void q(a_2 serverAddress) {
            //登录验证
            if (!ChatService.this.loggedIn){
                ChatService.this.loggedIn=true;
                ChatService.this.requesting=false;
                handler.sendEmptyMessageDelayed(0, 3000);
            }
        }

        @Override
        public void m(a_2 serverAddress, boolean isNeedReconnect) {
            // m clears both flags but, unlike p, starts no new address request.
            ChatService.this.loggedIn=false;
            ChatService.this.requesting=false;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler=new ServiceHandler(this);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending login and speech messages are dropped before teardown.
        handler.removeCallbacksAndMessages(null);
        // The token is cleared first so the disconnect callback does not request a new address.
        token="";
        if(loggedIn){
            b_2.m().e();
        }
        loggedIn=false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        reconnectIfNeeded();
        // START_STICKY asks the system to recreate the service after it is killed. Every start,
        // including the restart alarm, retries the connection.
        return Service.START_STICKY;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // With no token there is no session to keep, so no restart is scheduled.
        if (TextUtils.isEmpty(token)){
            return;
        }
        Intent guard=new Intent(this, GuardService.class);
        startService(guard);
        //重新启动咱们的服务

        Intent intent = new Intent(this, ChatService.class);
        intent.putExtra("bootType", "restart");
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so repeated trim
        // calls move a single alarm rather than adding more.
        PendingIntent pendingIntent = PendingIntent.getService(this, 100, intent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
        //5分钟后重启，Android6.0以上在Doze模式下也能执行
        if (Build.VERSION.SDK_INT >= 23) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5 * 60 * 1000, pendingIntent);
        } else {
            // Below API 23, setWindow allows delivery anywhere from 5 to 10 minutes (300000 to
            // 600000 ms) ahead.
            alarmManager.setWindow(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5 * 60 * 1000, 5 * 60 * 1000, pendingIntent);
        }

    }


    /**
     * Requests an address only when this service is not logged in, the stored session says the
     * user is logged in and a token is present; if any of these fails, nothing happens.
     */
    public  void reconnectIfNeeded() {
        //获取当前登录标志
        final boolean auth = UserSessionStore.isLoggedIn(this);
        //请求地址
        if (!this.loggedIn&&auth && !TextUtils.isEmpty(this.token)) {
            requestServerAddress();
        }
    }

    /**
     * synchronized plus the requesting flag let only one HTTP request run at a time; a call while
     * one is pending returns at once.
     */
    public synchronized void requestServerAddress() {

        if(this.requesting|| TextUtils.isEmpty(this.token)){
            return;
        }
        //没有获得authCode前，不进行初始化操作
        HashMap<String, String> body = new HashMap<>();
        this.requesting=true;
        HttpClient.post(this, "https://service.example/OpenPlatform/api/PcApi/GetAppMessageAddress", body, new ResponseCallback<String>(this) {
            @Override
            public void onFailure(Throwable throwable, int i, String s) {
                ChatService.this.requesting=false;
                ToastUtils.show(context,"获取接口信息失败");
            }

            @Override
            public void onSuccess(String s, int i, String s1) {
                //得到地址
                String[] hp= s.split(":");
                if(hp.length==2){
                    new StringBuilder().append("IP信息 = ").append(s);
                    connectToServer(hp[0], hp[1]);
                    // requesting stays true after this until one of socketListener's callbacks
                    // clears it.
                    b_2.m().r(socketListener);
                }else{
                    ChatService.this.requesting=false;
                }
            }
        });
    }

    /**
     * A non-numeric port makes Integer.parseInt throw NumberFormatException before the request is
     * built; the request carries the address, a MessageCodec and 30000L.
     */
    public final void connectToServer(String host, String port) {
        d_2 socketRequest = new d_2.a_2()
                .q(new a_2(host, Integer.parseInt(port)))
                .c(new MessageCodec())
                .g(30000L)
                .a();
        b_2.m().c(socketRequest, this);
    }

    public final void updateDataTable(String region,String user) {

        String pinyin=ChatUtils.getDataTableName(region,user);
        // The new name is compared with the current URI path with all slashes removed, e.g.
        // /Lang_abc_7 becomes Lang_abc_7. An unchanged region and user do nothing.
        if(dataTableUri==null||!pinyin.equals(dataTableUri.getPath().replace("/",""))){
            dataTableUri=ChatUtils.getDataTableUri(pinyin);
            Uri url = Uri.parse("content://com.wellelor.lang.ChatDataProvider/");
            // On a change, dataTableUri already points at the new table when the provider's call()
            // runs with the table name as its method.
            this.getContentResolver().call(url, pinyin,null, null);
        }
    }

    public ConnectInterface.ConnectInterfaceStub binder=new ConnectInterface.ConnectInterfaceStub() {
        @Override
        public void sendNotification(String authCode, String region, String user) {
            // The token is stored before reconnectIfNeeded so the request can use it; the data
            // table is switched even when already logged in.
            ChatService.setToken(ChatService.this, authCode);
            if(!ChatService.isLoggedIn(ChatService.this)){
                ChatService.this.reconnectIfNeeded();
            }
            ChatService.refreshDataTable(ChatService.this, region, user);
        }
        @Override
        public void setStatus(int status) {
            connectionState=status;
            //此处主动触发重新连接
            if((System.currentTimeMillis()-ChatService.getLastKeepAliveTime(ChatService.this))>60000){
                ChatService.setLastKeepAliveTime(ChatService.this, System.currentTimeMillis());
                ChatService.this.loggedIn=false;
                ChatService.this.requesting=false;
                ChatService.this.reconnectIfNeeded();
            }

        }
        @Override
        public void setLocation(double lat, double lng) throws RemoteException {
            ChatService.setLatitude(ChatService.this,lat);
            ChatService.setLongitude(ChatService.this,lng);
        }
        @Override
        public void setUserInfo(String type, String content) {
            // Outgoing text is dropped while not logged in. Otherwise it is packed as a Chat with
            // type as Mode, and the send sound plays.
            if(!ChatService.isLoggedIn(ChatService.this)){
                return;
            }
            Chat msg=new Chat(type,content);
            b_2.m().v(msg.pack());
            VoicePlayer.getInstance((LangApplication)getApplication()).playSend();
        }
        @Override
        public void disconnect() {

            // b_2.m().e runs only when logged in; loggedIn is cleared either way.
            if(ChatService.isLoggedIn(ChatService.this)){
                b_2.m().e();
            }
            ChatService.this.loggedIn=false;
        }

        @Override
        public boolean isConnected() {
            return ChatService.isLoggedIn(ChatService.this);
        }
    };
    /**
     * Built when ServiceHandler runs what 0, so it carries whatever location and token are set at
     * that moment.
     */
    public AndroidLogin buildLoginMessage(){
        AndroidLogin.Message message=new AndroidLogin.Message();
        message.Latitude=ChatService.this.latitude;
        message.Longitude=ChatService.this.longitude;
        message.Version= AppUtils.getVersionName(this);
        message.Token=ChatService.this.token;
        message.DeviceInfo=buildDeviceInfo();
        return new AndroidLogin("AndroidLogin",message);
    }
    public final String buildDeviceInfo(){
        // Brand, model and release joined by commas, with no escaping.
        return Build.BRAND+","+Build.MODEL+","+Build.VERSION.RELEASE;
    }


    /**
     * Passes a Chat with Mode KeepAlive and an empty Message to b_2.m().q, with a callback that
     * calls b() on the data and returns true.
     */
    public final void sendKeepAlive() {
        Chat chat = new Chat("KeepAlive", "");
        b_2.m().q(chat.pack(), new u1.a_2.b_2() {
            @Override
            public boolean a(OriginReadData originReadData) {
                originReadData.b();
                return true;
            }
        });
    }
    /**
     * Each static helper below reads or writes one field or forwards to one instance method; the
     * binder and socketListener call them.
     */
    public static void sendKeepAliveFor(ChatService service){
        service.sendKeepAlive();
    }

    public static void connectTo(ChatService service,String host, String port){
        service.connectToServer(host, port);
    }

    public static void refreshDataTable(ChatService service,String region,String user){
        service.updateDataTable(region, user);
    }

    public static void setRequesting(ChatService service,boolean requesting){
        service.requesting=requesting;
    }

    public static void setToken(ChatService service,String token){
        service.token=token;
    }

    public static TtsPlayer getTts(ChatService service){
        return  service.tts;
    }

    public static void setTts(ChatService service,TtsPlayer tts){
        service.tts=tts;
    }

    public static void setLongitude(ChatService service,double longitude){
        service.longitude=longitude;
    }

    public static void setLatitude(ChatService service,double latitude){
        service.latitude=latitude;
    }

    public static void setConnectionState(ChatService service,int state){
        service.connectionState=state;
    }

    public static void setLastKeepAliveTime(ChatService service,long time){
        service.lastKeepAliveTime=time;
    }

    public static void setLoggedIn(ChatService service,boolean loggedIn){
        service.loggedIn=loggedIn;
    }

    public static ServiceHandler getHandler(ChatService service){
        return service.handler;
    }
    public static long getLastKeepAliveTime(ChatService service){
        return service.lastKeepAliveTime;
    }

    public static int getConnectionState(ChatService service){
        return service.connectionState;
    }
    public static boolean isLoggedIn(ChatService service){
        return service.loggedIn;
    }

    public static String getToken(ChatService service){
        return service.token;
    }

    public static f_2 getSocketListener(ChatService service){
        return service.socketListener;
    }

    public static Uri getDataTableUri(ChatService service){
        return service.dataTableUri;
    }
}
