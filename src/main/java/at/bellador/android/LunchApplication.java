package at.bellador.android;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import at.bellador.android.config.Preferences;
import at.bellador.android.service.MenuUpdateService;
import at.bellador.android.typeface.LunchFont;

import com.mikepenz.iconics.Iconics;

import timber.log.Timber;

/**
 * Holds the application context for the static helpers, plants the log tree, registers the lunch
 * icon font and sets the daily alarm that starts MenuUpdateService.
 */
public class LunchApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        Timber.plant(new Timber.DebugTree());
        Iconics.registerFont(new LunchFont());

        // The alarm is set once: an existing one keeps its schedule across app starts.
        Intent update = new Intent(this, MenuUpdateService.class);
        if (PendingIntent.getService(this, 0, update, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) == null) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY,
                    PendingIntent.getService(this, 0, update, PendingIntent.FLAG_IMMUTABLE));
        }
    }

    public static Context getAppContext() {
        return sContext;
    }

    public static SharedPreferences getConfig() {
        return Preferences.getConfig();
    }
}
