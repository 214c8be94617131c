/*
 * Empty marker event; receiving it clears isShowDialog in AdActivity and AdFragment.
 */
package com.lu.lu.ping.ad;

public class ADDialogCloseEvent {

    public ADDialogCloseEvent() {
    }
}
