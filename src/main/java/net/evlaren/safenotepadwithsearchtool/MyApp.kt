/*
 * Runs once per process before any screen. It keeps the single Application instance in a lateinit
 * field, so getInstance throws UninitializedPropertyAccessException if called before onCreate has
 * set it.
 */
package net.evlaren.safenotepadwithsearchtool

import android.app.Application

import net.evlaren.safenotepadwithsearchtool.crypto.KeystoreCrypto
import net.evlaren.safenotepadwithsearchtool.crypto.PreferenceStore.INSTANCE as PreferenceStore

/**
 * Opens the preferences and makes sure the keystore holds the master password's key pair before
 * any screen starts. getInstance serves code that needs a context but has none, such as
 * KeystoreCrypto.passwordErrorMessage.
 */
class MyApp : Application() {

    companion object {
        private lateinit var instance: MyApp

        @JvmStatic
        fun getInstance() = instance
    }

    override fun onCreate() {
        super.onCreate()
        // Set before the two init calls, so getInstance already works while they run.
        instance = this
        PreferenceStore.init(this)
        KeystoreCrypto.initKeys(this)
    }
}
