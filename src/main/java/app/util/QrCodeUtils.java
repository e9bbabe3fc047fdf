/*
 * Renders text as a QR code bitmap with ZXing: the encoder returns a bit matrix, and each cell
 * within the requested size becomes one ARGB pixel in the dark or light colour.
 * createDefaultQrBitmap fixes UTF-8, the highest error-correction level "H" and a margin of 2 for
 * black-on-white output.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils {


    @Nullable
    public static Bitmap createQrBitmap(String content, int widthPix, int heightPix, @Nullable String charset,
                                        @Nullable String errorCorrection, @Nullable String margin,
                                        @ColorInt int colorBlack, @ColorInt int colorWhite) {
        // Empty or null content, or a negative size, returns null before any encoding.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        if (widthPix < 0 || heightPix < 0) {
            return null;
        }
        try {
            // Every hint value is a string, and a hint passed as null or empty is left out so the
            // encoder's own default applies.
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            //字符转码格式设置
            if (!TextUtils.isEmpty(charset)) {
                hints.put(EncodeHintType.CHARACTER_SET, charset);
            }
            //容错级别设置
            if (!TextUtils.isEmpty(errorCorrection)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
            }
            //空白边距设置
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }

            //生成二维码
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

            //设置像素颜色
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Pixels are row-major: with widthPix 200, cell (3, 1) lands at index 1 ×
                        // 200 + 3 = 203.
                        pixels[y * widthPix + x] = colorBlack;
                    } else {
                        pixels[y * widthPix + x] = colorWhite;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            // Offset 0 and stride widthPix match the row-major layout filled above.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            // Only WriterException reaches this handler; other exceptions from encoding or bitmap
            // creation go to the caller.
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    public static Bitmap createDefaultQrBitmap(String content, int widthPix, int heightPix) {
        return createQrBitmap(content, widthPix, heightPix,
                "UTF-8", "H", "2", Color.BLACK, Color.WHITE);
    }
}
