/*
 * Starts the API, store and chat servers over one shared data set and points the app at them
 * through its "store" preferences. Call start before the app reads those settings, and call stop
 * to shut all three servers down.
 */
package com.wellelor.lang;

import android.content.Context;

import standin.AppApiServer;
import standin.ChatServer;
import standin.SoapStoreServer;

/** The three server stand-ins on 127.0.0.1, and the two settings that point the app at them. */
public final class TestHosts {
    public final AppApiServer api;
    public final SoapStoreServer soap;
    public final ChatServer chat;

    private TestHosts() throws Exception {
        api = AppApiServer.start(0);
        soap = new SoapStoreServer(api.data);
        soap.start(0);
        chat = new ChatServer(api.data);
        chat.start(0);
        // The chat port is only known once the chat server has started, so it is set on the API
        // last; the app learns where to connect for chat from the API's message address.
        api.setMessageAddress("127.0.0.1:" + chat.getPort());
    }

    public static TestHosts start(Context context) throws Exception {
        TestHosts hosts = new TestHosts();
        // commit() writes the preferences before it returns, so the addresses are in place before
        // any activity is launched.
        context.getSharedPreferences("store", Context.MODE_PRIVATE).edit()
                .putString("api_address", hosts.api.baseUrl())
                .putString("service_address", hosts.soap.getBaseUrl())
                .commit();
        return hosts;
    }

    public void stop() {
        api.stop();
        soap.stop();
        chat.stop();
    }
}
