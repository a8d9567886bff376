/*
 * Contract a popup host implements: it supplies views and button labels, and receives clicks and
 * visibility changes.
 */
package net.evlaren.safenotepadwithsearchtool.ui;

import android.view.ViewGroup;

public interface PopupHost {
    ViewGroup getFocusView();

    String getButton1Text();

    ViewGroup getRootView();

    String getButton2Text();

    void onButton1Clicked();

    void onButton2Clicked();

    void setPopupVisible(boolean visible);
}
