package at.bellador.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.bellador.android.config.Preferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the server stand-in of stubs/server once for the test run and points the app at it; waits
 * for work that other threads hand to the main looper.
 */
public final class TestServer {

    private TestServer() {
    }

    public static synchronized void start() throws Exception {
        if (System.getProperty("lunch.base_url") != null) {
            return;
        }
        File script = new File(System.getProperty("lunch.root", ".."), "stubs/server/lunch_server.py");
        Process server = new ProcessBuilder("python3", script.getPath(), "--port", "0")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty("lunch.base_url", line.substring(line.indexOf("http")));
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
}
