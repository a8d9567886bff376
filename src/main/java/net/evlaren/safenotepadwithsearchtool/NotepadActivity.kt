/*
 * Loads, edits, saves and searches the user's notes on one screen. onCreate takes the password
 * from the launching intent, wires the search box and the first, next and previous buttons to
 * search, and then starts loadNotes. loadNotes and saveNotes decrypt or encrypt on a background
 * thread through doAsync and hand back through uiThread, covering the editor with the progress bar
 * meanwhile. The only state shared between calls is currentMatch: search stores the wrapped index
 * that SearchHighlighter returns, and the next and previous buttons step from it.
 */
package net.evlaren.safenotepadwithsearchtool

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import net.evlaren.safenotepadwithsearchtool.crypto.KeystoreCrypto
import net.evlaren.safenotepadwithsearchtool.crypto.PreferenceStore.INSTANCE as PreferenceStore
import net.evlaren.safenotepadwithsearchtool.util.RateHelper
import net.evlaren.safenotepadwithsearchtool.util.SearchHighlighter
import net.evlaren.safenotepadwithsearchtool.util.ShareHelper

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Shows the notes decrypted with the master password that WelcomeActivity hands over as the "pw"
 * extra, saves them encrypted under it, and searches them.
 */
class NotepadActivity : AppCompatActivity() {

    /**
     * Empty until onCreate reads the extra, and a missing extra leaves it empty rather than null.
     */
    private var password: String = ""
    /**
     * Always the index as SearchHighlighter wrapped it, so adding or subtracting one from it gives
     * a value that the next search call wraps again.
     */
    private var currentMatch = 0

    private inner class SearchFilterWatcher : TextWatcher {
        override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {}

        // A new keyword starts again from its first match.
        override fun afterTextChanged(text: Editable) = search(0)
    }

    /**
     * While shown, the editor is disabled so no typing is lost to the work in progress.
     */
    private fun showProgress(message: String, show: Boolean) {
        findViewById<TextView>(AppResources.ViewIds.textoProgress).text = message
        findViewById<EditText>(AppResources.ViewIds.notepad).isEnabled = !show
        // NotepadActivityTest waits for exactly this GONE state to know that a load or save has
        // finished.
        findViewById<LinearLayout>(AppResources.ViewIds.myProgressBar).visibility =
            if (show) View.VISIBLE else View.GONE
    }

    private fun loadNotes() {
        showProgress(getString(R.string.loading), true)
        // Decryption runs off the main thread, and only the view updates are handed back through
        // uiThread, where views may be touched.
        doAsync {
            // On a first start nothing is stored yet. KeystoreCryptoTest shows that an empty
            // string decrypts to an empty string, so the editor opens empty.
            val notes = KeystoreCrypto.decryptMessage(PreferenceStore.getNotepadContent(), password)
            uiThread {
                findViewById<EditText>(AppResources.ViewIds.notepad).setText(notes)
                showProgress("", false)
            }
        }
    }

    private fun saveNotes() {
        // The text is read on the main thread before going async, because showProgress disables
        // the editor next.
        val notes = findViewById<EditText>(AppResources.ViewIds.notepad).text.toString()
        showProgress(getString(R.string.loading), true)
        doAsync {
            // Overwrites the stored notes, and the progress bar hides only after this write has
            // returned.
            PreferenceStore.setNotepadContent(KeystoreCrypto.encryptMessage(notes, password))
            uiThread { showProgress("", false) }
        }
    }

    /**
     * Highlights every match of the keyword with the match at index as the current one, and
     * scrolls its line into view. SearchHighlighter wraps the index at both ends.
     */
    private fun search(index: Int) {
        val notepad = findViewById<EditText>(AppResources.ViewIds.notepad)
        // Returns the index actually used after wrapping. For example, with three matches an index
        // of 3 comes back as 0 and -1 comes back as 2, as NotepadActivityTest checks.
        currentMatch = SearchHighlighter.highlightMatches(
            notepad,
            findViewById<EditText>(AppResources.ViewIds.searchFilter).text.toString(),
            ContextCompat.getColor(this, R.color.searchMatch),
            ContextCompat.getColor(this, R.color.searchCurrentMatch),
            index
        )
        // Holds the match lines from the call just made, so it must be read after
        // highlightMatches. When it is empty the scroll position is left as it is.
        val lineNumbers = SearchHighlighter.getLineNumbers()
        if (lineNumbers.isNotEmpty()) {
            findViewById<ScrollView>(AppResources.ViewIds.scrollView)
                .scrollTo(0, notepad.top + notepad.layout.getLineTop(lineNumbers[currentMatch]))
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_notepad)
        password = intent.getStringExtra("pw") ?: ""
        findViewById<EditText>(AppResources.ViewIds.searchFilter).addTextChangedListener(SearchFilterWatcher())
        findViewById<Button>(AppResources.ViewIds.btnSearchFirst).setOnClickListener { search(0) }
        // Next and previous may pass one past either end, and search relies on SearchHighlighter
        // to wrap the index.
        findViewById<Button>(AppResources.ViewIds.btnSearchNext).setOnClickListener { search(currentMatch + 1) }
        findViewById<Button>(AppResources.ViewIds.btnSearchPrev).setOnClickListener { search(currentMatch - 1) }
        // Started after the listeners are in place, and the editor stays disabled until the notes
        // arrive.
        loadNotes()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_notepad, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuSave     -> saveNotes()
            R.id.menuClose    -> finish()
            R.id.menuMoreApps -> RateHelper.openStorePage(this)
            R.id.menuShare    -> ShareHelper.shareApp(this)
        }
        // Items are not marked as consumed here; the result is whatever AppCompatActivity returns.
        return super.onOptionsItemSelected(item)
    }
}
