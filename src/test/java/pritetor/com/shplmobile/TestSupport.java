package pritetor.com.shplmobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import libraryserver.LibraryServer;

import org.junit.function.ThrowingRunnable;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the tests share: waiting for replies, finding buttons and reading dialogs. */
final class TestSupport {

    /** Runs the main looper until done holds: AsyncTask replies arrive through it. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits until the latest dialog has the title, and returns it. */
    static AlertDialog dialog(String title) throws InterruptedException {
        waitFor(() -> title.equals(title(ShadowAlertDialog.getLatestAlertDialog())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a dialog button; its listener runs through the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String title(AlertDialog dialog) {
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getTitle());
    }

    static List<Button> buttons(View view, List<Button> found) {
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
            found.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttons(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    static Button button(Activity activity, String text) {
        for (Button button : buttons(activity.findViewById(android.R.id.content), new ArrayList<>())) {
            if (button.getText().toString().equals(text)) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Runs the steps with the replacement web services stopped, as when offline, then restarts them. */
    static void offline(ThrowingRunnable steps) throws Throwable {
        for (ProcessHandle server : ProcessHandle.current().children().toArray(ProcessHandle[]::new)) {
            server.destroy();
            server.onExit().get();
        }
        try {
            steps.run();
        } finally {
            new LibraryServer().testRunStarted(null);
        }
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
