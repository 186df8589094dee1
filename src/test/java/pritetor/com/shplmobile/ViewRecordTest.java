/*
 * Drives ViewRecordActivity under Robolectric with a saved barcode and PIN, waits until its list
 * adapter holds all rows, and checks section headers, the fines label and row buttons. It then
 * changes the account through row buttons and waits until the list shows each change. Each step
 * relies on the state the earlier steps left, so their order matters.
 */
package pritetor.com.shplmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static pritetor.com.shplmobile.TestSupport.dialog;
import static pritetor.com.shplmobile.TestSupport.prefs;
import static pritetor.com.shplmobile.TestSupport.press;
import static pritetor.com.shplmobile.TestSupport.waitFor;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The patron's record and its row actions through the replacement web services. */
@RunWith(RobolectricTestRunner.class)
public class ViewRecordTest {

    ViewRecordActivity record;

    /**
     * Passes no view to reuse, so each call builds the row from the adapter's current data.
     */
    View row(int position) {
        return record.arrayAdapter.getView(position, null, record.listView);
    }

    String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /** Presses a row button, closes the reply's dialog and waits for what follows. */
    void act(int position, int button, String title, BooleanSupplier after) throws Exception {
        row(position).findViewById(button).performClick();
        press(dialog(title), AlertDialog.BUTTON_POSITIVE);
        waitFor(after);
    }

    @Test
    public void rowsHeadersAndActionsFollowTheServer() throws Exception {
        prefs().edit().putString("BARCODE", "21234000111111").putString("PIN", "1234").commit();
        record = Robolectric.buildActivity(ViewRecordActivity.class).setup().get();
        // Seven rows: three checkouts, then four holds, with the holds header at position 3.
        waitFor(() -> record.arrayAdapter.getCount() == 7);
        assertEquals("3 Checkouts (1 Overdue)", text(0, R.id.lblSectionLabel));
        assertEquals(View.GONE, row(1).findViewById(R.id.layoutHeader).getVisibility());
        assertEquals("4 Holds (1 Ready)", text(3, R.id.lblSectionLabel));
        assertEquals("Bills: $2.50", ((TextView) record.findViewById(R.id.lblFines)).getText().toString());
        assertEquals(View.INVISIBLE, row(3).findViewById(R.id.btnCancel).getVisibility());
        assertEquals("UNFREEZE", text(4, R.id.btnFreeze));

        // Renewing the overdue checkout at position 1 should drop the overdue count in the first
        // header from 1 to 0.
        act(1, R.id.btnRenew, "Done", () -> text(0, R.id.lblSectionLabel).equals("3 Checkouts (0 Overdue)"));
        // Freezing and then unfreezing position 5 brings its button back to FREEZE.
        act(5, R.id.btnFreeze, "Done", () -> text(5, R.id.btnFreeze).equals("UNFREEZE"));
        assertEquals("Frozen", text(5, R.id.lblStatus));
        act(5, R.id.btnFreeze, "Done", () -> text(5, R.id.btnFreeze).equals("FREEZE"));
        // Cancelling removes the row, taking the count from 7 to 6.
        act(5, R.id.btnCancel, "Done", () -> record.arrayAdapter.getCount() == 6);
        assertEquals("3 Holds (1 Ready)", text(3, R.id.lblSectionLabel));

        // After that removal, position 5 holds the row that was at 6.
        row(5).findViewById(R.id.btnCancel).performClick();
        AlertDialog refused = dialog("Not Done");
        assertEquals("The hold on Walden can't be cancelled.", shadowOf(refused).getMessage().toString());
        press(refused, AlertDialog.BUTTON_POSITIVE);
        // No dialog follows the refusal, and no row is removed.
        assertSame(refused, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(6, record.arrayAdapter.getCount());
    }
}
