/*
 * Opens a publisher store page by trying a market link, then a second store's app link, then a web
 * page, and stops at the first one that starts. If all three fail, nothing happens.
 */
package net.evlaren.safenotepadwithsearchtool.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class RateHelper {

    public static final void openStorePage(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        if (!openUri(activity, "market://search?q=pub:" + "ExamplePublisher")) {
            if (!openUri(activity, "samsungapps://SellerDetail/" + "YOUR_SELLER_ID")) {
                String str = "https://play.google.com/store/apps/developer?id=" + "ExamplePublisher";
                openUri(activity, str);
            }
        }
    }

    /**
     * Reports whether startActivity succeeded; any exception, such as no app handling the scheme,
     * gives false.
     */
    private static final boolean openUri(Activity activity, String uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
