package at.bellador.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.bellador.android.config.Preferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Starts the server stand-in of stubs/server once for the test run and points the app at it; drives
 * the app as a user would and waits for work that other threads hand to the main looper.
 */
public final class TestSupport {

    public static final double VIENNA_LAT = 48.2082;
    public static final double VIENNA_LON = 16.3738;

    private TestSupport() {
    }

    public static synchronized void start() throws Exception {
        if (System.getProperty("lunch.base_url") != null) {
            return;
        }
        String line = launch("0");
        System.setProperty("lunch.base_url", line.substring(line.indexOf("http")));
    }

    /**
     * Runs the code while the server stand-in is down, as with no network; then starts it again,
     * and the app forgets its token, which the new server doesn't know.
     */
    public static void withServerDown(Callable<?> code) throws Exception {
        ProcessHandle server = ProcessHandle.current().children()
                .filter(p -> p.info().commandLine().orElse("").contains("lunch_server.py")).findFirst().get();
        server.destroy();
        server.onExit().get();
        try {
            code.call();
        } finally {
            launch(String.valueOf(URI.create(System.getProperty("lunch.base_url")).getPort()));
            Preferences.saveAccessToken(null);
        }
    }

    /** Starts the server stand-in on the port and returns its first line once it listens. */
    private static String launch(String port) throws Exception {
        File script = new File(System.getProperty("lunch.root", ".."), "stubs/server/lunch_server.py");
        Process server = new ProcessBuilder("python3", script.getPath(), "--port", port)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        return new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    /** Runs the main looper, without moving its clock, until the condition holds (10 s at most). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Waits until a load for the saved position lat/lon has ended with menus listed; returns the list. */
    public static RecyclerView listNear(Activity activity, double lat, double lon) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.menu_list);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        idleUntil(() -> {
            idleFor(100);
            SharedPreferences config = Preferences.getConfig();
            return swipe.getVisibility() == View.VISIBLE && !swipe.isRefreshing() && list.getChildCount() > 0
                    && config.getFloat("latitude", 0) == (float) lat
                    && config.getFloat("longitude", 0) == (float) lon;
        });
        return list;
    }

    /** Runs what the main looper has due within the next moment, such as the list's 50 ms update. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the app with the location permission and a fix at lat/lon; returns once it lists menus. */
    public static MainActivity launchAt(double lat, double lon) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        showMenusAt(activity, lat, lon);
        return activity;
    }

    /** Gives the waiting location request a fix at lat/lon; returns the list once it shows menus near it. */
    public static RecyclerView showMenusAt(MainActivity activity, double lat, double lon) throws Exception {
        ShadowLocationManager locationManager = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        idleUntil(() -> !locationManager.getLocationUpdateListeners().isEmpty());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        locationManager.simulateLocation(location);
        return listNear(activity, lat, lon);
    }

    public static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
