/*
 * Builds the VIP tab from its binding, sending all four buttons through one click handler, and
 * titles the host activity once the view exists. Scanning first checks the camera permission on
 * Android 6.0 and later. The question and appointment buttons open their own screens, and the
 * notification-center button switches the host's tab.
 */
package vip;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellelor.lang.MainActivity;
import com.wellelor.lang.QuestionsActivity;
import com.wellelor.lang.R;
import com.wellelor.lang.YuActivity;

import app.binding.VipServiceBinding;
import app.util.AppUtils;

/**
 * The VIP tab. Scan-to-consume returns request 20 to MainActivity, which opens the coupon
 * write-off; buttons without a screen keep no action.
 */
public class VipFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves the root detached from container, because the fragment machinery
        // adds the returned view itself.
        VipServiceBinding binding = VipServiceBinding.inflate(inflater, container, false);
        binding.vipServiceScanConsume.setOnClickListener(this);
        binding.vipServiceQuestion.setOnClickListener(this);
        binding.vipServiceAppointment.setOnClickListener(this);
        binding.vipServiceNotifyCenter.setOnClickListener(this);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs on every view creation, so the title is set again whenever the tab's view is
        // rebuilt.
        getActivity().setTitle("会员");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vip_service_scan_consume:
                // Runtime permissions exist only from API 23 (M). Below that the camera permission
                // is granted at install time, so the check is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    AppUtils.startPermissionActivity(getActivity(), new String[]{Manifest.permission.CAMERA});
                    // Without the grant this click ends here and no scan is started.
                    return;
                }
                // 20 is the request code the host receives back along with the scan result.
                AppUtils.startScan(getActivity(), 20);
                break;
            case R.id.vip_service_question:
                startActivity(new Intent(getActivity(), QuestionsActivity.class));
                break;
            case R.id.vip_service_appointment:
                startActivity(new Intent(getActivity(), YuActivity.class));
                break;
            case R.id.vip_service_notify_center:
                ((MainActivity) getActivity()).selectTab(0);
                break;
        }
    }
}
