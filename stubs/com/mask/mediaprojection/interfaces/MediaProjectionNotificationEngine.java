// Stand-in for the screen-capture helper (com.mask.mediaprojection): gives the notification shown
// while capturing.
package com.mask.mediaprojection.interfaces;

import android.app.Notification;

public interface MediaProjectionNotificationEngine {

    Notification getNotification();
}
