/*
 * Turns biometric prompt outcomes into calls on the welcome activity. A success reports true.
 * Cancellation, no enrolled biometrics, missing hardware or the negative button report false,
 * while a lockout cancels the prompt instead. The activity is held only weakly, and each callback
 * does nothing once the activity is gone or finishing.
 */
package net.evlaren.safenotepadwithsearchtool.custom;

import android.annotation.SuppressLint;

import androidx.biometric.BiometricPrompt;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

import net.evlaren.safenotepadwithsearchtool.WelcomeActivity;

public final class FingerprintCallback
        extends BiometricPrompt.AuthenticationCallback {
    /**
     * Weak, so a pending prompt does not keep a closed activity in memory.
     */
    private WeakReference<WelcomeActivity> activityRef;

    public FingerprintCallback(WelcomeActivity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        this.activityRef =
                new WeakReference<>(activity);
    }

    @Override
    public void onAuthenticationError(int errorCode,
                  CharSequence errString) {
        Intrinsics.checkParameterIsNotNull(errString, "errString");
        final WelcomeActivity activity = this.activityRef.get();
        if (activity != null) {
            if (!activity.isFinishing()) {
                // Error codes reported by the biometric prompt
                switch(errorCode) {
                    case BiometricPrompt.ERROR_CANCELED:
                    case BiometricPrompt.ERROR_NO_BIOMETRICS:
                    case BiometricPrompt.ERROR_HW_NOT_PRESENT:
                    case BiometricPrompt.ERROR_NEGATIVE_BUTTON:
                        activity.onBiometricResult(false);
                        return;
                    // These codes cancel the activity's prompt and report nothing. All other
                    // codes are ignored.
                    case BiometricPrompt.ERROR_LOCKOUT:
                    case BiometricPrompt.ERROR_LOCKOUT_PERMANENT:
                        // The prompt must exist while it can report errors; if it is null, a
                        // NullPointerException is thrown here.
                        BiometricPrompt prompt = activity.getBiometricPrompt();
                        if (prompt == null) {
                            Intrinsics.throwNpe();
                        }
                        prompt.cancelAuthentication();
                        return;
                    default:
                }
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        // Only the null check is made; the result's contents are not read, so any successful match
        // reports the same true.
        Intrinsics.checkParameterIsNotNull(result, "result");
        WelcomeActivity activity = this.activityRef.get();
        if (activity != null) {
            if (!activity.isFinishing()) {
                activity.onBiometricResult(true);
            }
        }

    }

    @Override
    public void onAuthenticationFailed() {
        // A failed match leaves the prompt open for another try, so nothing is reported.
    }
}
