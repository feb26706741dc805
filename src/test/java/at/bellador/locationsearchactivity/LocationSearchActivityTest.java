/*
 * Drives the place search screen. The geocoder's answers are set through geocoderOf, typed text
 * fills the result list, and a picked place goes back to MainActivity as an activity result. The
 * main screen then loads menus there from the local test server. The other tests check that recent
 * places outlast a late geocoder answer, that a place whose menus fail to load offers the search
 * again, and that Up returns no result. Rows are read through rows, which first runs the list's
 * pending updates.
 */
package at.bellador.locationsearchactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.bellador.android.MainActivity;
import at.bellador.android.TestSupport;
import at.bellador.locationsearchactivity.model.LastSearches;
import at.bellador.locationsearchactivity.model.LocationResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowGeocoder;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

@RunWith(RobolectricTestRunner.class)
public class LocationSearchActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
    }

    @Test
    public void aPickedPlaceListsTheMenusNearItAndIsSearchedRecently() throws Exception {
        // No location permission is granted in this test; the enter-location button starts the
        // search for a result.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(at.bellador.android.R.id.enter_location_button).performClick();
        ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
        // The search screen is built from the very intent MainActivity started, so its result can
        // be handed back to MainActivity below.
        LocationSearchActivity activity = Robolectric.buildActivity(LocationSearchActivity.class, search.intent).setup().get();
        // Four addresses go in and three rows come out: the second address, also named Graz but
        // with country code US, is not listed.
        geocoderOf(activity).setFromLocation(Arrays.asList(
                address("Graz", "Hauptplatz 1", "Graz", "AT", 47.0707, 15.4385),
                address("Graz", "Main Street", "Graz", "US", 41.0, -80.0),
                address("Grafing", null, "Grafing", "DE", 48.04, 11.97),
                address("Gratwein", null, null, null, 47.13, 15.33)));

        ((EditText) activity.findViewById(R.id.search_text)).setText("Gra");
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Rows appear only once the geocoder's answer arrives, so the test waits for the row count
        // rather than a fixed time.
        TestSupport.idleUntil(() -> list.getChildCount() == 3);
        assertEquals(Arrays.asList("Graz", "Grafing", "Gratwein"), rows(list));

        // Clicking a row sets RESULT_OK with a result intent, which receiveResult delivers to
        // MainActivity as the system would.
        list.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        shadowOf(main).receiveResult(search.intent, Activity.RESULT_OK, result);
        // listNear waits until the picked coordinates are saved in the preferences and menus are
        // listed.
        RecyclerView menus = TestSupport.listNear(main, 47.0707, 15.4385);
        assertEquals("Grazer Stub'n", ((TextView) menus.getChildAt(0).findViewById(at.bellador.android.R.id.restaurant)).getText());

        // This new screen's geocoder has no answers set, so the Graz row for "G" can only come
        // from the recent searches stored by the earlier pick.
        LocationSearchActivity again = Robolectric.buildActivity(LocationSearchActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.search_text)).setText("G");
        assertEquals(Arrays.asList("Graz"), rows(again.findViewById(R.id.recyclerview)));
    }

    @Test
    public void aShortenedTextKeepsTheRecentPlacesOverAnEarlierAnswer() throws Exception {
        // A recent place is saved before the screen opens.
        LastSearches.load(RuntimeEnvironment.getApplication()).addLocationResult(
                new LocationResult(address("Wien", null, "Wien", "AT", 48.2, 16.37)), RuntimeEnvironment.getApplication());
        LocationSearchActivity activity = Robolectric.buildActivity(LocationSearchActivity.class).setup().get();
        geocoderOf(activity).setFromLocation(Arrays.asList(address("Graz", null, "Graz", "AT", 47.07, 15.44)));
        EditText text = activity.findViewById(R.id.search_text);
        text.setText("Gra");
        // The text is shortened before the answer to "Gra" arrives; the sleep gives that late
        // answer time to come in, and the list still has to show only the recent place.
        text.setText("G");
        Thread.sleep(300); // time for the geocoder's answer to "Gra"

        assertEquals(Arrays.asList("Wien"), rows(activity.findViewById(R.id.recyclerview)));
    }

    @Test
    public void aPlaceWhoseMenusCannotBeLoadedOffersTheSearchAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(at.bellador.android.R.id.enter_location_button).performClick();
        Intent search = shadowOf(main).getNextStartedActivityForResult().intent;
        // The result is built directly, with the LocationResult under the "location_result" extra,
        // instead of going through the search screen.
        Intent result = new Intent().putExtra("location_result", new LocationResult(address("Linz", null, "Linz", "AT", 48.3, 14.29)));
        // With the server down the menu load fails and the main screen shows its no-location view;
        // withServerDown restarts the server and clears the token afterwards.
        TestSupport.withServerDown(() -> {
            shadowOf(main).receiveResult(search, Activity.RESULT_OK, result);
            TestSupport.idleUntil(() -> main.findViewById(at.bellador.android.R.id.no_location_container).getVisibility() == View.VISIBLE);
            return null;
        });

        // The download-menu view stays hidden, so after the failure only the search is offered.
        assertEquals(View.GONE, main.findViewById(at.bellador.android.R.id.download_menu_container).getVisibility());
    }

    @Test
    public void upReturnsWithoutAResult() {
        LocationSearchActivity activity = Robolectric.buildActivity(LocationSearchActivity.class).setup().get();
        // android.R.id.home is the Up button of the action bar.
        shadowOf(activity).clickMenuItem(android.R.id.home);

        assertEquals(true, activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    /**
     * Runs the looper 100 ms first so pending list updates land, then returns each row's location
     * text in list order.
     */
    private static List<String> rows(RecyclerView list) {
        TestSupport.idleFor(100);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.text_location_result)).getText().toString());
        }
        return rows;
    }

    /** The device's geocoder that the search asks. */
    private static ShadowGeocoder geocoderOf(LocationSearchActivity activity) throws Exception {
        // The geocoder sits in a private field of the activity's mLocationProvider, so it is read
        // by reflection and wrapped in its shadow.
        Field geocoder = ReactiveLocationProvider.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        return shadowOf((Geocoder) geocoder.get(activity.mLocationProvider));
    }

    private static Address address(String name, String line, String city, String countryCode, double lat, double lon) {
        Address address = new Address(Locale.GERMAN);
        address.setFeatureName(name);
        if (line != null) {
            address.setAddressLine(0, line);
        }
        address.setLocality(city);
        address.setCountryCode(countryCode);
        address.setLatitude(lat);
        address.setLongitude(lon);
        return address;
    }
}
