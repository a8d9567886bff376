package net.evlaren.safenotepadwithsearchtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import net.evlaren.safenotepadwithsearchtool.stubs.AndroidKeyStoreProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @BeforeClass
    public static void installKeystore() {
        AndroidKeyStoreProvider.install();
    }

    @Test
    public void firstStartShowsTheRegisterScreen() {
        assertSame(RuntimeEnvironment.getApplication(), MyApp.getInstance());
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        assertEquals(activity.getString(R.string.welcome),
                ((TextView) activity.findViewById(AppResources.ViewIds.topText)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(AppResources.ViewIds.masterPassword).getVisibility());
        assertEquals(View.GONE, activity.findViewById(AppResources.ViewIds.buttonChangePassword).getVisibility());
    }
}
