// Stand-in for QMUI's arch module (com.qmuiteam.qmui.arch): a FrameLayout that only keeps the
// swipe-back switch (there is no swipe gesture here).
package com.qmuiteam.qmui.arch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    private boolean mEnableSwipeBack = true;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableSwipeBack(boolean enable) {
        mEnableSwipeBack = enable;
    }
}
