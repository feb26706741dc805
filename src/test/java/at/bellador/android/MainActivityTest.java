package at.bellador.android;

import static at.bellador.android.TestSupport.VIENNA_LAT;
import static at.bellador.android.TestSupport.VIENNA_LON;
import static at.bellador.android.TestSupport.launchAt;
import static at.bellador.android.TestSupport.showMenusAt;
import static at.bellador.android.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.bellador.android.util.CommonUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ShadowLocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        locationManager = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void listsTheNearestMenusWithTheirDistanceAndTheDate() throws Exception {
        MainActivity activity = launchAt(VIENNA_LAT, VIENNA_LON);
        RecyclerView list = activity.findViewById(R.id.menu_list);

        assertEquals("Gasthaus Stephansplatz", text(list, 0, R.id.restaurant));
        assertEquals("0.1 km", text(list, 0, R.id.distance));
        assertTrue(text(list, 0, R.id.menu).length() > 0);
        assertEquals("Beisl am Graben", text(list, 1, R.id.restaurant));
        assertEquals("Mensa Karlsplatz", text(list, 2, R.id.restaurant));
        assertEquals(CommonUtils.formatDate(System.currentTimeMillis()), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void aPullDownReloadsTheMenusForTheNewPosition() throws Exception {
        MainActivity activity = launchAt(VIENNA_LAT, VIENNA_LON);
        pullDown(activity);

        RecyclerView list = showMenusAt(activity, 47.0707, 15.4390);
        assertEquals("Grazer Stub'n", text(list, 0, R.id.restaurant));
    }

    @Test
    public void aPullDownWithLocationServicesOffStopsTheSpinner() throws Exception {
        MainActivity activity = launchAt(VIENNA_LAT, VIENNA_LON);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        SwipeRefreshLayout swipe = pullDown(activity);
        TestSupport.idleFor(100);

        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void leavingTheMainScreenStopsItsLocationRequest() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleUntil(() -> !locationManager.getLocationUpdateListeners().isEmpty());
        controller.destroy();

        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
    }

    /** Pulls the list down as the gesture does: the spinner shows and the listener is told. */
    private static SwipeRefreshLayout pullDown(MainActivity activity) throws Exception {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
    }

    @Test
    public void aRefusedPermissionShowsTheNoLocationPanel() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(request.intent, android.app.Activity.RESULT_OK, answer);
        TestSupport.idleFor(100);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_location_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.enter_location_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.swipe_refresh_layout).getVisibility());
    }

    @Test
    public void locationServicesOffOfferTheSettings() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleFor(100);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.lunch_requires_location),
                ((MaterialDialog) dialog).getContentView().getText().toString());
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
