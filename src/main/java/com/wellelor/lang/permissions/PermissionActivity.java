package com.wellelor.lang.permissions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import app.util.AppUtils;

/**
 * Requests the permissions passed in the "permissions" extra, then finishes. When one was denied
 * for good, the settings dialog is shown first and the screen finishes once it is dismissed.
 */
public class PermissionActivity extends Activity implements DialogInterface.OnDismissListener {

    private static final int REQUEST_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        String[] perms = getIntent().getStringArrayExtra(AppUtils.EXTRA_PERMISSIONS);
        if (perms == null || perms.length == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finish();
            return;
        }
        requestPermissions(perms, REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && !shouldShowRequestPermissionRationale(permissions[i])) {
                AppUtils.showSettingsDialog(this, null);
                return;
            }
        }
        finish();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }
}
