/*
 * Robolectric tests of DownloadsActivity, DigitalServicesActivity and the two databases screens.
 * They cover services opened directly, prompts that choose between the website and the store page,
 * a prompt shown only once, and launching an installed app. They also cover the phone or tablet
 * store entry chosen by screen size, and databases listed all together or by subject.
 */
package pritetor.com.shplmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static pritetor.com.shplmobile.TestSupport.button;
import static pritetor.com.shplmobile.TestSupport.dialog;
import static pritetor.com.shplmobile.TestSupport.prefs;
import static pritetor.com.shplmobile.TestSupport.press;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** Downloads, online services and the databases lists. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Returns the data string of the next started intent and removes that intent from the queue,
     * so each call sees the next one.
     */
    static String opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void promptsEveryTimeOrOnceThenOpenTheServiceOrItsApp() throws Exception {
        DownloadsActivity downloads = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        // This service opens its site without any prompt.
        button(downloads, "Kanopy").performClick();
        assertEquals("https://shplny.kanopy.com/", opened(downloads));

        // This prompt appears on every click: the positive button opens the website, and the
        // negative one opens the store listing through a market URI.
        button(downloads, "Axis360").performClick();
        press(dialog("Axis360"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("http://shun.axis360.baker-taylor.com/", opened(downloads));
        button(downloads, "Axis360").performClick();
        press(dialog("Axis360"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("market://details?id=com.bt.mdd", opened(downloads));

        // This prompt appears only once. Dismissing it starts nothing, and the next click shows no
        // new dialog and opens the site directly.
        button(downloads, "Zinio").performClick();
        AlertDialog prompt = dialog("Zinio");
        prompt.dismiss();
        assertNull(shadowOf(downloads).getNextStartedActivity());
        button(downloads, "Zinio").performClick();
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("https://www.rbdigital.com/southhuntingtonny/service/zinio/landing?", opened(downloads));
    }

    @Test
    public void hooplaOpensTheInstalledAppOrTheStore() throws Exception {
        DownloadsActivity downloads = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        // When the app is not installed, the negative choice falls back to the store listing.
        button(downloads, "Hoopla").performClick();
        press(dialog("Hoopla App"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("market://details?id=com.hoopladigital.android", opened(downloads));

        // Registers a package with a launcher activity in the shadow package manager, so a launch
        // intent can be resolved for it.
        ShadowPackageManager packages = shadowOf(downloads.getPackageManager());
        PackageInfo hoopla = new PackageInfo();
        hoopla.packageName = "com.hoopladigital.android";
        packages.installPackage(hoopla);
        ComponentName main = new ComponentName(hoopla.packageName, hoopla.packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        button(downloads, "Hoopla").performClick();
        press(dialog("Hoopla App"), AlertDialog.BUTTON_NEGATIVE);
        // With the app installed, the same choice starts its launcher activity instead of the
        // store.
        assertEquals(main, shadowOf(downloads).getNextStartedActivity().getComponent());
    }

    @Test
    public void pronunciatorOffersThePhoneOrTabletApp() throws Exception {
        for (String size : new String[] {"phone", "tablet"}) {
            // The normal and large qualifiers select phone and tablet. Each pass clears the
            // preferences and builds a new activity, so earlier answers do not carry over.
            RuntimeEnvironment.setQualifiers(size.equals("phone") ? "normal" : "large");
            prefs().edit().clear().commit();
            DigitalServicesActivity services = Robolectric.buildActivity(DigitalServicesActivity.class).setup().get();
            button(services, "Pronunciator").performClick();
            press(dialog("Pronunciator"), AlertDialog.BUTTON_NEGATIVE);
            assertEquals(size.equals("phone") ? "market://details?id=com.app.pronunciator.phone.activity"
                    : "market://details?id=com.app.pronunciator.tablet", opened(services));
        }
    }

    @Test
    public void databasesAllOrBySubjectOpenTheirLinks() throws Exception {
        DigitalServicesActivity services = Robolectric.buildActivity(DigitalServicesActivity.class).setup().get();
        button(services, "Databases").performClick();
        // The positive button lists every database; the negative one lists the subjects first.
        press(dialog("Databases"), AlertDialog.BUTTON_POSITIVE);
        DatabasesActivity all = Robolectric.buildActivity(DatabasesActivity.class,
                shadowOf(services).getNextStartedActivity()).setup().get();
        ListView list = all.findViewById(R.id.listView);
        // There are six databases in all, and the link of row 3 is checked.
        assertEquals(6, list.getAdapter().getCount());
        list.performItemClick(null, 3, 0);
        assertEquals("https://www.creativebug.com/lib/shpl", opened(all));

        button(services, "Databases").performClick();
        press(dialog("Databases"), AlertDialog.BUTTON_NEGATIVE);
        DatabaseSubjectsActivity subjects = Robolectric.buildActivity(DatabaseSubjectsActivity.class,
                shadowOf(services).getNextStartedActivity()).setup().get();
        ListView subjectList = subjects.findViewById(R.id.listView);
        assertEquals(5, subjectList.getAdapter().getCount());
        // Subjects are sorted, so Careers comes first. Row 1 opens a filtered list of two
        // databases.
        assertEquals("Careers", subjectList.getAdapter().getItem(0));
        subjectList.performItemClick(null, 1, 0);
        DatabasesActivity education = Robolectric.buildActivity(DatabasesActivity.class,
                shadowOf(subjects).getNextStartedActivity()).setup().get();
        ListView educationList = education.findViewById(R.id.listView);
        assertEquals(2, educationList.getAdapter().getCount());
        assertEquals("LearningExpress", educationList.getAdapter().getItem(1));
        educationList.performItemClick(null, 0, 0);
        assertEquals("https://www.livebrary.com/brainfuse", opened(education));
    }
}
