/*
 * Applies the app's zoom_in and zoom_out animations to an activity switch that has just been
 * started.
 */
package app.anim;

import android.app.Activity;

import net.evlaren.safenotepadwithsearchtool.R;

public final class TransitionHelper {

    /**
     * The next activity zooms in while the current one zooms out. It must be called right after
     * startActivity, which is the switch it animates.
     */
    public static final void applyZoomTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }
}
