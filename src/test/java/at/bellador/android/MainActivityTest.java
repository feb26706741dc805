package at.bellador.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.bellador.android.util.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ShadowLocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void listsTheNearestMenusWithTheirDistanceAndTheDate() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.idleUntil(() -> !locationManager.getLocationUpdateListeners().isEmpty());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.2082);
        location.setLongitude(16.3738);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        locationManager.simulateLocation(location);

        RecyclerView list = activity.findViewById(R.id.menu_list);
        TestServer.idleUntil(() -> {
            TestServer.idleFor(100);
            return list.getChildCount() > 2;
        });
        assertEquals("Gasthaus Stephansplatz", text(list, 0, R.id.restaurant));
        assertEquals("0.1 km", text(list, 0, R.id.distance));
        assertEquals("Beisl am Graben", text(list, 1, R.id.restaurant));
        assertEquals("Mensa Karlsplatz", text(list, 2, R.id.restaurant));
        assertEquals(CommonUtils.formatDate(System.currentTimeMillis()), activity.getSupportActionBar().getTitle());
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
