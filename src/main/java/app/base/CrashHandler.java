/*
 * Installs itself as the process-wide uncaught exception handler and appends each crash's message
 * and stack trace to a text file in external storage. install stores the context used to read the
 * app version and remembers the earlier default handler. uncaughtException calls writeCrashLog,
 * which blocks until a worker thread has written the file. It then passes the exception to that
 * earlier handler, or ends the process itself if there was none.
 */
package app.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.concurrent.CountDownLatch;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static CrashHandler instance = null;
    /**
     * Holds the handler that was the default before install, so crashes can still reach it after
     * this one takes over.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;
    public Context context;
    public static final boolean ENABLE_LOG = true;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Throws if the package manager cannot find the package; writeCrashLog catches this, so no log
     * entry is written in that case.
     */
    public final String readVersionName(Context context) throws Exception {
        String packageName = context.getPackageName();
        PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
        return info.versionName;
    }

    /**
     * Appends the message and stack trace to a log file on a new thread and waits until it is
     * written. It returns false on every path, so a crash goes to the previous handler whenever one
     * exists.
     */
    public final boolean writeCrashLog(Throwable ex) {
        if (ex == null)
            return false;
        StackTraceElement[] stackTrace = ex.getStackTrace();
        final String messge = ex.getMessage();
        // Lets the crashing thread wait for the worker, so the file is written before the
        // exception is passed on or the process is killed.
        final CountDownLatch done = new CountDownLatch(1);
        new Thread() {
            @Override
            public void run() {
                // The worker prepares a Looper and later enters Looper.loop, so it keeps running
                // after the latch is released instead of ending.
                Looper.prepare();
                File file = new File(Environment.getExternalStorageDirectory(),
                        "\u6717\u660e\u4e91\u7ba1\u5bb6_Log.txt");
                try {
                    String version = readVersionName(context);
                    BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
                            new FileOutputStream(file, true)));
                    try {
                        out.write("---start ----- version = " + version + "  time = "
                                + System.currentTimeMillis() + "---------------\n");
                        if (messge != null)
                            out.write(messge);

                        for (int i = 0; i < stackTrace.length; i++) {
                            out.write(stackTrace[i].toString() + "\n");
                        }

                        out.write("------------------end--------------------\n");
                        out.flush();
                    } finally {
                        out.close();
                    }

                } catch (Exception e) {
                } finally {
                    // Counting down in finally releases the waiting caller even when reading the
                    // version or writing the file throws.
                    done.countDown();
                }
                Looper.loop();
            }
        }.start();
        try {
            done.await();
        } catch (InterruptedException e) {
        }
        return false;
    }

    /**
     * Must be called before any crash, because writeCrashLog reads the version through the context
     * stored here.
     */
    public void install(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Since writeCrashLog returns false, this branch is taken only when no earlier handler
        // existed; it waits 3000 ms, kills the process and exits with status 10.
        if (writeCrashLog(ex) || defaultHandler == null) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        } else {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
