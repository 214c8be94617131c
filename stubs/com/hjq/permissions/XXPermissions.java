// Stand-in for XXPermissions (com.hjq.permissions): answers a request with the current grant
// state of each permission, and opens this app's page in the system settings.
// permission(...) and isGranted(...) take one String (plus more) or a String[], so Kotlin callers
// can pass Permission.Group.STORAGE without a spread.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String permission, String... more) {
        mPermissions.add(permission);
        return permission(more);
    }

    public XXPermissions permission(String[] permissions) {
        for (String p : permissions) {
            mPermissions.add(p);
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = true;
        for (String p : mPermissions) {
            if (isGranted(mContext, p)) {
                granted.add(p);
            } else {
                denied.add(p);
                if (mContext instanceof Activity
                        && ((Activity) mContext).shouldShowRequestPermissionRationale(p)) {
                    never = false;
                }
            }
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
    }

    public static boolean isGranted(Context context, String permission, String... more) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
                && isGranted(context, more);
    }

    public static boolean isGranted(Context context, String[] permissions) {
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens this app's details page in the system settings; the result comes back with code 1025.
     */
    public static void startPermissionActivity(Activity activity, String[] permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, 1025);
    }
}
