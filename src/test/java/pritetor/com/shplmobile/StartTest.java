/*
 * Robolectric test of the first start. The launcher intent resolves to MainActivity, which
 * immediately starts AccountSetupActivity with first_setup. Pressing Skip stores SKIPPED, finishes
 * setup and starts MainActivity again, which then starts nothing.
 */
package pritetor.com.shplmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a phone's launcher does; the README's start command runs this. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartOffersSetupAndSkipKeepsTheMainMenu() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the launch intent through the package manager checks that the app's launcher
        // entry is MainActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        Intent setup = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountSetupActivity.class.getName(), setup.getComponent().getClassName());
        assertTrue(setup.getBooleanExtra("first_setup", false));
        AccountSetupActivity setupScreen = Robolectric.buildActivity(AccountSetupActivity.class, setup).setup().get();
        View skip = setupScreen.findViewById(R.id.btnSkip);
        assertEquals(View.VISIBLE, skip.getVisibility());

        // Skip has to both store the preference and start the menu again.
        skip.performClick();
        assertTrue(TestSupport.prefs().getBoolean("SKIPPED", false));
        assertTrue(setupScreen.isFinishing());
        Intent back = shadowOf(setupScreen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        // Null shows that the second start saw SKIPPED and opened no setup screen.
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
