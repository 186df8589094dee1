/*
 * Robolectric tests of the account screens. They cover the account menu keeping record and card
 * behind the CONFIGURED preference, the digital card showing BARCODE, and account setup's field
 * checks, server validation, connection failure and saved values. Each test builds activities with
 * setup(), clicks their buttons, and reads the latest AlertDialog through TestSupport.
 */
package pritetor.com.shplmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pritetor.com.shplmobile.TestSupport.button;
import static pritetor.com.shplmobile.TestSupport.dialog;
import static pritetor.com.shplmobile.TestSupport.offline;
import static pritetor.com.shplmobile.TestSupport.prefs;
import static pritetor.com.shplmobile.TestSupport.press;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The account menu, the digital card and account setup through the replacement web services. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void recordAndCardWaitForAConfiguredAccount() throws Exception {
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
        AccountActivity account = controller.get();
        // Window focus has to be delivered first, before asserting that the content view's layout
        // height equals the height of background.
        controller.windowFocusChanged(true);
        assertEquals(account.background.getHeight(), account.findViewById(R.id.content).getLayoutParams().height);

        // Without CONFIGURED, each menu entry shows the Account Not Configured dialog and starts
        // nothing, even after its positive button is pressed.
        for (String menu : new String[] {"View Record", "Digital Card"}) {
            button(account, menu).performClick();
            press(dialog("Account Not Configured"), AlertDialog.BUTTON_POSITIVE);
            assertNull(shadowOf(account).getNextStartedActivity());
        }
        // commit() writes synchronously, so the next click already sees the account as configured.
        prefs().edit().putBoolean("CONFIGURED", true).commit();
        button(account, "View Record").performClick();
        assertEquals(ViewRecordActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        button(account, "Digital Card").performClick();
        assertEquals(DigitalCardActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void digitalCardShowsTheStoredBarcode() {
        prefs().edit().putString("BARCODE", "21234000111111").commit();
        DigitalCardActivity card = Robolectric.buildActivity(DigitalCardActivity.class).setup().get();
        assertEquals("21234000111111", ((TextView) card.findViewById(R.id.lblBarcode)).getText().toString());
    }

    @Test
    public void setupChecksFieldsThenValidatesWithTheServer() throws Throwable {
        AccountSetupActivity setup = Robolectric.buildActivity(AccountSetupActivity.class).setup().get();
        // This screen is built without the first_setup extra, so Skip stays hidden.
        assertEquals(View.GONE, setup.btnSkip.getVisibility());
        // Fields are checked in order before any request: an empty barcode is reported first, then
        // an empty PIN.
        setup.btnValidate.performClick();
        dialog("No Barcode Entered");
        setup.txtBarcode.setText("21234000111111");
        setup.btnValidate.performClick();
        dialog("No PIN Entered");

        setup.txtPIN.setText("9999");
        setup.btnValidate.performClick();
        AlertDialog refused = dialog("Invalid Information");
        assertEquals("That barcode and PIN do not match a library account.", shadowOf(refused).getMessage().toString());
        press(refused, AlertDialog.BUTTON_POSITIVE);
        // A refused PIN stores nothing and keeps the screen open.
        assertTrue(!prefs().contains("CONFIGURED") && !setup.isFinishing());

        setup.txtPIN.setText("1234");
        setup.btnValidate.performClick();
        // cancel() closes the success dialog without pressing its button, so the screen stays open
        // for the offline attempt that follows.
        dialog("Success").cancel();
        setup.txtPIN.setText("5678");
        // offline stops the web services for these steps, so validation reports Connection Error
        // instead of a result.
        offline(() -> {
            setup.btnValidate.performClick();
            AlertDialog unreached = dialog("Connection Error");
            assertEquals("The library's server could not be reached. Check your connection and try again.",
                    shadowOf(unreached).getMessage().toString());
            unreached.dismiss();
        });
        // The PIN accepted before the cancelled dialog is stored, and the failed offline attempt
        // with 5678 does not replace it.
        assertEquals("1234", setup.getUserPIN());

        setup.txtPIN.setText("1234");
        setup.btnValidate.performClick();
        press(dialog("Success"), AlertDialog.BUTTON_POSITIVE);
        // Only pressing OK on Success finishes the screen and marks the account configured.
        assertTrue(setup.isFinishing() && setup.isAccountConfigured());
        assertEquals("21234000111111", setup.getUserBarcode());
        assertEquals("1234", setup.getUserPIN());

        // A fresh setup screen prefills its barcode field from the saved barcode.
        AccountSetupActivity again = Robolectric.buildActivity(AccountSetupActivity.class).setup().get();
        assertEquals("21234000111111", again.txtBarcode.getText().toString());
    }
}
