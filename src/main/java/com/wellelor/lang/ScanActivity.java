/*
 * Shows a camera scan screen. onCreate wires the toolbar and views, then either requests the
 * camera permission or builds the ScanCamera at once, and the lifecycle callbacks start and pause
 * that camera. The cameraStarted flag pairs each ScanCamera.onResume with one onPause, so repeated
 * resume or pause calls do nothing. When the permission has to be asked for, the camera is built
 * only in onRequestPermissionsResult, and a denial shows a toast and closes the screen. For a
 * scan-to-pay launch, the amount from the intent is spoken once on creation.
 */
package com.wellelor.lang;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.TextureView;
import android.widget.Toast;

import com.wellelor.camera.ScanCamera;
import com.wellelor.camera.ScanView;

import voice.VoicePlayer;

public class ScanActivity extends AppCompatActivity
{
    /**
     * Stays null until the camera permission is granted, which is why startCamera and onPause
     * check it before use.
     */
    public ScanCamera scanCamera = null;
    public TextureView textureView = null;
    public ScanView scanView = null;
    public Boolean cameraStarted = false;

    /**
     * Called from onResume and after a granted permission; the flag check turns the second of
     * these calls into nothing instead of resuming the camera twice.
     */
    public final void startCamera()
    {
        if (scanCamera != null && !cameraStarted)
        {
            cameraStarted = true;
            scanCamera.onResume();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        textureView = (TextureView) findViewById(R.id.scan_textrueview);
        scanView = (ScanView) findViewById(R.id.scan_scanview);

        // 没有摄像头权限时先请求权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            // The request code 101 must match the case handled in onRequestPermissionsResult;
            // scanCamera stays null until that callback builds it.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 101);
        } else
        {
            scanCamera = ScanCamera.getInstance(this, textureView, getIntent());
            scanView.setScanCamera(scanCamera);
        }

        Intent intent = getIntent();
        //如果是扫码支付
        if(intent.getBooleanExtra("is_scan_pay", false)){
            String amount=getIntent().getStringExtra("amount");
            LangApplication app = (LangApplication)getApplication();
            VoicePlayer.getInstance(app).speak(2, amount);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if (scanCamera != null && cameraStarted)
        {
            cameraStarted = false;
            scanCamera.onPause();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 101:
                // Starts at the result count and drops by one on the first denial, so it equals
                // the length only when every entry was granted.
                int grantResult = grantResults.length;

                for (int i = 0; i < grantResults.length; i++)
                {
                    if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
                    {
                        grantResult--;
                        break;
                    }
                }
                // An empty result array also counts as refused: zero results gives 0 == 0 for the
                // first test but fails grantResult != 0.
                if(grantResult == grantResults.length && grantResult != 0)
                {
                    scanCamera = ScanCamera.getInstance(this, textureView, getIntent());
                    scanView.setScanCamera(scanCamera);
                    startCamera();
                }
                else
                {
                    Toast.makeText(this, "你需要在权限设置中开启权限\n才能扫码", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }
    @Override
    public void onResume()
    {
        super.onResume();
        startCamera();
    }
    @Override
    public boolean onSupportNavigateUp()
    {
        finish();

        return super.onSupportNavigateUp();
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

}
