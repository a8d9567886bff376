package net.evlaren.safenotepadwithsearchtool.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class RateHelper {

    /**
     * Tries each store URI in turn and stops at the first one that starts, ending with the web
     * page when no app handles the earlier schemes.
     */
    public static final void openStorePage(Activity receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        if (!openUri(receiver$0, "market://search?q=pub:" + "ExamplePublisher")) {
            if (!openUri(receiver$0, "samsungapps://SellerDetail/" + "YOUR_SELLER_ID")) {
                String str = "https://play.google.com/store/apps/developer?id=" + "ExamplePublisher";
                openUri(receiver$0, str);
            }
        }
    }

    /**
     * Any failure to start, such as no activity for the URI, reports false rather than throwing.
     */
    private static final boolean openUri(Activity $receiver, String uri) {
        try {
            $receiver.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
