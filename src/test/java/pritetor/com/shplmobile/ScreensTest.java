/*
 * Robolectric tests across screens. They cover the main menu's targets, the three contact channels
 * from both the main menu and the card screen, a sweep that clicks every visible button of every
 * activity, and AlertDialogManager's optional OK button. Tests that build MainActivity store
 * SKIPPED first; otherwise MainActivity starts account setup, and that would be the next started
 * activity.
 */
package pritetor.com.shplmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static pritetor.com.shplmobile.TestSupport.button;
import static pritetor.com.shplmobile.TestSupport.buttons;
import static pritetor.com.shplmobile.TestSupport.prefs;
import static pritetor.com.shplmobile.TestSupport.title;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main menu, every screen's buttons and the app's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Returns the short class name of the next started activity, relative to the package, such as
     * ".AccountActivity". It also removes that intent from the shadow's queue.
     */
    static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void mainMenuOpensEachScreen() {
        prefs().edit().putBoolean("SKIPPED", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[][] menu = {{"Account", ".AccountActivity"}, {"Events", ".EventsActivity"},
                {"Downloads", ".DownloadsActivity"}, {"Online Services", ".DigitalServicesActivity"}};
        for (String[] entry : menu) {
            button(main, entry[0]).performClick();
            assertEquals(entry[1], started(main));
        }
        // Website starts a view of the library's site rather than one of the app's activities.
        button(main, "Website").performClick();
        assertEquals("https://library.example/", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void contactChoicesAndCardScreenCallEmailAndText() {
        prefs().edit().putBoolean("SKIPPED", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GetCardActivity card = Robolectric.buildActivity(GetCardActivity.class).setup().get();
        String[] buttons = {"Call Us", "Email Us", "Text Us"};
        // Each entry is the expected action plus what identifies the target: the number for call
        // and text, and the MIME type for email, whose intent carries no data URI.
        String[] expected = {Intent.ACTION_CALL + " tel:5550100199", Intent.ACTION_SEND + " message/rfc822",
                Intent.ACTION_SENDTO + " smsto:5550100188"};
        for (int choice = 0; choice < 3; choice++) {
            // Contact Us opens a list dialog. The choice index picks call, email or text in the
            // same order as the card screen's buttons.
            button(main, "Contact Us").performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
            button(card, buttons[choice]).performClick();
            // Both activities have to start the same kind of intent for the same choice. Each
            // getNextStartedActivity call removes the intent it returns.
            for (Activity activity : new Activity[] {main, card}) {
                Intent intent = shadowOf(activity).getNextStartedActivity();
                assertEquals(expected[choice], intent.getAction() + " " + (choice == 1 ? intent.getType() : intent.getDataString()));
            }
        }
    }

    @Test
    public void everyButtonOfEveryScreenReachesItsHandler() {
        prefs().edit().putBoolean("SKIPPED", true).commit();
        // One intent carries both an event JSON and first_setup, so every screen can be built from
        // it. EventDetails needs the event, with eventSignup 1 so Register is clickable, and the
        // setup screen shows Skip.
        Intent event = new Intent().putExtra("event", "{\"eventName\":\"Story Time\",\"eventLink\":\"https://library.example/\",\"eventSignup\":1}");
        Class<?>[] screens = {MainActivity.class, AccountActivity.class, AccountSetupActivity.class,
                ViewRecordActivity.class, DigitalCardActivity.class, GetCardActivity.class, EventsActivity.class,
                EventDetails.class, DownloadsActivity.class, DigitalServicesActivity.class, DatabasesActivity.class,
                DatabaseSubjectsActivity.class};
        for (Class<?> screen : screens) {
            // new Intent(event) copies the extras, and setClass points the copy at each screen in
            // turn.
            Intent intent = new Intent(event).setClass(RuntimeEnvironment.getApplication(), screen).putExtra("first_setup", true);
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
            // Only visible buttons are collected, so a hidden button is never clicked.
            for (Button button : buttons(activity.findViewById(android.R.id.content), new ArrayList<>())) {
                AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
                button.performClick();
                // A click counts as handled if it started an activity or showed a dialog other
                // than the one from before the click.
                boolean reached = shadowOf(activity).getNextStartedActivity() != null
                        || ShadowAlertDialog.getLatestAlertDialog() != before;
                assertTrue(screen.getSimpleName() + " " + button.getText(), reached);
            }
        }
    }

    @Test
    public void alertDialogManagerShowsOkOnlyWhenAsked() {
        Activity activity = Robolectric.buildActivity(GetCardActivity.class).setup().get();
        // Passing true adds an OK button; passing null leaves the positive button GONE.
        new AlertDialogManager().showAlertDialog(activity, "Title", "Message", true);
        AlertDialog withOk = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", title(withOk));
        assertEquals("OK", withOk.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        new AlertDialogManager().showAlertDialog(activity, "Title", "Message", null);
        AlertDialog without = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(withOk, without);
        assertEquals(View.GONE, without.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
    }
}
