/* The app's start: MainActivity with its translate screen, signed in silently against the stand-in server. */
package com.melteto.deeptrans;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melteto.deeptrans.auth.AuthManager;
import com.melteto.deeptrans.ui.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        TestApp.fresh();
    }

    /**
     * Launching shows the translate screen and then waits for AuthManager to obtain a client id.
     * The logged token POST proves that the device was registered with the server.
     */
    @Test
    public void launchRegistersTheDeviceAndShowsTheTranslateScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.homeFragment.binding.btnTranslate);
        TestApp.waitFor(() -> AuthManager.get().getClientId() != null);
        assertTrue(TestApp.lastLine("POST /api/v1/auth/token") != null);
    }
}
