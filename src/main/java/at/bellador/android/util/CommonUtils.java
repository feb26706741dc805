/*
 * Independent static helpers for dates, distances between coordinates, dp-to-pixel conversion, a
 * location-provider check, and sharing or reporting a menu. The check prompts the user to open
 * settings, and sharing and reporting build intents. Methods that take a Context use it to read
 * string resources, show a dialog or start an activity. dpToPx is the exception: it reads display
 * metrics from the application context, so it needs no caller context.
 */
package at.bellador.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import at.bellador.android.LunchApplication;
import at.bellador.android.R;
import at.bellador.android.model.Menu;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

public class CommonUtils {

    /**
     * One static formatter with the pattern "d. MMM", so the 3rd of March prints as day, dot and
     * short month name, e.g. "3. Mar" in an English locale.
     */
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("d. MMM");

    public static String formatDate(long timeInMillis) {
        return dateFormatter.format(new Date(timeInMillis));
    }

    /**
     * Location.distanceBetween writes the distance in metres into results[0]. The cast truncates
     * it, e.g. 1234.9 m becomes 1234.
     */
    public static int getDistance(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return (int) results[0];
    }

    public static String formatDistance(double lat1, double lng1, double lat2, double lng2) {
        int distance = getDistance(lat1, lng1, lat2, lng2);
        // Metres are divided by 1000 and rounded to one decimal, e.g. 1234 m gives "1.2 km". The
        // default locale may print a comma as the decimal separator.
        return String.format("%.1f km", distance / 1000f);
    }

    // int based "dp" to "px" conversion
    public static int dpToPx(int dp) {
        // The scale factor is the screen's horizontal dpi divided by DENSITY_DEFAULT (160). For
        // example, xdpi 320 gives factor 2, so 10 dp becomes 20 px.
        return Math.round(dp * (LunchApplication.getAppContext().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static boolean isLocationEnabled(final Context context) {
        LocationManager locationManager = null;
        boolean gpsIsEnabled = false;
        boolean networkIsEnabled = false;

        // Each provider is checked in its own try block, so a failure on GPS still lets the
        // network provider be checked. A provider whose check throws counts as disabled.
        try {
            locationManager
                    = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            gpsIsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            Timber.e(ex, "could not get location service or gps provider");
        }

        try {
            networkIsEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            Timber.e(ex, "could not get network provider");
        }

        boolean enabled = gpsIsEnabled || networkIsEnabled;

        // The dialog appears only when both providers are off. The method returns false at once,
        // without waiting for the user's choice.
        if (!enabled) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.content(context.getResources().getString(R.string.lunch_requires_location));
            builder.positiveText(context.getResources().getString(R.string.open_options));
            builder.negativeText(context.getString(R.string.lunch_doesnt_require_location));
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // The positive button opens the system location settings screen. The negative
                    // button only dismisses the dialog.
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(myIntent);

                }
            });
            builder.show();
        }

        return enabled;

    }

    public static void shareMenu(Context context, Menu menu) {

        // The message reads: share prefix, restaurant name, a blank line, the menu text, a blank
        // line, then the footer string.
        String msg = context.getResources().getString(R.string.share_menu) + " ";
        msg += menu.getRestaurant().getName() + "\n\n";
        msg += menu.getMenu() + "\n\n";
        msg += context.getResources().getString(R.string.share_footer);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
        sendIntent.setType("text/plain");
        // Wrapping the intent in a chooser makes the user pick the receiving app on every share.
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.share_menu_title)));
    }

    public static void reportMenu(Context context, Menu menu) {

        // If the package lookup fails, versionName stays empty and the report is still sent.
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            Timber.e(ex, "could not get version name");
        }

        // ACTION_SENDTO with a mailto URI limits the handlers to email apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "report@menu-app.example", null));
        // The subject format string receives the restaurant name and its id converted to a string.
        intent.putExtra(Intent.EXTRA_SUBJECT, String.format(context.getString(R.string.report_menu_subject), menu.getRestaurant().getName(), String.valueOf(menu.getRestaurant().getId())));
        intent.putExtra(Intent.EXTRA_TEXT, String.format(context.getString(R.string.report_menu_text), versionName));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.report_menu_title)));

    }
}
