/*
 * Holds process-wide state for the app: a background Handler thread, the "store"
 * SharedPreferences, lookup lists fetched over HTTP, config flags, and a bound chat service.
 * onCreate must run before anything else, because it creates the handler, the prefs and the chat
 * binding that later calls use. The load methods send requests through HttpClient or ConfigRequest
 * and write the replies into public fields asynchronously, sometimes notifying a caller's Handler;
 * until a reply arrives each field keeps its previous value, which starts as null or false. Chat
 * methods forward to the remote ConnectInterface and do nothing while it is unbound.
 */
package com.wellelor.lang;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.base.CrashHandler;
import app.util.ToastUtils;

import callback.ResponseCallback;

import com.wellelor.lang.chat.ChatService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import http.HttpClient;

import config.ConfigRequest;

import voice.VoicePlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class LangApplication extends Application {
    /**
     * Background thread whose Looper backs handler; activities post slow work to it through
     * getHandler().
     */
    public HandlerThread handlerThread = null;
    public JSONArray bellList = null;
    public Handler handler = null;
    public JSONArray memberTypes = null;
    /**
     * Null until onServiceConnected fires, and set back to null on disconnect, so every chat
     * method checks it first.
     */
    public ConnectInterface chatService;
    public JSONArray extraList = null;
    /**
     * Private "store" preferences; MyEventActivity reads the stored employee credentials from
     * here.
     */
    public SharedPreferences prefs = null;
    public JSONArray pendingArray = null;
    public boolean soundEnabled = true;
    public boolean isRemoteVisit;
    public static final String TAG = "LangApplication";

    public LangApplication() {
    }

    @Override
    public void onCreate() {
        // The crash handler is installed before anything else, so failures in the setup steps
        // below are also caught.
        super.onCreate();
        // 配置全局捕获异常
        CrashHandler.getInstance().install(getApplicationContext());
        handlerThread = new HandlerThread("ShopManage");
        // The thread must be started before getLooper(), otherwise no Looper exists to build the
        // Handler on.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        prefs = getSharedPreferences("store", Context.MODE_PRIVATE);
        Intent intent = new Intent(getBaseContext(), ChatService.class);
        // Starting the service as well as binding it keeps it running even when the binding is
        // later dropped; the binding result arrives later through serviceConnection.
        startService(intent);
        bindService(intent, serviceConnection, Context.BIND_NOT_FOREGROUND);
        VoicePlayer.init(this);
    }

    public Handler getHandler() {
        return handler;
    }

    public JSONArray getExtraList() {
        return extraList;
    }

    /**
     * Fixed answers: default status 0, never offline, chat always enabled.
     */
    public int getDefaultStatus() {
        return 0;
    }

    public boolean isOffline() {
        return false;
    }

    public boolean isChatEnabled() {
        return true;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * Empty hooks: onError, onSyncComplete and onPaymentEvent do nothing in this class.
     */
    public void onError(int code, final String errorMessage) {
    }

    public void onSyncComplete() {
    }

    public void onPaymentEvent(String event, String type, String details, int option, String key) {
    }

    /**
     * Linear scan of memberTypes comparing each entry's "TypeName"; returns false until
     * loadMemberTypes has stored a list. memberType must be non-null once the list has entries,
     * since equals is called on it. An entry that fails to parse is logged and skipped, and the
     * scan goes on.
     */
    public boolean hasMemberType(String memberType) {
        if (memberTypes != null) {
            for (int idx = 0; idx < memberTypes.length(); ++idx) {
                try {
                    if (memberType.equals(memberTypes.getJSONObject(idx).getString("TypeName"))) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    public void loadMemberTypes(Activity activity) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("Id", 0);

        String url = "http://app.shop.example/AppApi/Api/GetMemberType";

        // The reply comes back asynchronously, so memberTypes is not ready when this method
        // returns.
        HttpClient.post(this, url, param, new ResponseCallback<JsonArray>(getApplicationContext()) {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // show toast with error message
                ToastUtils.show(getApplicationContext(), strMsg);
            }


            @Override
            public void onSuccess(JsonArray arr, int strMemo, String errMemo) {
                try {
                    if (null != arr) {
                        // Gson's JsonArray is turned into an org.json JSONArray by a string round
                        // trip; a null reply leaves the old list in place.
                        memberTypes = new JSONArray(arr.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void setMemberTypes(LangApplication app, JSONArray memberTypes) {
        app.memberTypes = memberTypes;
    }

    /**
     * Fetches the bell list, stores it in bellList, then signals the caller's handler with an
     * empty message whose what is 42; a null reply only shows a toast and sends nothing.
     */
    public void loadBellList(final Activity activity, final Handler handler) {

        String url = "http://app.shop.example/AppApi/Api/GetBell";

        HttpClient.post(activity, url, new HashMap<String, Object>(),
                new ResponseCallback<JsonArray>(activity.getApplicationContext()) {

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        // show toast with error message
                        ToastUtils.show(activity, strMsg);
                    }

                    @Override
                    public void onSuccess(JsonArray arr, int strMemo, String errMemo) {
                        try {
                            if (null != arr) {
                                setBellList(LangApplication.this, new JSONArray(arr.toString()));
                                // The message is sent after setBellList, so a handler reacting to
                                // it can read getBellList() right away.
                                handler.sendEmptyMessage(42);
                            } else {
                                ToastUtils.show(activity, "网络错误");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Unlike the other loaders, nothing is stored here: the raw JSON text goes to the caller's
     * handler as message 11 in obj. A JsonElement is accepted, so the reply may be any JSON kind,
     * and a null reply sends no message.
     */
    public void loadPaymentTypes(final Activity activity, final Handler handler) {

        Map<String, Object> param = new HashMap<String, Object>();

        String url = "http://app.shop.example/AppApi/Api/GetPayment";

        HttpClient.post(activity, url, param, new ResponseCallback<JsonElement>(activity.getApplicationContext()) {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Toast.makeText(activity, strMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JsonElement arr, int strMemo, String errMemo) {
                if (null != arr) {
                    final Message message = new Message();
                    message.what = 11;
                    message.obj = arr.toString();
                    handler.sendMessage(message);
                }
            }
        });
    }

    public void loadRemoteVisitFlag(Activity activity, final Handler handler) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("KeyName", "IsRemoteVisit");
        ConfigRequest configRequest = new ConfigRequest(activity);
        // isRemoteVisit becomes true only on onEnabled; an error or a disabled key leaves it
        // false, and an error also shows a toast.
        configRequest.load("IsRemoteVisit", new ConfigRequest.ConfigCallback() {
            @Override
            public void onError(int code, String error) {
                isRemoteVisit = false;
                ToastUtils.show(getApplicationContext(), error);
            }

            @Override
            public void onDisabled(String key, int code, String msg) {
                isRemoteVisit = false;
            }

            @Override
            public void onEnabled(String key, int code, String msg) {
                isRemoteVisit = true;
            }
        });
    }

    public static void setBellList(LangApplication app, JSONArray bellList) {
        app.bellList = bellList;
    }

    public JSONArray getBellList() {
        return bellList;
    }

    public JSONArray getMemberTypes() {
        return memberTypes;
    }


    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the raw binder so calls go across the process boundary.
            setChatService(LangApplication.this, ConnectInterface.ConnectInterfaceStub.asInterface(service));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes the send methods silently skip, and sendWithRetry rebind,
            // until the service connects again.
            setChatService(LangApplication.this, null);
        }
    };

    public static void setChatService(LangApplication app, ConnectInterface connectInterface) {
        app.chatService = connectInterface;
    }

    public void onChatConnected() {
    }

    public void onChatStopped() {
    }

    public void onIncomingMessage(String s, int type) {
    }

    /**
     * Returns false both when not yet bound and when the remote call fails.
     */
    public boolean isChatConnected() {
        if (chatService != null) {
            try {
                return chatService.isConnected();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Passes message and target to the service's setUserInfo; when unbound the call is dropped
     * without notice.
     */
    public void sendChatMessage(String message, String target) {
        if (chatService != null) {
            try {
                chatService.setUserInfo(message, target);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendLocation(double lat, double lng) {
        if (chatService != null) {
            try {
                chatService.setLocation(lat, lng);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void sendStatus(int status) {
        if (chatService != null) {
            try {
                chatService.setStatus(status);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If bound, sends the notification at once. Otherwise it starts and binds the service again
     * and re-calls itself after 2000 ms, repeating every 2 seconds until chatService is set. new
     * Handler() uses the calling thread's Looper, so this must be called from a thread that has
     * one, such as the main thread.
     */
    public void sendWithRetry(final String target, final String message, final String title) {
        if (chatService != null) {
            try {
                chatService.sendNotification(target, message, title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = new Intent(getBaseContext(), ChatService.class);
            startService(intent);
            bindService(intent, serviceConnection, Context.BIND_NOT_FOREGROUND);
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    sendWithRetry(target, message, title);
                    super.handleMessage(msg);
                }
            };
            handler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    /**
     * Asks the remote service to disconnect; the binding itself stays in place.
     */
    public void flushChat() {
        if (chatService != null) {
            try {
                chatService.disconnect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void onRemoteVisitChanged(boolean enabled) {
    }

    public void onReset() {
    }

    /**
     * Same rule as loadRemoteVisitFlag, but an error sets isAskBell to false without a toast.
     */
    public void loadAskBellFlag() {
        ConfigRequest configRequest = new ConfigRequest(getApplicationContext());
        configRequest.load("isAskBell", new ConfigRequest.ConfigCallback() {
            @Override
            public void onError(int code, String msg) {
                isAskBell = false;
            }

            @Override
            public void onDisabled(String key, int code, String msg) {
                isAskBell = false;
            }

            @Override
            public void onEnabled(String key, int code, String msg) {
                isAskBell = true;
            }
        });
    }

    // 全局变量是否打开顾客铃声提醒
    public boolean isAskBell;
    /**
     * On touch down it clears the field's text. Returning false lets the touch continue to the
     * view's normal handling, so focus and cursor still work. The cast means it must only be
     * attached to EditText views.
     */
    public View.OnTouchListener clearOnTouch = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                EditText editText = (EditText) v;
                editText.setText("");
            }
            return false;
        }
    };

    public JSONArray getPendingArray() {
        return pendingArray;
    }

    public void setPendingArray(JSONArray pendingArray) {
        this.pendingArray = pendingArray;
    }
}
