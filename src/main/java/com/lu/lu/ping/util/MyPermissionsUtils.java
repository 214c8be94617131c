/*
 * Wraps an XXPermissions request so callers supply only an activity, a listener and the permission
 * names. havePermission runs only on a full grant. A partial grant or an ordinary refusal calls
 * nothing, while a refusal marked permanent opens the settings page for those permissions.
 */
package com.lu.lu.ping.util;

import android.app.Activity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class MyPermissionsUtils {

    /**
     * Asks for the permissions; havePermission runs only when all are granted. Permissions refused
     * for good turn to the system settings.
     */
    public static void requestPermissionsTurn(Activity activity, HavePermissionListener listener, String... permissions) {
        XXPermissions.with(activity)
                .permission(permissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean all) {
                        if (all) {
                            listener.havePermission();
                        }
                    }

                    @Override
                    public void onDenied(List<String> denied, boolean never) {
                        if (never) {
                            // Passes the whole requested set, not just the denied permissions.
                            XXPermissions.startPermissionActivity(activity, permissions);
                        }
                    }
                });
    }

    public interface HavePermissionListener {
        void havePermission();
    }
}
