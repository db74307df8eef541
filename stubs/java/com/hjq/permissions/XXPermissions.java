// Small working stand-in for XXPermissions (not served by any registry here): checks the permissions with
// the activity, asks Android for the missing ones through a headless fragment, reports to OnPermission.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    private final Activity activity;
    private String[] permissions;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    /** Kept for the callers; the stand-in behaves the same without it. */
    public XXPermissions constantRequest() {
        // Returns this with no effect. In XXPermissions, this call makes the request ask again
        // after each refusal until the permission is granted or refused for good.
        return this;
    }

    public XXPermissions permission(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(OnPermission callback) {
        List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            (activity.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED ? granted : missing).add(p);
        }
        if (missing.isEmpty()) {
            callback.hasPermission(granted, true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.granted = granted;
        fragment.missing = missing.toArray(new String[0]);
        fragment.total = permissions.length;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, "XXPermissions").commitAllowingStateLoss();
    }

    /** Opens the app's details page in Settings. */
    public static void gotoPermissionSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName())));
    }

    /** Headless fragment that asks Android for the missing permissions and reports the answer. */
    public static class PermissionFragment extends Fragment {
        List<String> granted;
        String[] missing;
        int total;
        OnPermission callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(missing, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Activity activity = getActivity();
            List<String> denied = new ArrayList<>();
            boolean quick = false;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    quick |= !activity.shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            if (!granted.isEmpty()) {
                callback.hasPermission(granted, granted.size() == total);
            }
            if (!denied.isEmpty()) {
                callback.noPermission(denied, quick);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
