/*
 * Stores the device position as two floats and an access token as JSON in shared preferences. The
 * decoded token is kept in a static field, so later reads skip parsing. A position can be saved
 * directly or through an RxJava Consumer that fits into a location stream.
 */
package at.bellador.android.config;

import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import at.bellador.android.LunchApplication;
import at.bellador.android.service.AccessToken;

import com.google.gson.Gson;

import io.reactivex.functions.Consumer;

public class Preferences {

    /**
     * Shared cached token. It is filled by the first successful read or by a save, and is returned
     * from then on without reading storage again.
     */
    private static AccessToken mAccessToken;

    public static SharedPreferences getConfig() {
        return PreferenceManager.getDefaultSharedPreferences(LunchApplication.getAppContext());
    }

    public static void saveLocation(double lat, double lon) {
        SharedPreferences.Editor config = getConfig().edit();
        // Coordinates are narrowed to float because setAdapterData reads these keys back with
        // getFloat, so the stored type must stay float.
        config.putFloat("latitude", (float) lat);
        config.putFloat("longitude", (float) lon);
        // commit writes synchronously, so a read right after this call sees the new coordinates.
        config.commit();
    }

    public static Consumer<Location> saveLocation() {
        return new Consumer<Location>() {

            @Override
            public void accept(Location location) throws Exception {
                // A null fix writes nothing, and the previously stored coordinates stay in place.
                if(location == null) {
                    return;
                }
                SharedPreferences.Editor config = getConfig().edit();
                config.putFloat("latitude", (float) location.getLatitude());
                config.putFloat("longitude", (float) location.getLongitude());
                config.commit();
            }
        };
    }

    public static AccessToken getAccessToken() {
        if(mAccessToken != null) {
            return mAccessToken;
        }

        String tokenString = LunchApplication.getConfig().getString("access_token", null);

        // With nothing stored, the result is null and the cache stays empty, so the next call
        // reads storage again.
        if(tokenString == null) {
            return null;
        }

        mAccessToken = new Gson().fromJson(tokenString, AccessToken.class);

        return mAccessToken;
    }

    public static void saveAccessToken(AccessToken accessToken) {
        // The cache is set before the asynchronous apply, so getAccessToken returns the new token
        // at once.
        mAccessToken = accessToken;
        SharedPreferences prefs = LunchApplication.getConfig();
        Gson gson = new Gson();
        String json = gson.toJson(mAccessToken);
        prefs.edit().putString("access_token", json).apply();
    }


}
