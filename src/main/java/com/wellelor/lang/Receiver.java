/*
 * Starts ChatService with a bootType extra of "restart" whenever any broadcast reaches it,
 * whatever the intent's action.
 */
package com.wellelor.lang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellelor.lang.chat.ChatService;

/**
 * 收到广播时以 restart 方式启动聊天服务
 */
public class Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent received) {
        Intent intent = new Intent(context, ChatService.class);
        intent.putExtra("bootType", "restart");
        context.startService(intent);
    }
}
