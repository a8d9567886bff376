/*
 * Gives the screen tests their shared helpers. Tests usually call startWelcome or
 * registerAndRestart, then enterPassword or a FingerprintCallback call, then notepadIntent to
 * check what was started. Popups are read through Robolectric's latest-popup record, and doAsync
 * work, which runs on real threads, is awaited by polling idleUntil.
 */
package net.evlaren.safenotepadwithsearchtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;

import java.lang.reflect.Constructor;
import java.util.function.BooleanSupplier;

import net.evlaren.safenotepadwithsearchtool.custom.FingerprintCallback;
import net.evlaren.safenotepadwithsearchtool.stubs.AndroidKeyStoreProvider;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the manifest does, with the device keystore's stand-in, and drives its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Thirteen characters, which is above the eight-character minimum that KeystoreCryptoTest
     * pins.
     */
    static final String PASSWORD = "correct horse";

    @BeforeClass
    public static void installKeystore() {
        // Registered before Robolectric creates MyApp for each test, because its onCreate already
        // calls KeystoreCrypto.initKeys.
        AndroidKeyStoreProvider.install();
    }

    static WelcomeActivity startWelcome() {
        // setup() runs create, start, resume and visible, so the layout and its click handlers
        // exist.
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** Registers the password on a first start, then starts the welcome screen again. */
    static WelcomeActivity registerAndRestart(String password) {
        // The first start has no stored password, so Continue registers this one, and the second
        // start shows the returning-user state.
        enterPassword(startWelcome(), password);
        return startWelcome();
    }

    static void enterPassword(Activity activity, String password) {
        ((EditText) activity.findViewById(AppResources.ViewIds.masterPassword)).setText(password);
        activity.findViewById(AppResources.ViewIds.buttonContinue).performClick();
    }

    /** Continue opens the fingerprint prompt; the sensor's lockout (11) switches to typed login. */
    static void switchToTypedLogin(WelcomeActivity activity) {
        activity.findViewById(AppResources.ViewIds.buttonContinue).performClick();
        // WelcomeActivityTest shows that other codes behave differently: 10 changes nothing and 7
        // only closes the prompt.
        new FingerprintCallback(activity).onAuthenticationError(11, "lockout");
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static PopupWindow popup() {
        // Only the most recent popup is reachable, so a test must read or click each popup before
        // the next one opens.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String popupText() {
        return ((TextView) popup().getContentView().findViewById(R.id.popupText)).getText().toString();
    }

    static void clickPopup(int buttonId) {
        popup().getContentView().findViewById(buttonId).performClick();
        // Drains the main looper so that whatever the click posted, such as the next popup, has
        // already happened.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background work has handed its result back. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 2000 rounds with a 10 ms sleep each, about 20 seconds, before the test fails. A
        // single idle runs only what is already queued, and a post from a background thread may
        // arrive later.
        for (int i = 0; i < 2000; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("the background work did not finish");
    }

    /** What the fingerprint sensor hands over on a match. */
    static BiometricPrompt.AuthenticationResult fingerprintMatch() throws Exception {
        // The constructor is reached by reflection with setAccessible, then called with no crypto
        // object and the biometric result type.
        Constructor<BiometricPrompt.AuthenticationResult> constructor = BiometricPrompt.AuthenticationResult.class
                .getDeclaredConstructor(BiometricPrompt.CryptoObject.class, int.class);
        constructor.setAccessible(true);
        return constructor.newInstance(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC);
    }

    /** The activity the screen started, checked to be the notepad, with the password it was given. */
    static Intent notepadIntent(Activity activity, String password) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // checked only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotepadActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(password, intent.getStringExtra("pw"));
        assertEquals(R.anim.zoom_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        // The welcome screen must have finished itself after handing over.
        assertTrue(activity.isFinishing());
        return intent;
    }
}
