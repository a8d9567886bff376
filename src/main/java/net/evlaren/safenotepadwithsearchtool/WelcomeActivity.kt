/*
 * Runs the master-password welcome screen: first-time registration, login by biometric prompt with
 * a manual fallback, password change, and factory reset. A single AuthStep value, screenState,
 * drives both updateScreen, which decides what is shown, and buttonContinueOnClick, which decides
 * what the Continue button does. Before each PopupHelper.showPopup call, the activity stores the
 * popup's button texts and a PostAuthAction for each button. It exposes these through the
 * PopupHost getters, and onButton1Clicked and onButton2Clicked route the stored action into
 * handleAction. A password change re-encrypts the stored notes off the main thread and then
 * returns to the UI thread to show the result popup.
 */
package net.evlaren.safenotepadwithsearchtool

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat

import app.anim.TransitionHelper
import net.evlaren.safenotepadwithsearchtool.model.AuthStep
import net.evlaren.safenotepadwithsearchtool.model.PostAuthAction
import net.evlaren.safenotepadwithsearchtool.util.RateHelper
import net.evlaren.safenotepadwithsearchtool.util.ShareHelper
import net.evlaren.safenotepadwithsearchtool.ui.PopupHost
import net.evlaren.safenotepadwithsearchtool.crypto.KeystoreCrypto
import net.evlaren.safenotepadwithsearchtool.crypto.PopupHelper.INSTANCE as PopupHelper
import net.evlaren.safenotepadwithsearchtool.crypto.PreferenceStore.INSTANCE as PreferenceStore
import net.evlaren.safenotepadwithsearchtool.custom.FingerprintCallback
import net.evlaren.safenotepadwithsearchtool.custom.MainThreadExecutor
import net.evlaren.safenotepadwithsearchtool.custom.MyButton

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class WelcomeActivity : AppCompatActivity(),
    PopupHost {

    /**
     * Holds the most recent prompt built by showBiometricPrompt, or null until the first prompt.
     * Each prompt replaces the previous one, and getBiometricPrompt exposes it.
     */
    private var biometricPrompt: BiometricPrompt? = null
    /**
     * The popup configuration in these four fields must be set before showPopup is called;
     * getButton1Text and getButton2Text read the texts back. Only buttonFactoryResetOnClick sets
     * negativeAction, so any other popup keeps whatever negative action was set last.
     */
    private var positiveButtonText: String = ""
    private var negativeButtonText: String = ""
    private var positiveAction: PostAuthAction = PostAuthAction.NOTHING
    private var negativeAction: PostAuthAction = PostAuthAction.NOTHING
    /**
     * This starting value is replaced in onCreate by REGISTER or LOGIN, depending on whether a
     * master password is stored.
     */
    private var screenState: AuthStep = AuthStep.REGISTER
    /**
     * The animator is kept in a field so that setPopupVisible can detach the previous animation's
     * listeners before starting a new one.
     */
    private var backgroundAnimator: ValueAnimator = ValueAnimator()

    /**
     * Hides the soft keyboard whenever the master password field loses focus.
     */
    private inner class MasterPasswordFocusListener : View.OnFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            if (view.id == R.id.masterPassword && !hasFocus) {
                this@WelcomeActivity.hideKeyboard(view)
            }
        }
    }

    /**
     * Hides the keyboard through the window token of the given view, passing no flags.
     */
    private fun hideKeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Dismisses the keyboard, then builds a fresh prompt on every call, with callbacks delivered
     * through MainThreadExecutor. The negative button text is required by the androidx PromptInfo
     * builder when device-credential fallback is not enabled; build() throws without it.
     */
    private fun showBiometricPrompt(callback: BiometricPrompt.AuthenticationCallback, view: View) {
        hideKeyboard(view)
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.question_use_fingerprint_title))
            .setSubtitle(getString(R.string.question_use_fingerprint))
            .setDescription(getString(R.string.question_use_fingerprint2))
            .setNegativeButtonText(getString(R.string.question_use_fingerprint_cancel_button))
            .build()
        biometricPrompt = BiometricPrompt(
            this,
            MainThreadExecutor(), callback
        )
        biometricPrompt?.authenticate(promptInfo)
    }

    /**
     * When shown, writes the message and disables the label, field and Continue button while the
     * progress layout is visible. Hiding re-enables them but leaves the old message text in place.
     */
    private fun showProgress(message: String, show: Boolean) {
        if (show) {
            findViewById<TextView>(AppResources.ViewIds.textoProgressWelcome).text = message
            findViewById<TextView>(AppResources.ViewIds.pleaseEnter).isEnabled = false
            findViewById<EditText>(AppResources.ViewIds.masterPassword).isEnabled = false
            findViewById<MyButton>(AppResources.ViewIds.buttonContinue).isEnabled = false
            findViewById<LinearLayout>(AppResources.ViewIds.myProgressBarWelcome).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(AppResources.ViewIds.pleaseEnter).isEnabled = true
            findViewById<EditText>(AppResources.ViewIds.masterPassword).isEnabled = true
            findViewById<MyButton>(AppResources.ViewIds.buttonContinue).isEnabled = true
            findViewById<LinearLayout>(AppResources.ViewIds.myProgressBarWelcome).visibility = View.GONE
        }
    }

    /**
     * Carries out the action chosen by a popup button or by the authentication flow. Some branches
     * only redraw or change state, while NEXTAUTH and FACTORY_RESET configure and show a follow-up
     * popup.
     */
    private fun handleAction(action: PostAuthAction) {
        when (action) {
            PostAuthAction.NOTHING -> updateScreen()
            PostAuthAction.RELOAD_MAIN_MENU -> {
                // For example, after a factory reset the stored password is "", so this selects
                // REGISTER and the registration layout is drawn.
                screenState = if (PreferenceStore.getMasterPassword() == "") AuthStep.REGISTER
                else AuthStep.LOGIN
                updateScreen()
            }
            PostAuthAction.NEXTAUTH -> {
                setPositiveAction(PostAuthAction.NOTHING)
                setPositiveButtonText(getString(R.string.buttonOk))
                setNegativeButtonText("")
                PopupHelper.showPopup(
                    this@WelcomeActivity, getString(R.string.nextStep)
                )
            }
            // Wipes the stored data first; pressing OK on the confirmation then runs
            // RELOAD_MAIN_MENU, which lands on REGISTER.
            PostAuthAction.FACTORY_RESET -> {
                resetPasswords()
                setPositiveAction(PostAuthAction.RELOAD_MAIN_MENU)
                setPositiveButtonText(getString(R.string.buttonOk))
                setNegativeButtonText("")
                PopupHelper.showPopup(
                    this@WelcomeActivity, getString(R.string.factoryResetDone)
                )
            }
            PostAuthAction.MOSTRAR_LOGIN_MANUAL -> {
                screenState = AuthStep.LOGIN_MANUAL
                updateScreen()
            }
            PostAuthAction.OPENPAD -> openNotepad()
        }
    }

    /**
     * Passes the decrypted stored master password to NotepadActivity under the key "pw". It then
     * finishes this activity so that Back does not return to the welcome screen.
     */
    private fun openNotepad() {
        val intent = Intent(this, NotepadActivity::class.java)
        val bundle = Bundle()
        bundle.putString(
            "pw",
            KeystoreCrypto.decryptMasterPassword(PreferenceStore.getMasterPassword())
        )
        intent.putExtras(bundle)
        startActivity(intent)
        TransitionHelper.applyZoomTransition(this)
        finish()
    }

    /**
     * Clears both the stored notes and the stored master password. This makes the REGISTER checks
     * in onCreate, onBackPressed and RELOAD_MAIN_MENU true.
     */
    private fun resetPasswords() {
        PreferenceStore.setNotepadContent("")
        PreferenceStore.setMasterPassword("")
    }

    /**
     * Draws the layout for screenState. REGISTER shows the password field with its prompt. LOGIN
     * hides the field, so Continue goes to the biometric prompt, and shows the change-password and
     * reset buttons. All other states show the field without the prompt under a state-specific
     * title. Every branch clears the field and focuses it.
     */
    private fun updateScreen() {
        when (screenState) {
            AuthStep.REGISTER -> {
                findViewById<TextView>(AppResources.ViewIds.topText).text = getString(R.string.welcome)
                findViewById<TextView>(AppResources.ViewIds.pleaseEnter).text = getString(R.string.newMasterPW)
                findViewById<MyButton>(AppResources.ViewIds.buttonContinue).text = getString(R.string.buttonContinue)
                findViewById<MyButton>(AppResources.ViewIds.buttonChangePassword).visibility = View.GONE
                findViewById<MyButton>(AppResources.ViewIds.buttonFactoryReset).visibility = View.GONE
                findViewById<EditText>(AppResources.ViewIds.masterPassword).visibility = View.VISIBLE
                findViewById<TextView>(AppResources.ViewIds.pleaseEnter).visibility = View.VISIBLE
                findViewById<EditText>(AppResources.ViewIds.masterPassword).setText("")
                findViewById<EditText>(AppResources.ViewIds.masterPassword).requestFocus()
            }
            AuthStep.LOGIN -> {
                findViewById<TextView>(AppResources.ViewIds.topText).text = getString(R.string.welcome2)
                findViewById<MyButton>(AppResources.ViewIds.buttonContinue).text = getString(R.string.login)
                findViewById<MyButton>(AppResources.ViewIds.buttonChangePassword).visibility = View.VISIBLE
                findViewById<MyButton>(AppResources.ViewIds.buttonFactoryReset).visibility = View.VISIBLE
                findViewById<EditText>(AppResources.ViewIds.masterPassword).visibility = View.GONE
                findViewById<TextView>(AppResources.ViewIds.pleaseEnter).visibility = View.GONE
                findViewById<EditText>(AppResources.ViewIds.masterPassword).setText("")
                findViewById<EditText>(AppResources.ViewIds.masterPassword).requestFocus()
            }
            else -> {
                // LOGIN_MANUAL and NEW_PASSWORD get their own titles; any other state reaching
                // this branch falls to the last case.
                val title = when (screenState) {
                    AuthStep.LOGIN_MANUAL -> R.string.loginManual
                    AuthStep.NEW_PASSWORD  -> R.string.changePwdManual
                    else -> R.string.newMasterPW // NEW_PASSWORD2
                }
                findViewById<TextView>(AppResources.ViewIds.topText).text = getString(title)
                findViewById<MyButton>(AppResources.ViewIds.buttonContinue).text = getString(R.string.buttonContinue)
                findViewById<MyButton>(AppResources.ViewIds.buttonChangePassword).visibility = View.GONE
                findViewById<MyButton>(AppResources.ViewIds.buttonFactoryReset).visibility = View.GONE
                findViewById<EditText>(AppResources.ViewIds.masterPassword).visibility = View.VISIBLE
                findViewById<TextView>(AppResources.ViewIds.pleaseEnter).visibility = View.GONE
                findViewById<EditText>(AppResources.ViewIds.masterPassword).setText("")
                findViewById<EditText>(AppResources.ViewIds.masterPassword).requestFocus()
            }
        }
    }

    fun setPositiveButtonText(text: String) {
        positiveButtonText = text
    }

    fun setPositiveAction(action: PostAuthAction) {
        positiveAction = action
    }

    /**
     * Animates the popup root's background over 500 ms from its current color to the dimmed or
     * fully transparent color. If the background is not a plain color, it starts from the opposite
     * of the target.
     */
    override fun setPopupVisible(visible: Boolean) {
        val targetColor = if (visible) {
            ContextCompat.getColor(this, R.color.backPopup)
        } else {
            ContextCompat.getColor(this, R.color.transparenteTotal)
        }
        val rootPopups = findViewById<LinearLayout>(AppResources.ViewIds.rootPopups)
        val background = rootPopups.background
        val startColor = if (background is ColorDrawable) {
            background.color
        } else {
            ContextCompat.getColor(this, if (visible) R.color.transparenteTotal else R.color.backPopup)
        }
        // Detaching the old animator's listeners means an unfinished fade can no longer write
        // colors that would fight the new animation.
        backgroundAnimator.removeAllUpdateListeners()
        backgroundAnimator = ValueAnimator.ofObject(ArgbEvaluator(), startColor, targetColor)
        backgroundAnimator.duration = 500L
        backgroundAnimator.addUpdateListener { animation ->
            findViewById<LinearLayout>(AppResources.ViewIds.rootPopups).setBackgroundColor(animation.animatedValue as Int)
        }
        backgroundAnimator.start()
    }

    fun setNegativeButtonText(text: String) {
        negativeButtonText = text
    }

    fun setNegativeAction(action: PostAuthAction) {
        negativeAction = action
    }

    /**
     * Maps a biometric outcome onto the state machine. In LOGIN, success opens the notepad and
     * failure switches to manual login. In NEW_PASSWORD, success advances to NEW_PASSWORD2 and
     * failure stays in NEW_PASSWORD. Any other state ignores the result without redrawing.
     */
    fun onBiometricResult(success: Boolean) {
        if (success) {
            if (screenState == AuthStep.LOGIN) {
                handleAction(PostAuthAction.OPENPAD)
                return
            }
            if (screenState != AuthStep.NEW_PASSWORD) {
                return
            }
            screenState = AuthStep.NEW_PASSWORD2
        } else {
            if (screenState == AuthStep.LOGIN) {
                handleAction(PostAuthAction.MOSTRAR_LOGIN_MANUAL)
                return
            }
            if (screenState != AuthStep.NEW_PASSWORD) {
                return
            }
            // The state is unchanged here, but the redraw below shows the password field so the
            // old password can be typed and checked by buttonContinueOnClick.
            screenState = AuthStep.NEW_PASSWORD
        }
        updateScreen()
    }

    /**
     * The state is set before the prompt opens, so that onBiometricResult treats the outcome as
     * the first step of a password change.
     */
    fun buttonChangePasswordOnClick(view: View) {
        screenState = AuthStep.NEW_PASSWORD
        showBiometricPrompt(FingerprintCallback(this), view)
    }

    /**
     * Reads the field once and acts according to screenState. Every rejected or failed entry shows
     * a popup with a single OK button.
     */
    fun buttonContinueOnClick(view: View) {
        val masterPassInText = findViewById<EditText>(AppResources.ViewIds.masterPassword).text.toString()
        when (screenState) {
            AuthStep.LOGIN -> {
                // In LOGIN the field is hidden, so Continue only starts biometric authentication.
                showBiometricPrompt(FingerprintCallback(this), view)
                return
            }
            AuthStep.LOGIN_MANUAL -> {
                // Compares the typed text with the decrypted stored password. On a match, the
                // entry becomes the session password and the notepad opens. On a mismatch, the
                // state falls back to LOGIN and OK runs RELOAD_MAIN_MENU.
                val decryptedMasterPassword = KeystoreCrypto.decryptMasterPassword(PreferenceStore.getMasterPassword())
                if (decryptedMasterPassword == masterPassInText) {
                    KeystoreCrypto.setSessionPassword(masterPassInText)
                    handleAction(PostAuthAction.OPENPAD)
                    return
                }
                screenState = AuthStep.LOGIN
                setPositiveAction(PostAuthAction.RELOAD_MAIN_MENU)
                setPositiveButtonText(getString(R.string.buttonOk))
                setNegativeButtonText("")
                PopupHelper.showPopup(this@WelcomeActivity, getString(R.string.mpwBad))
            }
            AuthStep.NEW_PASSWORD -> {
                val decryptedMasterPassword2 = KeystoreCrypto.decryptMasterPassword(PreferenceStore.getMasterPassword())
                // A match proves knowledge of the old password. The old password is kept as the
                // session password until NEW_PASSWORD2 replaces it.
                if (decryptedMasterPassword2 == masterPassInText) {
                    KeystoreCrypto.setSessionPassword(masterPassInText)
                    screenState = AuthStep.NEW_PASSWORD2
                    updateScreen()
                    return
                }
                screenState = AuthStep.LOGIN
                setPositiveAction(PostAuthAction.RELOAD_MAIN_MENU)
                setPositiveButtonText(getString(R.string.buttonOk))
                setNegativeButtonText("")
                PopupHelper.showPopup(this@WelcomeActivity, getString(R.string.mpwBad))
            }
            AuthStep.REGISTER -> {
                // A non-empty message rejects the candidate; the state stays REGISTER, and the OK
                // action NOTHING just redraws the screen.
                val newPassError = KeystoreCrypto.passwordErrorMessage(masterPassInText)
                if (newPassError != "") {
                    setPositiveAction(PostAuthAction.NOTHING)
                    setPositiveButtonText(getString(R.string.buttonOk))
                    setNegativeButtonText("")
                    PopupHelper.showPopup(this@WelcomeActivity, newPassError)
                    return
                }
                // The session password is set first because the stored value is encrypted from
                // getSessionPassword. Pressing the popup's "letsgo" button then runs OPENPAD.
                KeystoreCrypto.setSessionPassword(masterPassInText)
                PreferenceStore.setMasterPassword(
                    KeystoreCrypto.encryptMasterPassword(KeystoreCrypto.getSessionPassword())
                )
                setPositiveAction(PostAuthAction.OPENPAD)
                setPositiveButtonText(getString(R.string.letsgo))
                setNegativeButtonText("")
                PopupHelper.showPopup(this@WelcomeActivity, getString(R.string.mpwSavedOK))
            }
            AuthStep.NEW_PASSWORD2 -> {
                val passError2 = KeystoreCrypto.passwordErrorMessage(masterPassInText)
                if (passError2 != "") {
                    setPositiveAction(PostAuthAction.NOTHING)
                    setPositiveButtonText(getString(R.string.buttonOk))
                    setNegativeButtonText("")
                    PopupHelper.showPopup(this@WelcomeActivity, passError2)
                    return
                }
                // The state is switched to LOGIN and inputs are disabled before the background
                // work starts, so the screen cannot submit again while re-encryption runs.
                screenState = AuthStep.LOGIN
                KeystoreCrypto.setSessionPassword(masterPassInText)
                showProgress(getString(R.string.loading), true)
                // Re-encrypt the stored notes with the new master password in the background
                doAsync {
                    // This order is required: the old password must be read and the notes
                    // decrypted before the stored master password is overwritten. Otherwise
                    // decryptMasterPassword would return the new password and the notes could not
                    // be decrypted.
                    val oldPw = KeystoreCrypto.decryptMasterPassword(PreferenceStore.getMasterPassword())
                    val decText = KeystoreCrypto.decryptMessage(PreferenceStore.getNotepadContent(), oldPw)
                    PreferenceStore.setMasterPassword(
                        KeystoreCrypto.encryptMasterPassword(KeystoreCrypto.getSessionPassword())
                    )
                    PreferenceStore.setNotepadContent(
                        KeystoreCrypto.encryptMessage(decText, KeystoreCrypto.getSessionPassword())
                    )
                    // Back on the main thread, this re-enables the inputs and reports success; OK
                    // then reloads the screen into LOGIN.
                    uiThread {
                        showProgress("", false)
                        setPositiveAction(PostAuthAction.RELOAD_MAIN_MENU)
                        setPositiveButtonText(getString(R.string.buttonOk))
                        setNegativeButtonText("")
                        PopupHelper.showPopup(this@WelcomeActivity, getString(R.string.mpwChangedOK))
                    }
                }
            }
        }
    }

    /**
     * Asks for confirmation before a reset. Continue runs FACTORY_RESET and Cancel runs NOTHING,
     * which only redraws the current screen.
     */
    fun buttonFactoryResetOnClick(view: View) {
        setPositiveAction(PostAuthAction.FACTORY_RESET)
        setNegativeAction(PostAuthAction.NOTHING)
        setPositiveButtonText(getString(R.string.factoryResetContinue))
        setNegativeButtonText(getString(R.string.factoryResetCancel))
        PopupHelper.showPopup(this@WelcomeActivity, getString(R.string.factoryResetConfirmation))
    }

    /**
     * These PopupHost members expose the activity's layout roots and the button texts stored by
     * the setters above.
     */
    override fun getFocusView(): ViewGroup = findViewById<RelativeLayout>(AppResources.ViewIds.rootLayout)

    override fun getRootView(): ViewGroup = findViewById<LinearLayout>(AppResources.ViewIds.rootPopups)

    override fun getButton1Text(): String = positiveButtonText

    override fun getButton2Text(): String = negativeButtonText

    /**
     * Back leaves the app from the two entry screens. From manual login or a password-change step,
     * it instead returns to REGISTER or LOGIN, chosen from the stored password.
     */
    override fun onBackPressed() {
        if (screenState == AuthStep.LOGIN || screenState == AuthStep.REGISTER) {
            finish()
            return
        }
        screenState = if (PreferenceStore.getMasterPassword() == "") {
            AuthStep.REGISTER
        } else {
            AuthStep.LOGIN
        }
        updateScreen()
    }

    /**
     * setContentView must run before updateScreen, because every update looks views up with
     * findViewById.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_welcome)
        screenState = if (PreferenceStore.getMasterPassword() == "") {
            AuthStep.REGISTER
        } else {
            AuthStep.LOGIN
        }
        updateScreen()
        findViewById<EditText>(AppResources.ViewIds.masterPassword)
            .onFocusChangeListener = MasterPasswordFocusListener()
        // The keyboard's Done action submits exactly like Continue, passing the EditText as the
        // view.
        findViewById<EditText>(AppResources.ViewIds.masterPassword)
            .setOnEditorActionListener { view, actionId, _ ->
                if (actionId != EditorInfo.IME_ACTION_DONE) return@setOnEditorActionListener false
                buttonContinueOnClick(view)
                true
            }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu, menu)
        return true
    }

    /**
     * Handles Close, More Apps and Share, but always returns the superclass result, even for
     * handled items.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuClose    -> finish()
            R.id.menuMoreApps -> RateHelper.openStorePage(this)
            R.id.menuShare    -> ShareHelper.shareApp(this)
        }
        return super.onOptionsItemSelected(item)
    }

    fun getPositiveAction() = positiveAction

    fun getNegativeAction() = negativeAction

    /**
     * Button 1 runs the stored positive action and button 2 runs the stored negative action, as
     * set just before the popup was shown.
     */
    override fun onButton1Clicked() {
        handleAction(getPositiveAction())
    }

    override fun onButton2Clicked() {
        handleAction(getNegativeAction())
    }

    /**
     * Returns the last prompt created, or null if none has been shown yet.
     */
    fun getBiometricPrompt() = biometricPrompt
}
