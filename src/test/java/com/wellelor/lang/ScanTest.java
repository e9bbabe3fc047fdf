/*
 * Robolectric tests of the QR scanner, the member QR code screen and the help screen. The first
 * test goes from WorkoutActivity's scan menu item to ScanActivity and back, feeding frames
 * straight to the scanner's Facedetect runnable. A blank frame keeps the scanner open, while a
 * frame drawn with QrCodeUtils closes it with result code 20 and the text in Scan_string. That
 * result, handed back to the caller, adds a workout entry. The other tests check that the scanner
 * toasts and finishes without a camera or without camera permission. They also check that the
 * member code decodes with ZXing to JSON built from the stored vip preferences, and that the help
 * text follows the Mode extra.
 */
package com.wellelor.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import app.util.QrCodeUtils;

/** The scanner (its camera from Robolectric's camera shadows, its frames drawn by QrCodeUtils), the member QR code and the help text. */
public class ScanTest extends AppTestBase {

    @Test
    public void scannedCodeGoesBackToTheCallerWithResult20() {
        addCamera();
        // Robolectric's MediaPlayer needs media info for each data source. This gives every source
        // a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        login("13800000001", "123456");
        // Camera permission is granted up front so the scanner opens the camera instead of asking
        // for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The caller is a single-type workout screen for KQ10002, so the scanned KQ10001 should
        // become its second entry.
        WorkoutActivity caller = launch(WorkoutActivity.class, new Intent()
                .putExtra("id", "KQ10002").putExtra("type", WorkoutActivity.TYPE_SINGLE).putExtra("paizhong", ""));
        shadowOf(caller).clickMenuItem(R.id.action_scan);
        // The scan request is taken from the caller and used to build ScanActivity, so the result
        // can later be returned against the same request.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, request).setup().get();
        idle();
        assertFalse(scan.isFinishing());
        // Test frames are drawn at the texture view's size.
        int width = scan.textureView.getWidth();
        int height = scan.textureView.getHeight();
        // A blank bitmap holds no code, so the scanner must stay open.
        scan.scanCamera.new Facedetect(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)).run();
        assertFalse(scan.isFinishing());
        scan.scanCamera.new Facedetect(QrCodeUtils.createDefaultQrBitmap("KQ10001", width, height)).run();
        assertTrue(scan.isFinishing());
        assertEquals(20, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals("KQ10001", result.getStringExtra("Scan_string"));
        // The caller's shadow delivers the scanner's result code and intent to it as the answer to
        // the original request.
        shadowOf(caller).receiveResult(request, 20, result);
        idle();
        assertEquals(2, caller.workOuts.size());
        assertEquals("KQ10001", caller.workOuts.get(1).BillNo);
    }

    @Test
    public void scannerClosesWithoutCameraOrWithoutPermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity noCamera = Robolectric.buildActivity(ScanActivity.class).setup().get();
        assertEquals("你的设备没有摄像头", ShadowToast.getTextOfLatestToast());
        assertTrue(noCamera.isFinishing());
        addCamera();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ScanActivity denied = Robolectric.buildActivity(ScanActivity.class).setup().get();
        assertEquals(101, shadowOf(denied).getLastRequestedPermission().requestCode);
        denied.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("你需要在权限设置中开启权限\n才能扫码", ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());
    }

    @Test
    public void memberQrCodeCarriesTheStoredAccount() throws Exception {
        // Stores the member's account, password and cloud user in the store preferences, which the
        // member code is built from.
        RuntimeEnvironment.getApplication().getSharedPreferences("store", Context.MODE_PRIVATE).edit()
                .putString("vip_account", "80001").putString("vip_password", "111111")
                .putString("vip_cloud", "13900000001").commit();
        QrcodeActivity a = Robolectric.buildActivity(QrcodeActivity.class).setup().get();
        Bitmap code = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.qr_code_image)).getDrawable()).getBitmap();
        // The shown bitmap is read back pixel by pixel and decoded with ZXing. This checks the
        // encoded text itself: JSON holding the three stored values and Mode 2.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals("{\"User\":\"80001\",\"PassWord\":\"111111\",\"CloudUser\":\"13900000001\",\"Mode\":2}", text);
    }

    @Test
    public void helpShowsLoginOrMemberHelpByMode() {
        Context app = RuntimeEnvironment.getApplication();
        // Without a Mode extra the login help shows, and Mode 1 switches to the member help.
        HelpActivity login = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(app.getString(R.string.login_help_datail), ((TextView) login.findViewById(R.id.help_text)).getText().toString());
        HelpActivity member = Robolectric.buildActivity(HelpActivity.class, new Intent(app, HelpActivity.class).putExtra("Mode", 1)).setup().get();
        assertEquals(app.getString(R.string.vip_help), ((TextView) member.findViewById(R.id.help_text)).getText().toString());
    }

    /** A back camera, as Robolectric's camera shadows give one. */
    private static void addCamera() {
        // Registers camera id 0 in the shadow CameraManager with its sensor orientation set to 90
        // degrees.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera("0", characteristics);
    }
}
