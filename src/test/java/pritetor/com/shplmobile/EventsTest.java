/*
 * Robolectric tests of the events screens and of WebService. They cover the event list, search and
 * its dialogs, and EventDetails built from the intent EventsActivity starts. They also cover
 * WebService requests by GET and POST, non-ASCII fields, and the null result when the server is
 * down.
 */
package pritetor.com.shplmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static pritetor.com.shplmobile.TestSupport.dialog;
import static pritetor.com.shplmobile.TestSupport.offline;
import static pritetor.com.shplmobile.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Events through the replacement web services. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Test
    public void listSearchAndDetails() throws Exception {
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
        ListView list = events.findViewById(R.id.listView);
        // The list fills asynchronously; four events are expected from the unfiltered load.
        waitFor(() -> list.getAdapter().getCount() == 4);

        // Clicking row 0 starts EventDetails. Robolectric only records the intent, so the test
        // builds that activity from it.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(events).getNextStartedActivity();
        EventDetails details = Robolectric.buildActivity(EventDetails.class, open).setup().get();
        assertEquals("Story Time", ((TextView) details.findViewById(R.id.eventTitle)).getText().toString());
        // Story Time's Register button is INVISIBLE, not GONE, so it keeps its place in the
        // layout.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.btnRegister).getVisibility());

        events.txtSearchTerms.setText("game night");
        events.btnSearch.performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // A row built with getView shows its colour strip as a ColorDrawable background; for the
        // game night result it is #00ff00.
        assertEquals(Color.parseColor("#00ff00"), ((ColorDrawable) row.findViewById(R.id.layoutColor).getBackground()).getColor());
        list.performItemClick(null, 0, 0);
        details = Robolectric.buildActivity(EventDetails.class, shadowOf(events).getNextStartedActivity()).setup().get();
        assertEquals("Board games and snacks for teens.", ((TextView) details.findViewById(R.id.eventDetails)).getText().toString());
        // Register starts a view of the event's own link.
        details.findViewById(R.id.btnRegister).performClick();
        assertEquals("https://library.example/events/3", shadowOf(details).getNextStartedActivity().getDataString());

        // An empty search is rejected with Invalid Search, while a search that matches nothing
        // gets No Results.
        events.txtSearchTerms.setText("");
        events.btnSearch.performClick();
        dialog("Invalid Search");
        events.txtSearchTerms.setText("zzz");
        events.btnSearch.performClick();
        dialog("No Results");
    }

    @Test
    public void webServiceSendsGetParametersAndPostFields() throws Throwable {
        WebService service = new WebService();
        // GET sends the pairs as query parameters and returns the raw JSON text; getResponseCode
        // then reports the status of that request.
        String found = service.makeServiceCall("https://appserver.example/shplmobile/v1/events/", WebService.GET,
                Arrays.<NameValuePair>asList(new BasicNameValuePair("query", "lego club")));
        assertEquals(1, new JSONObject(found).getInt("count"));
        assertEquals(200, service.getResponseCode());

        String url = "https://appserver.example/mobile/v1/validate/";
        // POST sends barcode and pin as form fields. result is "1" for a matching pair and "0" for
        // a wrong PIN.
        String valid = service.makeServiceCall(url, WebService.POST, Arrays.<NameValuePair>asList(
                new BasicNameValuePair("barcode", "21234000222222"), new BasicNameValuePair("pin", "5678")));
        assertEquals("1", new JSONObject(valid).getString("result"));
        String refused = service.makeServiceCall(url, WebService.POST, Arrays.<NameValuePair>asList(
                new BasicNameValuePair("barcode", "21234000222222"), new BasicNameValuePair("pin", "0000")));
        assertEquals("0", new JSONObject(refused).getString("result"));

        String events = "https://appserver.example/shplmobile/v1/events/";
        // The Cyrillic query has to survive encoding for the server to find its single match.
        String russian = service.makeServiceCall(events, WebService.POST,
                Arrays.<NameValuePair>asList(new BasicNameValuePair("query", "каренина")));
        assertEquals(1, new JSONObject(russian).getInt("count"));
        // With the services stopped, makeServiceCall returns null instead of throwing, both on the
        // instance that already made calls and on a new one.
        offline(() -> {
            assertNull(service.makeServiceCall(events, WebService.GET));
            assertNull(new WebService().makeServiceCall(events, WebService.GET));
        });
    }
}
