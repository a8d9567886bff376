/*
 * Pins the KeystoreCrypto rules the screens rely on. A password is accepted from eight characters,
 * and an empty message means no error. Encrypted notes do not show their text and decrypt only
 * under the same password. An empty string stays empty in both directions.
 */
package net.evlaren.safenotepadwithsearchtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import net.evlaren.safenotepadwithsearchtool.crypto.KeystoreCrypto;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class KeystoreCryptoTest extends AppTest {
    private static final KeystoreCrypto crypto = KeystoreCrypto.INSTANCE;

    @Test
    public void passwordNeedsAtLeastEightCharacters() {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_too_short_password),
                crypto.passwordErrorMessage("1234567"));
        assertEquals("", crypto.passwordErrorMessage("12345678"));
    }

    @Test
    public void notesDecryptOnlyUnderTheirPassword() {
        String encrypted = crypto.encryptMessage("my notes", PASSWORD);
        assertFalse(encrypted.contains("my notes"));
        assertEquals("my notes", crypto.decryptMessage(encrypted, PASSWORD));
        // A wrong password does not throw; it yields some other text.
        assertNotEquals("my notes", crypto.decryptMessage(encrypted, "wrong horse"));
        assertEquals("", crypto.encryptMessage("", PASSWORD));
        assertEquals("", crypto.decryptMessage("", PASSWORD));
    }
}
