package at.bellador.android.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;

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
     * String.hashCode is fixed by the Java spec, so this id is the same on every run.
     */
    public static final int NOTIFICATION_ID = TAG.hashCode();

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "check if new menus are available");
        // A missing "update_menus" preference counts as enabled.
        if (Preferences.getConfig().getBoolean("update_menus", true)) {
            updateCurrentMenu();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void updateCurrentMenu() {
        // Only a missing cached menu triggers the location lookup and download below.
        CurrentMenu currentMenu = CacheService.loadCurrentMenu();
        if (currentMenu == null) {
            // a single high accuracy location update, giving up after 20 seconds
            LocationRequest request = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setExpirationDuration(TimeUnit.SECONDS.toMillis(20))
                    .setNumUpdates(1)
                    .setInterval(TimeUnit.SECONDS.toMillis(1));
            ReactiveLocationProvider locationProvider = new ReactiveLocationProvider(this);
            // Each fix is saved as the last known location before the menu for it is requested;
            // ServiceHelper may still answer from memory or disk without a network call.
            locationProvider.getUpdatedLocation(request)
                    .doOnNext(Preferences.saveLocation())
                    .flatMap(new Function<Location, ObservableSource<CurrentMenu>>() {
                        @Override
                        public ObservableSource<CurrentMenu> apply(Location location) throws Exception {
                            double longitude = location.getLongitude();
                            double latitude = location.getLatitude();
                            ServiceHelper serviceHelper = ServiceHelper.getInstance();
                            ObservableSource<CurrentMenu> currentMenuObservable = serviceHelper.getCurrentMenu(longitude, latitude);
                            return currentMenuObservable;
                        }
                    })
                    .doOnNext(new Consumer<CurrentMenu>() {
                        @Override
                        public void accept(CurrentMenu currentMenu) throws Exception {
                            // The menu is cached before the notification is shown, so a later run
                            // finds it and skips the download.
                            CacheService.saveCurrentMenu(currentMenu);
                            showNotification(currentMenu);
                        }
                    });
        } else {
            // A cached menu still leads to a notification, passed null instead of a menu.
            showNotification(null);
        }
        stopSelf();
    }

    private void showNotification(CurrentMenu currentMenu) {
    }
}
