/*
 * Seals a master password with an RSA key pair kept in the Android Keystore under one fixed alias,
 * and seals note text with an AES key derived from a password string. initKeys must run before
 * encryptMasterPassword or decryptMasterPassword, because both look up that alias and return an
 * empty string when it is absent. The message methods need no stored key: each call derives the
 * AES key again from the password it is given, so the same password must be passed in both
 * directions. sessionPassword is mutable state held by the singleton for the whole process.
 */
package net.evlaren.safenotepadwithsearchtool.crypto

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64

import java.math.BigInteger
import java.security.InvalidAlgorithmParameterException
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.security.spec.RSAKeyGenParameterSpec
import java.util.Calendar
import java.util.GregorianCalendar

import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import javax.security.auth.x500.X500Principal

import net.evlaren.safenotepadwithsearchtool.MyApp
import net.evlaren.safenotepadwithsearchtool.R

object KeystoreCrypto {
    // Fixed IV of sixteen 0x01 bytes, shared by AES encryption and decryption
    private val ivSpec = IvParameterSpec(ByteArray(16) { 1 })
    /**
     * This object never persists or clears the value; callers set it after the user enters a
     * password and read it back later.
     */
    private var sessionPassword = ""
    fun setSessionPassword(password: String) { sessionPassword = password }
    fun getSessionPassword() = sessionPassword

    /**
     * This is evaluated on every access rather than cached, so it always reflects the API level of
     * the running device.
     */
    private val GreaterOrEqualM: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    private val GreaterOrEqualJELLY_BEAN_MR2: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2

    /**
     * Returns the entry only when it is an asymmetric private-key entry; a missing alias, a
     * secret-key entry or any keystore failure all give null, which callers treat as having no
     * key.
     */
    private fun getPrivateKeyEntry(keyAlias: String): KeyStore.PrivateKeyEntry? {
        try {
            val ks = KeyStore.getInstance("AndroidKeyStore")
            ks.load(null)
            val entry = ks.getEntry(keyAlias, null)
            return if (entry is KeyStore.PrivateKeyEntry) {
                entry
            } else null
        } catch (e: Exception) {
            return null
        }

    }

    /**
     * Encrypts with the certificate's public key, so no unlocking step is needed. With PKCS1
     * padding and a 1024-bit key, the input can be at most 128 - 11 = 117 UTF-8 bytes. A longer
     * password, a missing key or any other failure ends in the catch block and gives an empty
     * string.
     */
    fun encryptMasterPassword(plainTextMasterPassword: String): String {
        var encodedMasterPassword = ""
        try {
            val privateKeyEntry = getPrivateKeyEntry("myKeystoreEntry")
            if (privateKeyEntry != null) {
                val certificate = privateKeyEntry.certificate
                val publicKey = certificate.publicKey
                val cipher = createRsaCipher()
                cipher.init(Cipher.ENCRYPT_MODE, publicKey)
                val cipherText = cipher.doFinal(plainTextMasterPassword.toByteArray(charset("UTF-8")))
                encodedMasterPassword = Base64.encodeToString(cipherText, Base64.NO_WRAP)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return encodedMasterPassword
    }

    /**
     * Reverses encryptMasterPassword: it decodes Base64 with the same NO_WRAP flag, decrypts with
     * the private key and reads the bytes back as UTF-8. Bad Base64, the wrong key or a padding
     * failure is caught and gives an empty string.
     */
    fun decryptMasterPassword(encodedMasterPassword: String): String {
        var clearMasterPassword = ""
        try {
            val privateKeyEntry = getPrivateKeyEntry("myKeystoreEntry")
            if (privateKeyEntry != null) {
                val privateKey = privateKeyEntry.privateKey
                val cipher = createRsaCipher()
                cipher.init(Cipher.DECRYPT_MODE, privateKey)
                clearMasterPassword = String(cipher.doFinal(Base64.decode(encodedMasterPassword, Base64.NO_WRAP)), charset("UTF-8"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return clearMasterPassword
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    private fun createRsaCipher(): Cipher {
        // On API M and later the key permits only the PKCS1 encryption padding set in
        // generateRsaKeyPair, so this transformation must keep that padding or cipher.init is
        // rejected.
        val transformation = String.format("%s/%s/%s", KeyProperties.KEY_ALGORITHM_RSA, "NONE", KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
        return Cipher.getInstance(transformation)
    }

    fun encryptMessage(clearMessage: String, key: String): String {
        if (clearMessage == "")
        //impedisco la cifratura se il messaggio è vuoto
            return ""

        // An empty string is also the failure result, so callers cannot tell a failed encryption
        // apart from an empty input.
        var encodedMessage = ""
        try {
            // Key derivation runs PBKDF2 in full on every call, so each encryption pays that cost.
            val aesKey = deriveAesKey(key)
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, aesKey, ivSpec)
            val cipherText = cipher.doFinal(clearMessage.toByteArray(charset("UTF-8")))
            // Only the ciphertext is stored, because both directions reuse ivSpec. For example, a
            // 5-byte message pads to one 16-byte block, which encodes to 24 Base64 characters.
            encodedMessage = Base64.encodeToString(cipherText, Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return encodedMessage
    }

    fun decryptMessage(encodedMessage: String, key: String): String {
        if (encodedMessage == "") return ""

        var clearMessage = ""
        try {
            // Decoding first means malformed Base64 fails before the costly key derivation runs.
            val bytes = Base64.decode(encodedMessage, Base64.NO_WRAP)
            val aesKey = deriveAesKey(key)
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, aesKey, ivSpec)
            // A wrong password mostly fails the PKCS5 padding check here and is caught, returning
            // an empty string, though a wrong key can occasionally decode to unreadable text
            // instead.
            val cipherText = cipher.doFinal(bytes)
            clearMessage = String(cipherText, charset("UTF-8"))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return clearMessage
    }

    /**
     * Generates the key pair only when the alias is absent. API M and later use
     * KeyGenParameterSpec, and API 18 to 22 use KeyPairGeneratorSpec. Below API 18 nothing is
     * created, so the master-password calls return empty strings.
     */
    fun initKeys(context: Context) {
        if (!hasKeyAlias("myKeystoreEntry")) {
            if (GreaterOrEqualM) {
                generateRsaKeyPair("myKeystoreEntry")
            } else if (GreaterOrEqualJELLY_BEAN_MR2) {
                createLegacyKeyPair(context, "myKeystoreEntry")
            }
        }
    }

    /**
     * Below API 18 this reports false without opening the keystore; a keystore error also reports
     * false, which makes initKeys attempt generation.
     */
    private fun hasKeyAlias(keyStoreAlias: String): Boolean {
        var hasKeyAlias = false
        if (GreaterOrEqualJELLY_BEAN_MR2) {
            try {
                val ks = KeyStore.getInstance("AndroidKeyStore")
                ks.load(null)
                hasKeyAlias = ks.containsAlias(keyStoreAlias)
            } catch (e: Exception) {
                return hasKeyAlias
            }

        }
        return hasKeyAlias
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun createLegacyKeyPair(context: Context, keyStoreAlias: String) {
        // The certificate is valid from now until five thousand years ahead, so it does not expire
        // in practice.
        val start = GregorianCalendar()
        val end = GregorianCalendar()
        end.add(Calendar.YEAR, 5000)

        val spec = KeyPairGeneratorSpec.Builder(context)
                .setAlias(keyStoreAlias)
                .setSubject(X500Principal("CN=" + keyStoreAlias))
                .setSerialNumber(BigInteger.valueOf(Math.abs(keyStoreAlias.hashCode()).toLong()))
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build()

        // Unlike generateRsaKeyPair, this method catches nothing, so its exceptions propagate
        // through initKeys to the caller.
        val gen = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
        gen.initialize(spec)
        gen.generateKeyPair()
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun generateRsaKeyPair(keyStoreAlias: String) {
        try {
            val keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore")
            val notBefore = GregorianCalendar()
            val notAfter = GregorianCalendar()
            notAfter.add(Calendar.YEAR, 5000)
            // The key may only encrypt and decrypt, and it needs no user authentication, so it
            // works without a lock-screen prompt.
            keyPairGenerator.initialize(
                    KeyGenParameterSpec.Builder(keyStoreAlias,
                            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                            .setAlgorithmParameterSpec(RSAKeyGenParameterSpec(1024, RSAKeyGenParameterSpec.F4))
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                            .setCertificateSubject(X500Principal("CN=" + keyStoreAlias))
                            .setKeyValidityStart(notBefore.getTime())
                            .setKeyValidityEnd(notAfter.getTime())
                            .setCertificateSerialNumber(BigInteger.valueOf(Math.abs(keyStoreAlias.hashCode()).toLong()))
                            .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)
                            .setUserAuthenticationRequired(false)
                            .build()
            )
            keyPairGenerator.generateKeyPair()
        } catch (e: java.security.NoSuchProviderException) {
            throw RuntimeException(e)
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        } catch (e: InvalidAlgorithmParameterException) {
            throw RuntimeException(e)
        }

    }

    /**
     * Returns a localized message for the first rule that is broken, or an empty string when the
     * password passes. For example, "abc" gives the too-short message and "abcdefgh" passes.
     * Length counts UTF-16 characters.
     */
    fun passwordErrorMessage(inputPassword: String): String {
        if (inputPassword == "") {
            return MyApp.getInstance().getString(R.string.error_empty_password)
        } else if (inputPassword.length < 8) {
            return MyApp.getInstance().getString(R.string.error_too_short_password)
        }
        return ""
    }

    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    private fun deriveAesKey(password: String): SecretKey {
        val salt = ByteArray(16) { 1 }
        // Runs PBKDF2 for 65536 iterations and produces 256 bits, giving an AES-256 key. Because
        // the salt is constant, decryptMessage can rebuild the identical key from the password
        // alone.
        val spec = PBEKeySpec(password.toCharArray(), salt, 65536, 256)
        val f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
        val key = f.generateSecret(spec)
        // The raw bytes are wrapped again as an AES key because the key returned by the factory is
        // labelled with the PBKDF2 algorithm rather than AES.
        val secretKey = key.encoded
        return SecretKeySpec(secretKey, "AES")
    }
}
