package com.wellelor.lang;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ServiceConnection;

import com.wellelor.lang.chat.ChatService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** LangApplication as the start runs it: the stand-ins are up and the settings point at them before onCreate runs. */
public class TestApp extends LangApplication {
    public static TestHosts hosts;
    /** The ChatService the host creates on this app's first bindService(ChatService); tests deliver its start commands. */
    public static ServiceController<ChatService> chatService;

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        if (ChatService.class.getName().equals(service.getComponent().getClassName())
                && (chatService == null || chatService.get().getApplication() != this)) {
            chatService = Robolectric.buildService(ChatService.class, service).create();
            shadowOf(this).setComponentNameAndServiceForBindService(service.getComponent(), chatService.get().onBind(service));
        }
        return super.bindService(service, conn, flags);
    }

    @Override
    public void onCreate() {
        try {
            hosts = TestHosts.start(this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
