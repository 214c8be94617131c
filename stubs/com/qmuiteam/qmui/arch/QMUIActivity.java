// Stand-in for QMUI's arch module (com.qmuiteam.qmui.arch): the base activity, a plain AppCompatActivity.
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public class QMUIActivity extends AppCompatActivity {

    /** What the back key does, for a back button of the page's own. */
    protected void doOnBackPressed() {
        onBackPressed();
    }
}
