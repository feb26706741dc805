/*
 * Stores the last fetched CurrentMenu as JSON in current_menu.json under the app's external
 * downloads directory and reads it back. saveCurrentMenu overwrites the file with Gson output.
 * loadCurrentMenu parses it and keeps it only when it is version 1, near the given position and
 * saved today; otherwise it returns null.
 */
package at.bellador.android.rx;

import android.os.Environment;
import android.util.Log;

import at.bellador.android.LunchApplication;
import at.bellador.android.config.Preferences;
import at.bellador.android.model.CurrentMenu;
import at.bellador.android.util.CommonUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Calendar;

import timber.log.Timber;

public class CacheService {

    private static final String TAG = "CacheService";

    /**
     * Failures are logged and swallowed, so the caller can't tell whether the write happened.
     */
    public static void saveCurrentMenu(CurrentMenu menu)  {
        String json = new Gson().toJson(menu);

        OutputStream outputStream = null;
        try {
            File file = new File(LunchApplication.getAppContext()
                    .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "current_menu.json");
            Log.i(TAG, file.getAbsolutePath());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            // getBytes uses the platform default charset, the same one InputStreamReader uses when
            // the file is loaded.
            outputStream.write(json.getBytes());
            outputStream.flush();
        } catch (FileNotFoundException e) {
            Timber.e(e);
        } catch (IOException e) {
            Timber.e(e);
        } finally {
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Timber.e(e, "error writing cache file");
                }
            }
        }
    }

    public static CurrentMenu loadCurrentMenu() {
        // Compares against the last position stored in preferences; a missing key falls back to 0,
        // 0.
        return loadCurrentMenu(Preferences.getConfig().getFloat("latitude", 0.f), Preferences.getConfig().getFloat("longitude", 0.f));
    }

    /**
     * Returns null if the file can't be read or parsed, the version isn't 1, the saved position is
     * more than 10000 (CommonUtils.getDistance units) away, or the file was saved on another day.
     */
    public static CurrentMenu loadCurrentMenu(double lat, double lon) {
        Gson gson = new Gson();
        CurrentMenu menu = null;
        try {
            File file = new File(LunchApplication.getAppContext()
                    .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "current_menu.json");

            String json;
            try (FileInputStream fis = new FileInputStream(file)) {
                json = convertStreamToString(fis);
            }

            // Gson returns null for an empty file; that null skips the checks below and is
            // returned as is.
            menu = gson.fromJson(json, CurrentMenu.class);
        } catch (IOException | JsonParseException e) {
            Timber.e(e, "could not read file");
            return null;
        }

        if(null != menu) {

            if(menu.getVersion() != 1) {
                return null;
            }

            if(CommonUtils.getDistance(lat, lon, menu.getLatitude(), menu.getLongitude()) > 10000) {
                return null;
            }

            //find out if date is today.
            Calendar lastSavedCalendar = Calendar.getInstance();
            Calendar nowCalendar = Calendar.getInstance();

            // Same day means equal YEAR and DAY_OF_YEAR in the default time zone, so a file saved
            // at 23:50 is rejected at 00:10 the next morning.
            lastSavedCalendar.setTimeInMillis(menu.getCallDate());
            nowCalendar.setTimeInMillis(System.currentTimeMillis());

            boolean compareResult = lastSavedCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR);
            compareResult = compareResult && lastSavedCalendar.get(Calendar.DAY_OF_YEAR) == nowCalendar.get(Calendar.DAY_OF_YEAR);

            if(!compareResult) {
                return null;
            }
        }

        return menu;
    }

    /**
     * Appends a newline after every line, the last one included; closing the reader also closes
     * the stream passed in.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

}
