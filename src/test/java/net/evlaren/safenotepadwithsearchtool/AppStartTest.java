/*
 * Checks the first start: MyApp is the application Robolectric created, and with no password
 * stored WelcomeActivity shows the welcome text, shows the password field and hides password
 * change.
 */
package net.evlaren.safenotepadwithsearchtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTest {
    @Test
    public void firstStartShowsTheRegisterScreen() {
        assertSame(RuntimeEnvironment.getApplication(), MyApp.getInstance());
        WelcomeActivity activity = startWelcome();

        assertEquals(activity.getString(R.string.welcome), text(activity, AppResources.ViewIds.topText));
        assertEquals(View.VISIBLE, activity.findViewById(AppResources.ViewIds.masterPassword).getVisibility());
        assertEquals(View.GONE, activity.findViewById(AppResources.ViewIds.buttonChangePassword).getVisibility());
    }
}
