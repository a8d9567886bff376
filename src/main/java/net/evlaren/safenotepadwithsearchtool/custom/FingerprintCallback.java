package net.evlaren.safenotepadwithsearchtool.custom;

import android.annotation.SuppressLint;

import b.c.b.c_2;

import java.lang.ref.WeakReference;

import net.evlaren.safenotepadwithsearchtool.WelcomeActivity;

/**
 * Holds the activity weakly, so a pending prompt does not keep a closed activity alive. Results
 * are dropped once it is gone or finishing.
 */
public final class FingerprintCallback
        extends androidx.biometric.b_2.a_2 {
    private WeakReference<WelcomeActivity> activityRef;

    public FingerprintCallback(WelcomeActivity activity) {
        super();
        c_2.b(activity, "activity");
        this.activityRef =
                new WeakReference<>(activity);
    }

    @Override
    public void a(int errorCode,
                  CharSequence errString) {
        c_2.b(errString, "errString");
        final WelcomeActivity activity = this.activityRef.get();
        if (activity != null) {
            if (!activity.isFinishing()) {
                // Error codes reported by the biometric prompt
                switch(errorCode) {
                    // These codes report a failed authentication to the activity.
                    case 5:
                    case 11:
                    case 12:
                    case 13:
                        activity.onBiometricResult(false);
                        return;
                    // These codes call a() on the activity's prompt and report nothing. All other
                    // codes are ignored.
                    case 7:
                    case 9:
                        androidx.biometric.b_2 prompt = activity.getBiometricPrompt();
                        if (prompt == null) {
                            c_2.a();
                        }
                        prompt.a();
                        return;
                    default:
                }
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void a(androidx.biometric.b_2.b_3 result) {
        c_2.b(result, "result");
        WelcomeActivity activity = this.activityRef.get();
        if (activity != null) {
            if (!activity.isFinishing()) {
                activity.onBiometricResult(true);
            }
        }

    }

    @Override
    public void a() {
        WelcomeActivity activity = this.activityRef.get();
        if (activity != null) {
            if (activity.isFinishing()) {
                ;
            }
        }

    }
}
