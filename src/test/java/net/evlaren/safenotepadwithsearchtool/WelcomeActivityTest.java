/*
 * Exercises the paths of WelcomeActivity: first registration, fingerprint and typed login,
 * password change, factory reset, Back and the options menu. Stored values start empty unless
 * registerAndRestart has saved PASSWORD. The fingerprint sensor is simulated by calling a new
 * FingerprintCallback on the activity with a success, a failure or an error code. Screen state is
 * read from topText, field visibility and the latest popup, and background work is awaited with
 * idleUntil.
 */
package net.evlaren.safenotepadwithsearchtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import net.evlaren.safenotepadwithsearchtool.crypto.KeystoreCrypto;
import net.evlaren.safenotepadwithsearchtool.crypto.PreferenceStore;
import net.evlaren.safenotepadwithsearchtool.custom.FingerprintCallback;

import org.junit.Test;

public class WelcomeActivityTest extends AppTest {
    private static final PreferenceStore store = PreferenceStore.INSTANCE;
    private static final KeystoreCrypto crypto = KeystoreCrypto.INSTANCE;

    private static String topText(WelcomeActivity activity) {
        return text(activity, AppResources.ViewIds.topText);
    }

    /**
     * A registered user after a fingerprint lockout, so Continue reads the typed field.
     */
    private static WelcomeActivity typedLoginScreen() {
        WelcomeActivity activity = registerAndRestart(PASSWORD);
        switchToTypedLogin(activity);
        return activity;
    }

    @Test
    public void registerRefusesShortPasswordsAndStoresAValidOneEncrypted() {
        WelcomeActivity activity = startWelcome();
        enterPassword(activity, "");
        assertEquals(activity.getString(R.string.error_empty_password), popupText());
        clickPopup(R.id.btn1);
        enterPassword(activity, "abcde");
        assertEquals(activity.getString(R.string.error_too_short_password), popupText());
        clickPopup(R.id.btn1);
        assertEquals(activity.getString(R.string.welcome), topText(activity));
        // An empty entry and a short one each get their own message, and neither is stored: the
        // master password stays empty and the screen keeps the welcome text.
        assertEquals("", store.getMasterPassword());

        enterPassword(activity, PASSWORD);
        assertEquals(activity.getString(R.string.mpwSavedOK), popupText());
        assertNotEquals("", store.getMasterPassword());
        // The stored value is not empty but does not contain the typed password, so it is held
        // encrypted.
        assertFalse(store.getMasterPassword().contains(PASSWORD));
        // Only after the popup is dismissed does the screen start the notepad, carrying the new
        // password.
        clickPopup(R.id.btn1);
        notepadIntent(activity, PASSWORD);
    }

    @Test
    public void fingerprintLogin() throws Exception {
        WelcomeActivity activity = registerAndRestart(PASSWORD);
        // welcome2 is the returning-user text, shown once a password is stored.
        assertEquals(activity.getString(R.string.welcome2), topText(activity));
        activity.findViewById(AppResources.ViewIds.buttonContinue).performClick();
        // For a returning user, Continue builds the biometric prompt instead of reading the field.
        assertNotNull(activity.getBiometricPrompt());
        new FingerprintCallback(activity).onAuthenticationSucceeded(fingerprintMatch());
        // A match hands PASSWORD to the notepad without anything typed.
        notepadIntent(activity, PASSWORD);

        activity = typedLoginScreen();
        // After the lockout the password field is shown with the loginManual text.
        assertEquals(activity.getString(R.string.loginManual), topText(activity));
        assertEquals(View.VISIBLE, activity.findViewById(AppResources.ViewIds.masterPassword).getVisibility());

        activity = registerAndRestart(PASSWORD);
        activity.findViewById(AppResources.ViewIds.buttonContinue).performClick();
        // idle lets the prompt's fragment be added; error 7 then removes it.
        idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        new FingerprintCallback(activity).onAuthenticationError(7, "too many attempts");
        idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void typedLogin() {
        WelcomeActivity activity = typedLoginScreen();
        enterPassword(activity, "wrong horse");
        assertEquals(activity.getString(R.string.mpwBad), popupText());
        clickPopup(R.id.btn1);
        // A wrong password shows mpwBad, and dismissing it returns to the entry state instead of
        // staying in typed login.
        assertEquals(activity.getString(R.string.welcome2), topText(activity));

        // A fresh screen is used because the previous one has left the typed-login state.
        activity = typedLoginScreen();
        enterPassword(activity, PASSWORD);
        notepadIntent(activity, PASSWORD);
    }

    @Test
    public void changePasswordReEncryptsTheNotes() throws Exception {
        WelcomeActivity activity = registerAndRestart(PASSWORD);
        store.setNotepadContent(crypto.encryptMessage("my notes", PASSWORD));
        activity.findViewById(AppResources.ViewIds.buttonChangePassword).performClick();
        new FingerprintCallback(activity).onAuthenticationSucceeded(fingerprintMatch());
        // Change password also asks for the fingerprint, and on a match the screen asks for the
        // new password.
        assertEquals(activity.getString(R.string.newMasterPW), topText(activity));
        enterPassword(activity, "short");
        // The new password must meet the same length rule as registration.
        assertEquals(activity.getString(R.string.error_too_short_password), popupText());
        clickPopup(R.id.btn1);

        enterPassword(activity, "battery staple");
        // Re-encryption runs in the background with its own progress bar, which is visible right
        // after Continue.
        assertEquals(View.VISIBLE, activity.findViewById(AppResources.ViewIds.myProgressBarWelcome).getVisibility());
        String changed = activity.getString(R.string.mpwChangedOK);
        // Polls until the done popup appears, which happens only after the background work posts
        // back.
        idleUntil(() -> changed.equals(popupText()));
        assertEquals(View.GONE, activity.findViewById(AppResources.ViewIds.myProgressBarWelcome).getVisibility());
        clickPopup(R.id.btn1);
        assertEquals(activity.getString(R.string.welcome2), topText(activity));
        // The notes now decrypt under the new password, so they were re-encrypted and stored.
        assertEquals("my notes", crypto.decryptMessage(store.getNotepadContent(), "battery staple"));

        switchToTypedLogin(activity);
        enterPassword(activity, "battery staple");
        // Typed login then accepts the new password and hands it to the notepad.
        notepadIntent(activity, "battery staple");
    }

    @Test
    public void changePasswordAsksTheTypedCurrentPasswordWhenTheFingerprintFails() {
        WelcomeActivity activity = registerAndRestart(PASSWORD);
        activity.findViewById(AppResources.ViewIds.buttonChangePassword).performClick();
        new FingerprintCallback(activity).onAuthenticationError(11, "lockout");
        // With the fingerprint locked out, password change asks for the current password to be
        // typed.
        assertEquals(activity.getString(R.string.changePwdManual), topText(activity));
        enterPassword(activity, "wrong horse");
        assertEquals(activity.getString(R.string.mpwBad), popupText());
        clickPopup(R.id.btn1);
        // A wrong current password ends the change and returns to the entry state.
        assertEquals(activity.getString(R.string.welcome2), topText(activity));

        activity.findViewById(AppResources.ViewIds.buttonChangePassword).performClick();
        new FingerprintCallback(activity).onAuthenticationError(11, "lockout");
        enterPassword(activity, PASSWORD);
        // The right current password moves on to asking for the new one.
        assertEquals(activity.getString(R.string.newMasterPW), topText(activity));
    }

    @Test
    public void otherFingerprintErrorsAndFailedMatchesAreIgnored() {
        WelcomeActivity activity = registerAndRestart(PASSWORD);
        activity.findViewById(AppResources.ViewIds.buttonContinue).performClick();
        new FingerprintCallback(activity).onAuthenticationError(10, "user canceled");
        new FingerprintCallback(activity).onAuthenticationFailed();
        // Error 10 and a failed match both leave the screen in the entry state.
        assertEquals(activity.getString(R.string.welcome2), topText(activity));
    }

    @Test
    public void factoryReset() {
        WelcomeActivity activity = registerAndRestart(PASSWORD);
        String encryptedPassword = store.getMasterPassword();
        store.setNotepadContent(crypto.encryptMessage("my notes", PASSWORD));
        String encryptedNotes = store.getNotepadContent();

        activity.findViewById(AppResources.ViewIds.buttonFactoryReset).performClick();
        assertEquals(activity.getString(R.string.factoryResetConfirmation), popupText());
        clickPopup(R.id.btn2);
        assertEquals(encryptedPassword, store.getMasterPassword());
        // btn2 declines the reset, so the stored password and notes are unchanged.
        assertEquals(encryptedNotes, store.getNotepadContent());

        activity.findViewById(AppResources.ViewIds.buttonFactoryReset).performClick();
        clickPopup(R.id.btn1);
        assertEquals(activity.getString(R.string.factoryResetDone), popupText());
        assertEquals("", store.getMasterPassword());
        // btn1 confirms the reset: both values become empty strings and a done popup follows.
        assertEquals("", store.getNotepadContent());
        clickPopup(R.id.btn1);
        // After the done popup is dismissed, the screen shows the first-start welcome text again.
        assertEquals(activity.getString(R.string.welcome), topText(activity));
    }

    @Test
    public void backReturnsToTheEntryStateThenCloses() {
        WelcomeActivity activity = typedLoginScreen();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.welcome2), topText(activity));
        // The first Back leaves typed login for the entry state without finishing the activity.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // A second Back from the entry state finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenu() {
        WelcomeActivity activity = startWelcome();
        shadowOf(activity).clickMenuItem(R.id.menuShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Share opens a chooser around a text that ends with the app's package as the id query.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=net.evlaren.safenotepadwithsearchtool"));

        shadowOf(activity).clickMenuItem(R.id.menuMoreApps);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // More apps opens a market: URI.
        assertEquals("market", store.getData().getScheme());

        shadowOf(activity).clickMenuItem(R.id.menuClose);
        assertTrue(activity.isFinishing());
    }
}
