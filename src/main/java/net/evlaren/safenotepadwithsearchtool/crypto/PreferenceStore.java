package net.evlaren.safenotepadwithsearchtool.crypto;

import android.content.Context;
import android.content.SharedPreferences;

import b.b_2;
import b.c.b.c_2;

/**
 * init must run before any getter or setter, because every method reads the static preferences
 * field.
 */
public final class PreferenceStore {
    private static SharedPreferences preferences;
    /**
     * Each entry pairs a preference key with its default, so an absent value reads as "".
     */
    private static final b_2<String, String> masterPasswordKey;
    private static final b_2<String, String> notepadKey;
    public static final PreferenceStore INSTANCE;

    private PreferenceStore() {
    }

    static {
        PreferenceStore store = new PreferenceStore();
        INSTANCE = store;
        masterPasswordKey = new b_2("pref_mpw_encoded", "");
        notepadKey = new b_2("pref_notepad_encoded", "");
    }

    public final String getMasterPassword() {
        return this.getString(masterPasswordKey.a(), masterPasswordKey.b());
    }

    public final String getNotepadContent() {
        return this.getString(notepadKey.a(), notepadKey.b());
    }

    public final void init(Context context) {
        c_2.b(context, "context");
        // Mode 0 is MODE_PRIVATE, so the file "prefs" is visible only to this app.
        SharedPreferences sharedPreferences = context.getSharedPreferences("prefs", 0);
        c_2.a(sharedPreferences, "context.getSharedPrefere\u2026           MODE\n        )");
        preferences = sharedPreferences;
    }

    public final void setMasterPassword(String value) {
        c_2.b(value, "value");
        SharedPreferences prefs = preferences;
        if (prefs == null) {
            c_2.b("preferences");
        }

        SharedPreferences.Editor editor = prefs.edit();
        c_2.a(editor, "editor");
        editor.putString(masterPasswordKey.a(), value);
        // apply() writes asynchronously and reports no failure, so a write lost at process death
        // goes unnoticed.
        editor.apply();
    }

    public final void setNotepadContent(String value) {
        c_2.b(value, "value");
        SharedPreferences prefs = preferences;

        if (prefs == null) {
            c_2.b("preferences");
        }

        SharedPreferences.Editor editor = prefs.edit();
        c_2.a(editor, "editor");
        editor.putString(notepadKey.a(), value);
        editor.apply();
    }

    /**
     * The first argument is the preference key. The result is never null: a stored null comes back
     * as "".
     */
    private String getString(String value, String defaultValue) {
        SharedPreferences prefs = preferences;
        if (prefs == null) {
            c_2.b("preferences");
        }

        String stored = prefs.getString(value, defaultValue);
        return stored == null ? "" : stored;
    }
}
