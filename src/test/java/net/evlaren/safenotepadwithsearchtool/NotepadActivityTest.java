/*
 * Drives NotepadActivity through the real login path. Each test reaches the notepad via
 * WelcomeActivity, builds it from the intent the welcome screen started, and waits for the
 * background load to hide the progress bar before asserting. Notes are seeded by encrypting them
 * and writing them to PreferenceStore directly, so only loading, saving and search go through the
 * activity.
 */
package net.evlaren.safenotepadwithsearchtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import net.evlaren.safenotepadwithsearchtool.crypto.KeystoreCrypto;
import net.evlaren.safenotepadwithsearchtool.crypto.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotepadActivityTest extends AppTest {

    /** Logs in by typing the password, then opens the notepad that the welcome screen starts. */
    private static NotepadActivity logInAndOpen(String password) throws InterruptedException {
        WelcomeActivity welcome = startWelcome();
        // For a registered user Continue first opens the fingerprint prompt, so the lockout is
        // needed before the typed password is read.
        switchToTypedLogin(welcome);
        enterPassword(welcome, password);
        return open(notepadIntent(welcome, password));
    }

    private static NotepadActivity open(Intent intent) throws InterruptedException {
        NotepadActivity notepad = Robolectric.buildActivity(NotepadActivity.class, intent).setup().get();
        View progress = notepad.findViewById(AppResources.ViewIds.myProgressBar);
        // onCreate starts the load in the background, so the editor holds the notes only once the
        // bar is GONE.
        idleUntil(() -> progress.getVisibility() == View.GONE);
        return notepad;
    }

    private static EditText editor(NotepadActivity notepad) {
        return notepad.findViewById(AppResources.ViewIds.notepad);
    }

    @Test
    public void opensTheStoredNotes() throws Exception {
        // Registers first, because logInAndOpen expects the returning-user screen.
        registerAndRestart(PASSWORD);
        PreferenceStore.INSTANCE.setNotepadContent(KeystoreCrypto.INSTANCE.encryptMessage("my notes", PASSWORD));
        assertEquals("my notes", editor(logInAndOpen(PASSWORD)).getText().toString());
    }

    @Test
    public void savedNotesReadBackAfterANewLogin() throws Exception {
        WelcomeActivity welcome = startWelcome();
        enterPassword(welcome, PASSWORD);
        // Dismisses the registration's saved popup, after which the welcome screen has started the
        // notepad.
        clickPopup(R.id.btn1);
        NotepadActivity notepad = open(notepadIntent(welcome, PASSWORD));
        assertEquals("", editor(notepad).getText().toString());
        editor(notepad).setText("buy milk\ncall Ann");
        shadowOf(notepad).clickMenuItem(R.id.menuSave);
        View progress = notepad.findViewById(AppResources.ViewIds.myProgressBar);
        // The bar is shown right after the click because saveNotes shows it before going async.
        assertEquals(View.VISIBLE, progress.getVisibility());
        idleUntil(() -> progress.getVisibility() == View.GONE);

        // A new welcome screen and a new notepad decrypt the stored text, so the save reached
        // PreferenceStore.
        assertEquals("buy milk\ncall Ann", editor(logInAndOpen(PASSWORD)).getText().toString());
    }

    @Test
    public void searchHighlightsEveryMatchAndWraps() throws Exception {
        registerAndRestart(PASSWORD);
        StringBuilder notes = new StringBuilder("apple pie\n");
        for (int i = 0; i < 60; i++) {
            notes.append(i == 30 ? "apple tart\n" : "line\n");
        }
        PreferenceStore.INSTANCE.setNotepadContent(KeystoreCrypto.INSTANCE.encryptMessage(notes + "apple juice", PASSWORD));
        NotepadActivity notepad = logInAndOpen(PASSWORD);
        EditText editor = editor(notepad);
        // notes.length() is where "apple juice" starts, because it is appended after the builder's
        // content.
        int[] starts = {0, notes.indexOf("apple tart"), notes.length()};
        int current = ContextCompat.getColor(notepad, R.color.searchCurrentMatch);

        ((EditText) notepad.findViewById(AppResources.ViewIds.searchFilter)).setText("apple");
        // The watcher searches as soon as the text is set, so the highlights exist without a
        // click, one span per match.
        BackgroundColorSpan[] spans = editor.getText().getSpans(0, editor.length(), BackgroundColorSpan.class);
        assertEquals(3, spans.length);
        assertEquals(current, spans[0].getBackgroundColor());
        // The selection marks the current match, which is how this test reads which match is
        // current.
        assertEquals(starts[0], editor.getSelectionStart());

        notepad.findViewById(AppResources.ViewIds.btnSearchNext).performClick();
        assertEquals(starts[1], editor.getSelectionStart());
        notepad.findViewById(AppResources.ViewIds.btnSearchNext).performClick();
        // Going from index 2, the second click passes 3, which wraps back to the first match.
        notepad.findViewById(AppResources.ViewIds.btnSearchNext).performClick();
        assertEquals(starts[0], editor.getSelectionStart());
        // From index 0 previous passes -1, which wraps to the last match.
        notepad.findViewById(AppResources.ViewIds.btnSearchPrev).performClick();
        assertEquals(starts[2], editor.getSelectionStart());
        Spanned text = editor.getText();
        for (BackgroundColorSpan span : text.getSpans(0, text.length(), BackgroundColorSpan.class)) {
            // Only the span that starts at the current match has the current color.
            assertEquals(text.getSpanStart(span) == starts[2], span.getBackgroundColor() == current);
        }
        // The last match is 61 lines down, so the ScrollView must have moved.
        assertTrue(notepad.findViewById(AppResources.ViewIds.scrollView).getScrollY() > 0);
        notepad.findViewById(AppResources.ViewIds.btnSearchFirst).performClick();
        assertEquals(starts[0], editor.getSelectionStart());
        assertEquals(0, notepad.findViewById(AppResources.ViewIds.scrollView).getScrollY());

        ((EditText) notepad.findViewById(AppResources.ViewIds.searchFilter)).setText("");
        // Clearing the keyword reruns search, which leaves no highlight.
        assertEquals(0, editor.getText().getSpans(0, editor.length(), BackgroundColorSpan.class).length);
    }
}
