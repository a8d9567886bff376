/*
 * Keeps the encoded master password and the notepad text as two strings in one app-private
 * preference file. init must run with a Context before any getter or setter; until then each of
 * them throws an uninitialized-property exception. Each key is paired with the default that is
 * returned when nothing is stored.
 */
package net.evlaren.safenotepadwithsearchtool.crypto;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class PreferenceStore {
    private static SharedPreferences preferences;
    /**
     * Key and default for the master password; callers get the empty default until a value has
     * been saved.
     */
    private static final Pair<String, String> masterPasswordKey;
    private static final Pair<String, String> notepadKey;
    public static final PreferenceStore INSTANCE;

    private PreferenceStore() {
    }

    static {
        INSTANCE = new PreferenceStore();
        masterPasswordKey = new Pair<>("pref_mpw_encoded", "");
        notepadKey = new Pair<>("pref_notepad_encoded", "");
    }

    public final String getMasterPassword() {
        return this.getString(masterPasswordKey.getFirst(), masterPasswordKey.getSecond());
    }

    public final String getNotepadContent() {
        return this.getString(notepadKey.getFirst(), notepadKey.getSecond());
    }

    /**
     * Can be called more than once; each call replaces the handle, and all reads and writes use
     * the latest one.
     */
    public final void init(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The file "prefs" is visible only to this app.
        preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public final void setMasterPassword(String value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        SharedPreferences prefs = preferences;
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
        }

        // apply updates memory at once and writes to disk in the background, so a following get
        // sees the new value, but no success result is returned.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(masterPasswordKey.getFirst(), value);
        editor.apply();
    }

    public final void setNotepadContent(String value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        SharedPreferences prefs = preferences;

        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(notepadKey.getFirst(), value);
        editor.apply();
    }

    /**
     * The result is never null: a stored null comes back as "".
     */
    private String getString(String key, String defaultValue) {
        SharedPreferences prefs = preferences;
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
        }

        String stored = prefs.getString(key, defaultValue);
        return stored == null ? "" : stored;
    }
}
