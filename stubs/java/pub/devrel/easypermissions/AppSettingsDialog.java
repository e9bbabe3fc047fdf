// Stand-in for EasyPermissions' AppSettingsDialog: an AlertDialog whose positive button opens the app's settings page.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsDialog {

    private final Builder builder;

    private AppSettingsDialog(Builder builder) {
        this.builder = builder;
    }

    /** Shows the dialog; an activity that is a DialogInterface.OnDismissListener hears its dismissal. */
    public void d() {
        final Activity activity = builder.activity;
        // The dialog is shown at once in the calling activity, and settings are opened with
        // startActivity. In EasyPermissions a holder activity shows it, opens settings for a
        // result and reports back through onActivityResult with request code 16061.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(builder.title)
                .setMessage(builder.rationale)
                .setPositiveButton(builder.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton(builder.negative, null)
                .create();
        if (activity instanceof DialogInterface.OnDismissListener) {
            dialog.setOnDismissListener((DialogInterface.OnDismissListener) activity);
        }
        dialog.show();
    }

    public static class Builder {
        private final Activity activity;
        private int title;
        private String rationale;
        private int positive;
        private int negative;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder k(int title) {
            this.title = title;
            return this;
        }

        public Builder h(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder e(int positive) {
            this.positive = positive;
            return this;
        }

        public Builder b(int negative) {
            this.negative = negative;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
