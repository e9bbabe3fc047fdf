/*
 * Shows a camera2 preview on a TextureView and passes preview frames to the barcode decoder from
 * ScanCamera. The constructor picks the first camera id. Once a Surface exists, onResume or
 * onSurfaceTextureAvailable calls initCamera, which reads the camera characteristics, sizes the
 * texture buffer and opens the device on a private HandlerThread. The device callback then creates
 * a capture session, and the session callback builds and starts a repeating preview request whose
 * results update mFocusLocked. Each texture update that arrives while focus is locked and no
 * decode is pending posts a Facedetect job to the same thread; onPause tears down the session,
 * device and thread in that order.
 */
package com.wellelor.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCaptureSession.CaptureCallback;
import android.hardware.camera2.CameraCaptureSession.StateCallback;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureRequest.Builder;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.ContextCompat;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 * 在android5.0系统上使用camera2
 */
@TargetApi(21)
public class CameraMoreThan21 extends ScanCamera{

    static {
        // Runs once, when the class is first loaded, and replaces the process-wide default handler
        // with ehandler, which only prints the stack trace of an uncaught exception on any thread.
        Thread.setDefaultUncaughtExceptionHandler(ehandler);
    }
    private final String TAG = "类CameraMoreThan21";
    /**
     * Static, so every instance shares this flag; onResume uses it to choose between waiting for
     * the texture and calling initCamera directly.
     */
    private static boolean mHolderCreated = false;
    private CameraDevice mCameraDevice;
    /**
     * Bound to mHandlerThread's looper: device and session callbacks, preview results and decode
     * jobs all run there; null while no camera thread exists.
     */
    private Handler mHandler = null;
    private CameraManager mCameraManager;
    private HandlerThread mHandlerThread;
    private String mCameraId;
    private Surface surface = null;
    private CaptureRequest.Builder mPreviewBuilder = null;
    /**
     * -1 means preview requests leave stabilization unset; otherwise it holds a mode picked in
     * initCamera.
     */
    private int moptical_image_stabilization = -1;
    private CameraCaptureSession mSession = null;
    /**
     * -1 means preview requests leave the effect unset; otherwise it holds OFF when supported,
     * else the first listed effect.
     */
    private int effect_mode = -1;


    /**
     * Keeps only the first id the CameraManager lists; later steps use that camera whatever it
     * faces.
     */
    public CameraMoreThan21(Activity activity, TextureView mSurfaceView) {
      super(activity, mSurfaceView);

      mCameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        String[] cameraIdList = null;
        try {
            cameraIdList = mCameraManager.getCameraIdList();
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        // A listing that threw also lands here with a null array; the activity is finished and
        // mCameraId stays null.
        if (cameraIdList==null || cameraIdList.length==0) {
            Toast.makeText(activity,"你的设备没有摄像头",Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        mCameraId = cameraIdList[0];
    }

    /*
     * 释放camera资源
     */
    private void UninitCamera() {
        // Tears down in reverse order of setup: the repeating preview and queued captures stop
        // before the session closes, then the device, then the thread; errors from a session that
        // is already closed are printed and ignored.
        if (mSession!=null) {
            try {
                mSession.stopRepeating();
                mSession.abortCaptures();
            } catch (CameraAccessException | IllegalStateException e) {
                e.printStackTrace();
            }
            mSession.close();
            mSession = null;
        }
        if (mCameraDevice!=null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        // Queued callbacks and decode jobs are dropped first; mHandler is cleared so
        // onSurfaceTextureUpdated posts nothing new, and join waits until any job already running
        // has returned.
        if (mHandlerThread!=null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
            mHandlerThread.quitSafely();
            try {
                mHandlerThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mHandlerThread = null;
        }
    }


    /**
     * Releases the camera before the base class disables the orientation listener.
     */
    @Override
    public void onPause() {
        UninitCamera();
        super.onPause();
    }

    /*
     * 选择不小于预览区域的面积最小的输出尺寸，找不到时返回第一个尺寸
     */
    private Size chooseOptimalSize(Size[] outputSizes, int width, int height) {
        // A size qualifies if it covers the view in either orientation, so 1920x1080 passes for a
        // 1080x1920 portrait view through the swapped test.
        ArrayList<Size> list = new ArrayList<Size>();
        for (int i = 0; i < outputSizes.length; i++) {
            if (outputSizes[i].getWidth()>=width && outputSizes[i].getHeight()>=height
                    || outputSizes[i].getHeight()>=width && outputSizes[i].getWidth()>=height) {
                list.add(outputSizes[i]);
            }
        }
        if (list.size()>0) {
            // The smallest covering area wins: for a 1080x1920 view with candidates 1920x1080 and
            // 3840x2160, 1920x1080 (2,073,600 px) is returned.
            return Collections.min(list, new CompareSizesByArea());
        }
        System.out.println("找不到合适的预览尺寸！！！");
        // With no covering size the first listed size is used; an empty array throws here.
        return outputSizes[0];
    }

    /**
     * Orders sizes by pixel area. The products are taken in long so large dimensions cannot
     * overflow int, and signum reduces the difference to -1, 0 or 1.
     */
    public class CompareSizesByArea implements Comparator<Size> {
        private CompareSizesByArea() {
        }

        @Override
        public int compare(Size arg0, Size arg1) {
            return Long.signum((long)arg0.getWidth()*arg0.getHeight() - (long)arg1.getWidth()*arg1.getHeight());
        }
    }

    /*
     * 在surfaceview创建好之后初始化camera
     */
    private void initCamera() {
        // The thread is started before anything else, so openCamera and the later callbacks have a
        // looper; only UninitCamera stops it.
        mHandlerThread = new HandlerThread("Camera2");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        try {
            CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(mCameraId);

            //判断是前置还是后置摄像头
            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
              // OListener reads this to negate the device angle for a front lens.
              mfront = facing==CameraCharacteristics.LENS_FACING_FRONT;

          //获取摄像头的系统角度的旋转
          Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
          // Sensor orientation in degrees is the base that OListener adds the device angle to.
          mCameraRotation = orientation;

            int[] effects = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_EFFECTS);
            if (effects!=null) {
                List<Integer> list = new ArrayList<>();
                for (int i : effects) {
                    list.add(i);
                }
                // OFF is preferred so the preview stays unfiltered; the first listed effect is the
                // fallback, which needs a non-empty array.
                if (list.contains(CameraCharacteristics.CONTROL_EFFECT_MODE_OFF)) {
                    effect_mode = CameraCharacteristics.CONTROL_EFFECT_MODE_OFF;
                }
                if (effect_mode==-1) {
                    effect_mode = list.get(0);
                }
            }

            //获取支持的预view大小
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size size_jpeg = Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)), new CompareSizesByArea());

            // Only the second supported stabilization mode is ever taken, and only when at least
            // two are listed; otherwise the field keeps its value.
            int[] mods = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION);
            if (mods!=null&&mods.length>1) {
                moptical_image_stabilization = mods[1];
            }
            
            // Checked only above SDK 21; if the map rejects the preview Surface, the activity
            // finishes before any camera is opened.
            if (Build.VERSION.SDK_INT>21) {
                boolean outputSupportedFor = map.isOutputSupportedFor(surface);
                if (!outputSupportedFor) {
                    Toast.makeText(mActivity, "您的设备不支持示例相机",Toast.LENGTH_LONG).show();
                    mActivity.finish();
                    return;
                }
            }

            //获取最优surface大小
            Size choice = chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class), mSurfaceView.getWidth(),
                    mSurfaceView.getHeight());
            // The texture buffer gets the chosen output size before the device opens, so the
            // session later built on this Surface renders at that size.
            mSurfaceHolder.setDefaultBufferSize(choice.getWidth(), choice.getHeight());
            
            // Without the CAMERA permission the method returns quietly after sizing the buffer; it
            // never requests the permission.
            if (ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Opening is asynchronous: the result arrives in DeviceStateCallback on mHandler's
            // thread.
            mCameraManager.openCamera(mCameraId, DeviceStateCallback, mHandler);
        } catch (CameraAccessException e) {
            //打开相机失败
        }
    }

    /**
     * On open it stores the device and requests a session whose only output is the preview
     * Surface. On error or disconnect it closes the device and clears the field, so a later
     * onConfigured sees null and returns.
     */
    private CameraDevice.StateCallback DeviceStateCallback = new CameraDevice.StateCallback() {
        
        @Override
        public void onOpened(CameraDevice camera) {
            mCameraDevice = camera;
            try {
                mCameraDevice.createCaptureSession(Arrays.<Surface>asList(surface),
                        mSessionPreviewStateCallback, mHandler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
        
        @Override
        public void onError(CameraDevice camera, int error) {
            if (camera!=null) {
                camera.close();
            }
            mCameraDevice = null;
        }
        
        @Override
        public void onDisconnected(CameraDevice camera) {
            if (camera!=null) {
                camera.close();
            }
            mCameraDevice = null;
        }

    };

    
    /**
     * Called for each completed preview frame on the camera thread. mFocusLocked is true only
     * while autofocus reports FOCUSED_LOCKED or PASSIVE_FOCUSED; a missing AF state counts as
     * unfocused.
     */
    private CaptureCallback mPreViewCaptureCallback = new CaptureCallback() {
        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request,
                TotalCaptureResult result) {
            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
            if (afState!=null && (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED==afState
                    ||CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED==afState)) {
                //CONTROL_AF_STATE_FOCUSED_LOCKED 4 聚焦上了
                //CONTROL_AF_STATE_PASSIVE_FOCUSED 2 被动扫描完成，已聚焦
                mFocusLocked = true;
            }else{
                //CONTROL_AF_STATE_INACTIVE 0 一些完全自动模式，相机是不活跃的
                //CONTROL_AF_STATE_PASSIVE_SCAN 1 通常表明该设 备的相机已启动聚焦扫描
                //CONTROL_AF_STATE_ACTIVE_SCAN 3 该设备的相机已开始主动式聚焦扫描
                //CONTROL_AF_STATE_NOT_FOCUSED_LOCKED 5 没有聚焦
                //CONTROL_AF_STATE_PASSIVE_UNFOCUSED 6 相机没有扫描到焦点
                mFocusLocked = false;
            }
        }
    };

    
    private StateCallback mSessionPreviewStateCallback = new StateCallback() {
        
        @Override
        public void onConfigured(CameraCaptureSession session) {
            // The device may have been closed and cleared between the session request and this
            // callback.
            if (mCameraDevice==null) {
                return;
            }
            mSession = session;
            try {
                mPreviewBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            } catch (CameraAccessException e) {
                e.printStackTrace();
                return;
            }
            // The request targets the same Surface the session was created with;
            // continuous-picture AF produces the focus states that mPreViewCaptureCallback checks.
            mPreviewBuilder.addTarget(surface );
            mPreviewBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
            mPreviewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            mPreviewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            mPreviewBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
            // Takes needRotion as it stands when the session is configured.
            mPreviewBuilder.set(CaptureRequest.JPEG_ORIENTATION, needRotion);
            
            
            if (effect_mode!=-1) {
                mPreviewBuilder.set(CaptureRequest.CONTROL_EFFECT_MODE, effect_mode);
            }
            
            mPreviewBuilder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, CameraMetadata.STATISTICS_FACE_DETECT_MODE_OFF);
            if (moptical_image_stabilization!=-1) {
                mPreviewBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, moptical_image_stabilization);
            }
            mPreviewBuilder.set(CaptureRequest.CONTROL_CAPTURE_INTENT, CameraMetadata.CONTROL_CAPTURE_INTENT_PREVIEW);
            try {
                // The repeating request keeps frames flowing to the TextureView until UninitCamera
                // stops it, and every result goes to mPreViewCaptureCallback.
                mSession.setRepeatingRequest(mPreviewBuilder.build(), mPreViewCaptureCallback, mHandler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
        }
    };

    @Override
    public void onResume() {
      // super enables the orientation listener before the camera is started.
      super.onResume();
      if (!mHolderCreated) {
          mSurfaceView.setSurfaceTextureListener(this);
          // A texture that is already available gets no onSurfaceTextureAvailable after the
          // listener is set, so the Surface is built and the camera started here.
          if (mSurfaceView.isAvailable()) {
              mSurfaceHolder = mSurfaceView.getSurfaceTexture();
              surface = new Surface(mSurfaceHolder);
              mHolderCreated = true;
              initCamera();
          }
      }else{
          initCamera();
      }
    }

  //在使用TextureView的时候SurfaceTexture创建时候的回调
  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    // The parameter hides the Surface field, so both fields are written through this.
    this.mSurfaceHolder = surface;
    this.surface = new Surface(surface);
    mHolderCreated = true;
    initCamera();
  }

  //在使用TextureView的时候释放SurfaceTexture的时候的回调
  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    // Returning true lets TextureView release the texture; the device is closed here, but the
    // session and thread stay until onPause calls UninitCamera.
    mHolderCreated = false;
    if (mCameraDevice!=null) {
      mCameraDevice.close();
      mCameraDevice = null;
    }
    if (this.surface!=null) {
      this.surface.release();
    }
    this.surface = null;
    return true;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    // num works as a busy flag: it is set before posting, so at most one Facedetect is queued or
    // running at a time. It is cleared by that job when decoding fails, or right here when no
    // bitmap could be taken.
    if (mHandler!=null && mFocusLocked && !num) {
      num = true;
      Bitmap bitmap = mSurfaceView.getBitmap();
      if (bitmap!=null) {
        mHandler.post(new Facedetect(bitmap));
      }else{
        num = false;
      }
    }
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
  }

  @Override
  public void setRotation(int rotation) {
  }
  
  
  
  /**
   * These static accessors expose private camera state to code that holds an instance.
   */
  public static int getEffectMode(CameraMoreThan21 camera) {
    return camera.effect_mode;
  }
  
  public static CameraDevice getCameraDevice(CameraMoreThan21 camera) {
    return camera.mCameraDevice;
  }
  
  public static Handler getHandler(CameraMoreThan21 camera) {
    return camera.mHandler;
  }
  
  public static CaptureCallback getPreViewCaptureCallback(CameraMoreThan21 camera) {
    return camera.mPreViewCaptureCallback;
  }
  
  public static Builder getPreviewBuilder(CameraMoreThan21 camera) {
    return camera.mPreviewBuilder;
  }
  
  public static void setPreviewBuilder(CameraMoreThan21 camera, Builder builder) {
    camera.mPreviewBuilder = builder;
  }
  
  public static CameraCaptureSession.StateCallback getSessionPreviewStateCallback(CameraMoreThan21 camera) {
    return camera.mSessionPreviewStateCallback;
  }
  
  public static int getOpticalImageStabilization(CameraMoreThan21 camera) {
    return camera.moptical_image_stabilization;
  }
  
  public static Surface getSurface(CameraMoreThan21 camera) {
    return camera.surface;
  }
  
  /**
   * These setters only assign, so the device or session they replace is not closed here.
   */
  public static void setCameraDevice(CameraMoreThan21 camera,CameraDevice device){
    camera.mCameraDevice = device;
  }
  
  public static void setSession(CameraMoreThan21 camera,CameraCaptureSession session){
    camera.mSession = session;
  }
}
