/*
 * Base for a TextureView barcode scanner: it holds the view, a ZXing MultiFormatReader with hints
 * covering 17 formats, an orientation listener and the rectangle that frames are cropped to. The
 * subclass shows the preview and posts Facedetect jobs with frames. Each job decodes with a hybrid
 * binarizer, retries with a global-histogram one, and on success plays a tone and finishes the
 * activity with the text. onResume and onPause switch the orientation listener, which keeps
 * needRotion as sensor rotation plus device angle; getInstance stores the caller's intent
 * statically and always returns a CameraMoreThan21.
 */
package com.wellelor.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.OrientationEventListener;
import android.view.TextureView;
import android.view.ViewTreeObserver;
import com.wellelor.lang.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public abstract class ScanCamera implements TextureView.SurfaceTextureListener {

	/**
	 * Static, so the intent from the latest getInstance call is the one Facedetect reads the
	 * scan-pay extras from.
	 */
	private static Intent activityIntent;
	public Activity mActivity;
	public boolean mfront;
	public TextureView mSurfaceView;
	public SurfaceTexture mSurfaceHolder;
	/**
	 * True while a frame decode is queued or running.
	 */
	public Boolean num = false;
	public boolean mOrientation;
	private OListener oListener;
	/**
	 * mCameraRotation holds the sensor orientation; needRotion holds the last combined rotation
	 * that OListener computed.
	 */
	public int mCameraRotation = 0, needRotion = 0;
	private Map<DecodeHintType, Object> hints;
	private MultiFormatReader reader;
	private Rect framingRect;
	/**
	 * Written from preview capture results on the camera thread and read when the texture updates.
	 */
	public Boolean mFocusLocked = false;
	private final String TAG = "我的camera类";
	public static Thread.UncaughtExceptionHandler ehandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			ex.printStackTrace();
		}
	};



	public ScanCamera(Activity activity, TextureView mSurfaceView) {
		this.mActivity = activity;
		this.mSurfaceView = mSurfaceView;
		// Fires after a layout pass, when the view has its real size; it removes itself first so
		// it runs once, then fixes the framing rectangle to the full view.
		mSurfaceView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						mSurfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						if (ScanCamera.peekFramingRect(ScanCamera.this)==null) {
							getFramingRect();
						}
					}
				});
		
		// Hint keys are enum values, so an EnumMap fits; the same map is passed to both decoding
		// passes.
		hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		List<BarcodeFormat> decodeFormats = new ArrayList<BarcodeFormat>();
		decodeFormats.add(BarcodeFormat.AZTEC);
		decodeFormats.add(BarcodeFormat.CODABAR);
		decodeFormats.add(BarcodeFormat.CODE_39);
		decodeFormats.add(BarcodeFormat.CODE_93);
		decodeFormats.add(BarcodeFormat.CODE_128);
		decodeFormats.add(BarcodeFormat.DATA_MATRIX);
		decodeFormats.add(BarcodeFormat.EAN_8);
		decodeFormats.add(BarcodeFormat.EAN_13);
		decodeFormats.add(BarcodeFormat.ITF);
		decodeFormats.add(BarcodeFormat.MAXICODE);
		decodeFormats.add(BarcodeFormat.PDF_417);
		decodeFormats.add(BarcodeFormat.QR_CODE);
		decodeFormats.add(BarcodeFormat.RSS_14);
		decodeFormats.add(BarcodeFormat.RSS_EXPANDED);
		decodeFormats.add(BarcodeFormat.UPC_A);
		decodeFormats.add(BarcodeFormat.UPC_E);
		decodeFormats.add(BarcodeFormat.UPC_EAN_EXTENSION);
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		hints.put(DecodeHintType.TRY_HARDER, BarcodeFormat.QR_CODE);

		// One reader is shared by the first pass of every decode, and those passes run on the
		// subclass's handler thread.
		reader = new MultiFormatReader();
		oListener = new OListener(activity);
	}

	public static ScanCamera getInstance(Activity activity,
			TextureView mSurfaceView, Intent mIntent) {
		activityIntent = mIntent;
		return new CameraMoreThan21(activity, mSurfaceView);
	}

	/**
	 * The first call fixes the rectangle to the view's size at that moment, and it is never
	 * recomputed later.
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			framingRect = new Rect(0, 0, mSurfaceView.getWidth(), mSurfaceView.getHeight());
		}
		return framingRect;
	}

	/**
	 * Decodes one grabbed frame; it runs on the camera handler thread and clears num whenever it
	 * does not finish the activity.
	 */
	public class Facedetect implements Runnable {
		
		private Bitmap bitmap;

		public Facedetect(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			if (bitmap==null) {
				num = false;
				return;
			}
			if (peekFramingRect(ScanCamera.this) == null) {
				getFramingRect();
			}
			Result result = null;
			// Crops the frame to framingRect, which must lie inside the bitmap; that holds when
			// both come from the same view size.
			Bitmap bmap = Bitmap.createBitmap(bitmap, framingRect.left,
					framingRect.top, framingRect.width(), framingRect.height(),
					null, false);
			// ARGB pixels are copied row by row, with the stride equal to the width, into the flat
			// array that RGBLuminanceSource turns into luminance.
			int[] pixels = new int[bmap.getWidth() * bmap.getHeight()];
			bmap.getPixels(pixels, 0, bmap.getWidth(), 0, 0, bmap.getWidth(),
					bmap.getHeight());
			RGBLuminanceSource rgbLuminanceSource = new RGBLuminanceSource(
					bmap.getWidth(), bmap.getHeight(), pixels);
			BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
					rgbLuminanceSource));

			// Any failure of the first pass, including ZXing's not-found case, leads to a second
			// pass with GlobalHistogramBinarizer and a fresh reader; a failure there leaves result
			// null.
			try {
				result = peekReader(ScanCamera.this).decode(binaryBitmap,
						peekHints(ScanCamera.this));
			} catch (Exception e) {
				e.printStackTrace();
				try {
					GlobalHistogramBinarizer myBinarizer = new GlobalHistogramBinarizer(
							rgbLuminanceSource);
					BinaryBitmap bb = new BinaryBitmap(myBinarizer);
					MultiFormatReader myReader = new MultiFormatReader();
					result = myReader.decode(bb, peekHints(ScanCamera.this));
				} catch (Throwable e2) {
					e2.printStackTrace();
				}
			}
			// On success the decoded text is returned as Scan_string, the amount is forwarded if
			// the launching intent had is_scan_pay, a bundled tone plays, and the activity
			// finishes with result code 20.
			if (result != null) {
				
				Intent intent = new Intent();
				intent.putExtra("Scan_string", result.getText());
				if (getActivityIntent().getBooleanExtra("is_scan_pay", false)) {
					intent.putExtra("amount", getActivityIntent().getStringExtra("amount"));
					intent.putExtra("is_scan_pay", true);
				}
				Uri notification = Uri.parse("android.resource://"
						+ mActivity.getPackageName() + "/"
						+ R.raw.cam_camera_tone_degrade_40);
				Ringtone r = RingtoneManager.getRingtone(mActivity
						.getApplicationContext(), notification);
				r.play();
				mActivity.setResult(20, intent);
				mActivity.finish();
			} else {
				// Clearing num lets the next focused frame be decoded.
				num = false;
			}
		}
	}

	/*
	 * 监听手机方向的改变
	 */
	public class OListener extends OrientationEventListener {

		public OListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			// ORIENTATION_UNKNOWN is reported when the device lies flat, and it leaves every value
			// unchanged.
			if (orientation == ORIENTATION_UNKNOWN) {
				return;
			}
			// Rounds to the nearest multiple of 90: 314 becomes 359/90=3, so 270; 330 becomes
			// 375/90=4, so 360, and 360 % 360 = 0.
			orientation = (orientation + 45) / 90 * 90 % 360;
			// mOrientation is true for 90 and 270, the sideways device positions.
			if (orientation != 0 && orientation != 180) {
				mOrientation = true;
			} else {
				mOrientation = false;
			}
			// For a rear sensor at 90 with the device at 270, x = (90+270+360)%360 = 0; for a
			// front sensor at 270 with the device at 90, x = (270-90+360)%360 = 180.
			orientation = mfront ? -orientation : orientation;
			int x = (mCameraRotation + orientation + 360) % 360;
			// setRotation is called only when the value changes, while needRotion is updated every
			// time.
			if (x!=needRotion) {
				ScanCamera.this.setRotation(x);
			}
			needRotion = x;
		}

	}

	/**
	 * Stops orientation callbacks; onResume turns them back on.
	 */
	public void onPause() {
		oListener.disable();
	}

	public void onResume() {
		oListener.enable();
	}

	public abstract void setRotation(int rotation);

	/**
	 * Static readers of private fields, used by the layout listener and by Facedetect.
	 */
	public static MultiFormatReader peekReader(ScanCamera camera) {
		return camera.reader;
	}

	public static Map peekHints(ScanCamera camera) {
		return camera.hints;
	}

	public static Rect peekFramingRect(ScanCamera camera) {
		return camera.framingRect;
	}

	public static Intent getActivityIntent() {
		return activityIntent;
	}
}
