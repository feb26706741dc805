/*
 * Started service that, while the "update_menus" setting is on, checks for today's menus. If
 * nothing is cached, it takes one location fix, asks ServiceHelper for the menu at that point,
 * caches the result and posts a notification with the menu count. If a menu is cached, it posts
 * the notification without a count. Both paths reuse one channel id and one notification id, so
 * each post replaces the last.
 */
package at.bellador.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import at.bellador.android.MainActivity;
import at.bellador.android.R;
import at.bellador.android.R$drawable;

import at.bellador.android.config.Preferences;
import at.bellador.android.model.CurrentMenu;
import at.bellador.android.rx.CacheService;

import com.google.android.gms.location.LocationRequest;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import pl.charmas.android.reactivelocation2.ReactiveLocationProvider;

/**
 * Downloads a new menu for the current position
 */
public class MenuUpdateService extends Service {

    private static final String TAG = MenuUpdateService.class.getSimpleName();
    /**
     * The id is derived from the class's simple name, so it is the same for every post and each
     * notify replaces the earlier notification instead of adding another.
     */
    public static final int NOTIFICATION_ID = TAG.hashCode();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only through start requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "check if new menus are available");
        // The setting defaults to true, so updates run until the user turns it off.
        if (Preferences.getConfig().getBoolean("update_menus", true)) {
            updateCurrentMenu();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void updateCurrentMenu() {
        CurrentMenu currentMenu = CacheService.loadCurrentMenu();
        // Only a null result leads to a location fix and a network fetch; any cached menu goes
        // straight to the notification without a count.
        if (currentMenu == null) {
            // a single high accuracy location update, giving up after 20 seconds
            LocationRequest request = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setExpirationDuration(TimeUnit.SECONDS.toMillis(20))
                    .setNumUpdates(1)
                    .setInterval(TimeUnit.SECONDS.toMillis(1));
            // With setNumUpdates(1), getUpdatedLocation emits at most one fix.
            ReactiveLocationProvider locationProvider = new ReactiveLocationProvider(this);
            // The location is saved before the menu request, so it is kept even if the fetch
            // fails.
            locationProvider.getUpdatedLocation(request)
                    .doOnNext(Preferences.saveLocation())
                    .flatMap(new Function<Location, ObservableSource<CurrentMenu>>() {
                        @Override
                        public ObservableSource<CurrentMenu> apply(Location location) throws Exception {
                            // ServiceHelper tries memory, then disk, then the API, and on failure
                            // gets a new token and retries. Note the argument order: longitude
                            // comes first.
                            return ServiceHelper.getInstance().getCurrentMenu(location.getLongitude(), location.getLatitude());
                        }
                    })
                    .doOnNext(new Consumer<CurrentMenu>() {
                        @Override
                        public void accept(CurrentMenu currentMenu) throws Exception {
                            // The menu is cached before notifying, so it is stored even if
                            // building the notification throws.
                            CacheService.saveCurrentMenu(currentMenu);
                            showNotification(currentMenu);
                        }
                    })
                    .subscribe(menu -> { }, throwable -> Log.e(TAG, "menu update failed", throwable));
        } else {
            showNotification(null);
        }
        // stopSelf runs right after subscribing, not when the asynchronous chain ends.
        stopSelf();
    }

    /**
     * Tells that today's menus are ready, with their count when the menu is given; a tap opens
     * MainActivity.
     */
    private void showNotification(CurrentMenu currentMenu) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O. Creating one again with the same id
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(
                    TAG, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // For example, a menu holding 12 entries passes 12 as the format argument of
        // notification_menus_count.
        String text = currentMenu == null ? getString(R.string.notification_menus)
                : getString(R.string.notification_menus_count, currentMenu.getMenus().size());
        PendingIntent openApp = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The channel id TAG matches the channel created above.
        Notification notification = new NotificationCompat.Builder(this, TAG)
                .setSmallIcon(R$drawable.ic_stat_logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(openApp)
                .setAutoCancel(true)
                .build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }
}
