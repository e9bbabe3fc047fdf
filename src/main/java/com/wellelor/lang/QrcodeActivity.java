/*
 * Shows a QR code built from the stored VIP account, password and cloud user, and keeps the screen
 * on while it is displayed. onCreate reads the three preferences, escapes them with jsonEscape,
 * and builds a JSON object with Mode 2. It then sizes a square image at four fifths of the display
 * width and hands both to createQrBitmap. createQrBitmap encodes the text with ZXing and turns the
 * module matrix into a black-and-white ARGB bitmap, returning null for empty text or when encoding
 * fails.
 */
package com.wellelor.lang;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * VIP二维码
 */
public class QrcodeActivity extends AppCompatActivity {
    /**
     * Returns null instead of throwing for null or empty text or a WriterException. setImageBitmap
     * then simply shows no image.
     */
    public Bitmap createQrBitmap(String url, int width, int height) {
        try {
            // 内容为空时不生成
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }

            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // Sets the character set so that any non-ASCII characters in the text are encoded as
            // UTF-8.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

            BitMatrix bitMatrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, width, height, hst);
            // Row-major pixel buffer in which module (x, y) goes to index y * width + x. For
            // example, with width 864, point (2, 1) is index 866. Set modules become opaque black
            // and all others opaque white.
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the rows are packed with no padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Keeps the display on while the code is on screen, so it stays visible for scanning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_qrcode);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ImageView qrImage = (ImageView) findViewById(R.id.qr_code_image);
        LangApplication app = (LangApplication) getApplication();
        SharedPreferences prefs = app.getPrefs();
        String password = prefs.getString("vip_password", "");
        // This is always a non-empty string, because missing preferences default to empty values,
        // so createQrBitmap returns null here only when encoding fails.
        String vipCode = "{\"User\":\""
                + jsonEscape(prefs.getString("vip_account", "")) + "\",\"PassWord\":\""
                + jsonEscape(password) + "\",\"CloudUser\":\""
                + jsonEscape(prefs.getString("vip_cloud", "")) + "\",\"Mode\""
                + ":2}";
        WindowManager wm = getWindowManager();
        Point point = new Point();

        wm.getDefaultDisplay().getSize(point);

        int imageWidth = point.x;
        // The division is done first, in integers. For example, 1080 / 5 * 4 = 864, and 1081 also
        // gives 864.
        imageWidth = imageWidth / 5 * 4;

        Bitmap qrCode = createQrBitmap(vipCode, imageWidth, imageWidth);

        qrImage.setImageBitmap(qrCode);
    }

    /**
     * Puts a backslash before every backslash and double quote. Backslashes are done first so that
     * the ones added for quotes are not doubled again.
     */
    private static String jsonEscape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();

        return super.onSupportNavigateUp();
    }

}
