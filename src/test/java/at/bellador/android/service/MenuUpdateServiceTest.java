/*
 * Runs the background menu update service against the local test server. A first run waits for a
 * location fix, fetches and caches the menus and posts a notification. A second run posts its
 * notification at once, without a location request. The other tests check that the update_menus
 * setting turns a run off and that a daily alarm targets the service. Each run builds a fresh
 * service through run.
 */
package at.bellador.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;

import at.bellador.android.MainActivity;
import at.bellador.android.R$drawable;
import at.bellador.android.TestSupport;
import at.bellador.android.config.Preferences;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MenuUpdateServiceTest {

    private ShadowLocationManager locationManager;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        Context context = RuntimeEnvironment.getApplication();
        locationManager = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // The simulated fix in the first test comes from this provider, which is switched on for
        // every test.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void aRunFetchesCachesAndNotifiesAndTheNextRunUsesTheCache() throws Exception {
        run();
        // The service registers its location listener asynchronously, so the fix is given only
        // once a listener exists.
        TestSupport.idleUntil(() -> !locationManager.getLocationUpdateListeners().isEmpty());
        Location linz = new Location(LocationManager.GPS_PROVIDER);
        linz.setLatitude(48.3069);
        linz.setLongitude(14.2858);
        locationManager.simulateLocation(linz);
        // The notification appears only after the server's answer for Linz has been handled on the
        // main looper, so the test waits for it.
        TestSupport.idleUntil(() -> notifications.getNotification(MenuUpdateService.NOTIFICATION_ID) != null);

        // The fetched menu is written as current_menu.json in the app's external downloads
        // directory.
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "current_menu.json").isFile());
        Notification notification = notifications.getNotification(MenuUpdateService.NOTIFICATION_ID);
        // This first notification's text gives the number of menus the server returned for Linz.
        assertEquals("6 menus for today are ready", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R$drawable.ic_stat_logo, notification.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The location listener is removed once the fix has been used.
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());

        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The notifications were cancelled first, so the one read below can only come from this
        // second run. That run posts it during startCommand with no wait, with a text that has no
        // count, and asks for no location.
        run();
        notification = notifications.getNotification(MenuUpdateService.NOTIFICATION_ID);
        assertEquals("Today's menus are ready", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aRunWithUpdatesOffDoesNothing() {
        // With update_menus off, a run posts nothing and asks for no location.
        Preferences.getConfig().edit().putBoolean("update_menus", false).commit();
        run();

        assertNull(notifications.getNotification(MenuUpdateService.NOTIFICATION_ID));
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void theAppStartsTheUpdateOnceADay() {
        // This test starts no activity and no service, so the scheduled alarm comes from the
        // application's own setup.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();

        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's PendingIntent starts a service, repeats each day, and names
        // MenuUpdateService.
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        assertEquals(MenuUpdateService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Creates the service and delivers one start command with flags 0 and start id 1; an exception
     * from onCreate or onStartCommand fails the test.
     */
    private static void run() {
        assertNotNull(Robolectric.buildService(MenuUpdateService.class).create().startCommand(0, 1));
    }
}
