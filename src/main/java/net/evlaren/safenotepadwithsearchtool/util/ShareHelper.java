/*
 * Sends a plain-text share of the app's store link, built from its package name, with the app name
 * as subject. It goes through the system chooser, so the user picks the target app.
 */
package net.evlaren.safenotepadwithsearchtool.util;

import android.app.Activity;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import net.evlaren.safenotepadwithsearchtool.R;

public final class ShareHelper {

    public static final void shareApp(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        String subject = activity.getString(R.string.app_name);
        String text = "https://play.google.com/store/apps/details?id=" +
                activity.getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(sendIntent, ""));
    }
}
