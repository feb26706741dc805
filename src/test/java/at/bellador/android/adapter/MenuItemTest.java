/*
 * Drives each menu row's popup against the local test server. One test checks the call, map, share
 * and report actions a signed-out user gets. The other signs in through the server's redirect,
 * then checks that adding and removing a favourite regroups the list and is stored on the server.
 * Both tests open the popup through openPopup and read the activities it starts, one at a time,
 * from the application's queue through nextStartedActivity.
 */
package at.bellador.android.adapter;

import static at.bellador.android.TestSupport.VIENNA_LAT;
import static at.bellador.android.TestSupport.VIENNA_LON;
import static at.bellador.android.TestSupport.launchAt;
import static at.bellador.android.TestSupport.showMenusAt;
import static at.bellador.android.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import at.bellador.android.MainActivity;
import at.bellador.android.R;
import at.bellador.android.TestSupport;
import at.bellador.android.config.Preferences;
import at.bellador.android.model.CurrentMenu;
import at.bellador.android.model.Menu;
import at.bellador.android.service.ServiceGenerator;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenuItemTest {

    /**
     * The server is started only once per run. Clearing the saved token makes every test begin
     * signed out, whichever test ran before.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        Preferences.saveAccessToken(null);
    }

    @Test
    public void thePopupCallsMapsSharesAndReportsWithoutFavouritesWhenSignedOut() throws Exception {
        RecyclerView list = launchAt(VIENNA_LAT, VIENNA_LON).findViewById(R.id.menu_list);

        // With no token, the popup hides both favourite actions.
        View popup = openPopup(list, 0);
        assertEquals(View.GONE, popup.findViewById(R.id.add_favorite).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.remove_favorite).getVisibility());
        popup.findViewById(R.id.call).performClick();
        // Each call takes the oldest started intent off the queue, so it has to follow the click
        // it belongs to.
        Intent dial = nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+43 1 5123456", dial.getData().toString());

        // The popup is opened anew before each action, and openPopup asserts that it is showing.
        openPopup(list, 0).findViewById(R.id.map).performClick();
        assertEquals("geo:0,0?q=48.208500,16.373000 (Gasthaus Stephansplatz)", nextStartedActivity().getData().toString());

        openPopup(list, 0).findViewById(R.id.share).performClick();
        // The share and report clicks start a chooser; the intent that carries the data sits in
        // the chooser's EXTRA_INTENT.
        Intent share = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Today's lunch at Gasthaus Stephansplatz\n\n"));

        openPopup(list, 0).findViewById(R.id.report).performClick();
        Intent report = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("report@menu-app.example", report.getData().getSchemeSpecificPart());
        assertEquals("Wrong menu: Gasthaus Stephansplatz (r1)", report.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(report.getStringExtra(Intent.EXTRA_TEXT).endsWith("App version 1.6.0"));

        // Row 2 holds a restaurant whose popup hides the call action, unlike row 0.
        assertEquals("Mensa Karlsplatz", text(list, 2, R.id.restaurant));
        assertEquals(View.GONE, openPopup(list, 2).findViewById(R.id.call).getVisibility());
    }

    @Test
    public void aSignedInUserMovesAFavouriteOnTopAndTheServerKeepsIt() throws Exception {
        // Unlike launchAt, this keeps the controller, so the sign-in callback can be delivered to
        // the same activity with newIntent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        showMenusAt(activity, VIENNA_LAT, VIENNA_LON);
        // Options menu item 0 starts the sign-in as an intent whose data is the server's sign-in
        // URL.
        shadowOf(activity).clickMenuItem(0);
        HttpURLConnection signIn = (HttpURLConnection) new URL(nextStartedActivity().getDataString()).openConnection();
        // Redirects are not followed, so the Location header holds the callback URI the server
        // would send the browser to; it is handed to the activity as an ACTION_VIEW intent.
        signIn.setInstanceFollowRedirects(false);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(signIn.getHeaderField("Location"))));
        TestSupport.idleUntil(() -> Preferences.getAccessToken() != null && Preferences.getAccessToken().isLoggedIn());
        // After sign-in the activity waits for a location again; showMenusAt answers that request
        // and waits until the list shows menus for Vienna.
        RecyclerView list = showMenusAt(activity, VIENNA_LAT, VIENNA_LON);

        openPopup(list, 2).findViewById(R.id.add_favorite).performClick();
        // Each round runs the looper 100 ms so the list's delayed update lands; the wait ends once
        // row 1 is a restaurant row rather than a header.
        TestSupport.idleUntil(() -> {
            TestSupport.idleFor(100);
            return list.getChildCount() > 3 && list.getChildAt(1).findViewById(R.id.restaurant) != null;
        });
        // With one favourite the list becomes a header, the favourite, a second header and the
        // rest, so row 3 is the former row 0.
        assertEquals("Favorites", text(list, 0, R.id.title));
        assertEquals("Mensa Karlsplatz", text(list, 1, R.id.restaurant));
        assertEquals("Others", text(list, 2, R.id.title));
        assertEquals("Gasthaus Stephansplatz", text(list, 3, R.id.restaurant));
        assertEquals(Arrays.asList("r3"), favouritesOnTheServer());

        // Removing the favourite drops both headers: the former row 0 is back on top, and the
        // removed favourite returns to row 2.
        openPopup(list, 1).findViewById(R.id.remove_favorite).performClick();
        TestSupport.idleUntil(() -> {
            TestSupport.idleFor(100);
            return list.getChildCount() > 2 && list.getChildAt(0).findViewById(R.id.restaurant) != null;
        });
        assertEquals("Gasthaus Stephansplatz", text(list, 0, R.id.restaurant));
        assertEquals("Mensa Karlsplatz", text(list, 2, R.id.restaurant));
        assertEquals(Arrays.asList(), favouritesOnTheServer());
    }

    /**
     * Clicks the row's more button and returns the content of the latest popup window the
     * application shows; the row has to be an attached child of the list for getChildAt to reach
     * it.
     */
    private static View openPopup(RecyclerView list, int row) {
        list.getChildAt(row).findViewById(R.id.more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /**
     * Removes and returns the oldest activity intent the application has started, or null when
     * there is none.
     */
    private static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Asks the server for the menus at the Vienna coordinates as the signed-in user and returns
     * the ids of restaurants flagged as favourites, in the server's order. A saved access token is
     * required, since its value goes into the Authorization header.
     */
    private static List<String> favouritesOnTheServer() throws Exception {
        HttpURLConnection menus = (HttpURLConnection) new URL(ServiceGenerator.API_BASE_URL
                + "api/2/menus?lat=48.2082&lon=16.3738").openConnection();
        menus.setRequestProperty("Authorization", "Bearer " + Preferences.getAccessToken().getAccessToken());
        List<String> favourites = new ArrayList<>();
        try (Reader body = new InputStreamReader(menus.getInputStream(), StandardCharsets.UTF_8)) {
            for (Menu menu : new Gson().fromJson(body, CurrentMenu.class).getMenus()) {
                if (menu.getRestaurant().isFavorite()) {
                    favourites.add(menu.getRestaurant().getId());
                }
            }
        }
        return favourites;
    }
}
