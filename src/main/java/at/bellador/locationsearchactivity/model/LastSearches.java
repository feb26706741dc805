package at.bellador.locationsearchactivity.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The places picked before, newest first and each once, kept as JSON in shared preferences.
 */
public class LastSearches {

    private static final String PREFERENCES = "last_searches";

    private List<LocationResult> lastLocationResults = new ArrayList<>();

    public static LastSearches load(Context context) {
        String json = preferences(context).getString(PREFERENCES, null);
        return json == null ? new LastSearches() : new Gson().fromJson(json, LastSearches.class);
    }

    public List<LocationResult> getLastLocationResults() {
        return lastLocationResults;
    }

    /**
     * Puts the result first, dropping an earlier entry with the same name and coordinates, and
     * saves the list.
     */
    public void addLocationResult(LocationResult result, Context context) {
        lastLocationResults.removeIf(last -> Objects.equals(last.getName(), result.getName())
                && last.getLatitude() == result.getLatitude() && last.getLongitude() == result.getLongitude());
        lastLocationResults.add(0, result);
        preferences(context).edit().putString(PREFERENCES, new Gson().toJson(this)).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
