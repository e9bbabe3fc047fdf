/*
 * Handles files for the app: asynchronous HTTP downloads with progress callbacks, directory
 * creation, file copying, a backup copy under the DCIM folder, and a media-scanner broadcast. A
 * lazily created shared instance owns one OkHttpClient that carries every download. download first
 * prepares the target directory, then streams the body to a file named after the URL's last path
 * segment and reports through DownloadListener2. dcimPath is resolved once when the class loads
 * and is the base for both backupFile and notifyMediaScanner.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileManager {

    public static final String TAG = "i0.b";
    public final OkHttpClient client;
    /**
     * Absolute path of the external public DCIM directory, read when the class loads.
     */
    public static String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();

    public static FileManager instance;

    public FileManager() {
        client = new OkHttpClient();
    }

    /**
     * Created on the first call and reused afterwards, so all downloads through getInstance share
     * one client and its connection pool.
     */
    public static FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }

        return instance;
    }

    /**
     * Callbacks come from the download's response handling on OkHttp's callback thread, not the
     * caller's thread. onDownloading fires only when the content length is known.
     */
    public interface DownloadListener2 {
        public void onDownloadFailed();

        public void onDownloading(int progress);

        public void onDownloadSuccess(File file);
    }

    /**
     * fileName is treated as a directory path, not a file name; the saved file takes its name from
     * the URL. For example, url ".../files/a.apk" with fileName "/sdcard/dl" saves to
     * "/sdcard/dl/a.apk".
     */
    public void download(final String url, final String fileName, final DownloadListener2 listener) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                String savePath = createDirectorySafe(fileName);
                try {
                    is = response.body().byteStream();
                    // A status outside 200–299 is reported as a failure, and the finally block
                    // still closes the body stream.
                    if (!response.isSuccessful()) {
                        listener.onDownloadFailed();
                        return;
                    }
                    // contentLength is -1 when the server sends no length.
                    long total = response.body().contentLength();
                    File file = new File(savePath, getFileName(url));
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // For example, 512 of 2048 bytes gives 25. When total is not positive the
                        // value is meaningless, so the progress callback is skipped.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        if (total > 0)
                            listener.onDownloading(progress);

                    }
                    // onDownloadSuccess runs before finally closes the output stream, and the file
                    // may still be open while the listener handles it.
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    listener.onDownloadFailed();
                } finally {
                    // Close errors are ignored so that one failing close does not skip the other.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }

            }
        });
    }

    /**
     * Rethrows the checked IOException from createDirectory unwrapped, so callers need no throws
     * clause but still receive the original exception type.
     */
    public static String createDirectorySafe(String path) {
        try {
            return createDirectory(path);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // 不包装，直接向上抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable is rethrown as-is. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }

    /**
     * mkdirs creates the directory and any missing parents. When it returns false, createNewFile
     * is tried, which does nothing if the path exists and throws IOException if the parent is not
     * writable. The absolute path is returned whether or not anything was created.
     */
    public static String createDirectory(String path) throws IOException {
        File file = new File(path);
        if (!file.mkdirs())
            file.createNewFile();
        path = file.getAbsolutePath();
        return path;
    }


    @NonNull
    public static String getFileName(String url) {
        // Returns the text after the last '/'. The whole string comes back when there is no slash
        // and an empty string when it ends with one, and query parts are kept: "a/b/c.apk?x=1"
        // gives "c.apk?x=1".
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public void notifyMediaScanner(Context context, File file) {
        // Only the name of the given file is used, to find a same-named file under DCIM/Camera.
        // Nothing is broadcast if that file does not exist there.
        File src=new File(dcimPath,"Camera");
        File target = new File(src, file.getName());
        if (target.exists()){
            Uri data = Uri.fromFile(target);
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(data);
            context.sendBroadcast(scanIntent);
        }
    }

    /**
     * Returns false when the source is missing, is not a regular file, cannot be read, or when any
     * exception occurs. An existing file at newPath is overwritten.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        try {
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (!oldfile.exists()) {
                return false;
            } else if (!oldfile.isFile()) {
                return false;
            } else if (!oldfile.canRead()) {
                return false;
            }
            InputStream inStream = new FileInputStream(oldPath);
            FileOutputStream fs = null;
            try {
                fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];
                while ((byteread = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                }
                fs.flush();
            } finally {
                // The nested finally closes the output stream even if closing the input stream
                // throws.
                try {
                    inStream.close();
                } finally {
                    if (fs != null)
                        fs.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 复制到备份目录
     *
     * @param file file
     */
    public static void backupFile(File file) {
        // Copies the file into DCIM/xxx, creating that directory first. The boolean from copyFile
        // is not checked, and only an IOException from creating the directory is printed.
        String newpath = null;
        try {
            String xxx = createDirectory(dcimPath+"/xxx");
            File targetFile = new File(xxx);
            newpath = targetFile.getPath() + "/" + file.getName();
            copyFile(file.getPath(), newpath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
