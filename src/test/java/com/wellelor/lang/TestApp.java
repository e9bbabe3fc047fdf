package com.wellelor.lang;

/** LangApplication as the start runs it: the stand-ins are up and the settings point at them before onCreate runs. */
public class TestApp extends LangApplication {
    public static TestHosts hosts;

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
