/*
 * Shows a full-window modal message popup over an activity that implements PopupHost, taking its
 * text, button labels and root view from that host. showPopup inflates the layout, fills in the
 * text and the two buttons, then shows the window centred on the host's root view. Each button
 * listener dismisses the window before calling the matching host callback. The dismiss listener
 * reports the popup hidden, so the host's visibility flag is set true on show and false when the
 * window closes.
 */
package net.evlaren.safenotepadwithsearchtool.crypto;

import androidx.transition.TransitionManager;

import android.app.Activity;
import android.os.Build;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import net.evlaren.safenotepadwithsearchtool.R;
import net.evlaren.safenotepadwithsearchtool.ui.PopupHost;

public final class PopupHelper {
    /**
     * Single shared instance; the class has no fields of its own, so each call works only with its
     * arguments and the host.
     */
    public static final PopupHelper INSTANCE = new PopupHelper();

    /**
     * Clears the host's popup-visible flag whenever the window closes, whether a button closed it
     * or something else did.
     */
    private static final class DismissListener implements PopupWindow.OnDismissListener {
        final Activity activity;

        DismissListener(Activity activity) {
            this.activity = activity;
        }

        public final void onDismiss() {
            ((PopupHost) this.activity).setPopupVisible(false);
        }
    }

    /**
     * Dismisses the window first, so it is already closing when the host handles the first button;
     * Button2Listener does the same for the second button.
     */
    private static final class Button1Listener implements View.OnClickListener {
        final PopupWindow popupWindow;
        final Activity activity;

        Button1Listener(PopupWindow popupWindow, Activity activity) {
            this.popupWindow = popupWindow;
            this.activity = activity;
        }

        public final void onClick(View view) {
            popupWindow.dismiss();
            ((PopupHost) this.activity).onButton1Clicked();
        }
    }

    private static final class Button2Listener implements View.OnClickListener {
        final PopupWindow popupWindow;
        final Activity activity;

        Button2Listener(PopupWindow popupWindow, Activity activity) {
            this.popupWindow = popupWindow;
            this.activity = activity;
        }

        public final void onClick(View view) {
            popupWindow.dismiss();
            ((PopupHost) this.activity).onButton2Clicked();
        }
    }

    private PopupHelper() {
    }

    public final void showPopup(Activity activity, String popupText) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(popupText, "popupText");
        // An activity that does not implement PopupHost gets no popup and no error.
        if (!(activity instanceof PopupHost)) {
            return;
        }
        PopupHost host = (PopupHost) activity;
        host.getFocusView().requestFocus();
        View contentView = View.inflate(activity, R.layout.popup, null);
        // The popup covers the whole window.
        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        // Focusable, so the popup takes key input, including back, instead of the activity behind
        // it.
        popupWindow.setFocusable(true);
        // Window enter and exit transitions exist only from API 23, so older devices show and hide
        // the popup without animation; it slides in from the top and out toward the bottom.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Slide slide = new Slide();
            slide.setSlideEdge(Gravity.TOP);
            popupWindow.setEnterTransition(slide);
            Slide slide2 = new Slide();
            slide2.setSlideEdge(Gravity.BOTTOM);
            popupWindow.setExitTransition(slide2);
        }
        TextView textView = popupWindow.getContentView().findViewById(R.id.popupText);
        textView.setText(popupText);
        Button button1 = popupWindow.getContentView().findViewById(R.id.btn1);
        Button button2 = popupWindow.getContentView().findViewById(R.id.btn2);
        button1.setText(host.getButton1Text());
        button1.setOnClickListener(new Button1Listener(popupWindow, activity));
        button2.setText(host.getButton2Text());
        button2.setOnClickListener(new Button2Listener(popupWindow, activity));
        // An empty second label hides that button and leaves a one-button popup; any other label
        // shows it again.
        if ("".equals(host.getButton2Text())) {
            button2.setVisibility(View.GONE);
        } else {
            button2.setVisibility(View.VISIBLE);
        }
        TransitionManager.beginDelayedTransition(host.getRootView());
        popupWindow.showAtLocation(host.getRootView(), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new DismissListener(activity));
        // The flag is set only after the window is shown and its dismiss listener is attached.
        host.setPopupVisible(true);
    }
}
