/*
 * Adds picked places to LastSearches and loads them again from the context to check what is kept.
 * The newest comes first, a place picked again moves to the front instead of repeating, and a
 * place with the same name at other coordinates counts as a new entry.
 */
package at.bellador.locationsearchactivity.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.location.Address;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LastSearchesTest {

    @Test
    public void keepsThePickedPlacesNewestFirstWithoutRepeatsAcrossStarts() {
        Context context = RuntimeEnvironment.getApplication();
        LastSearches lastSearches = LastSearches.load(context);
        lastSearches.addLocationResult(place("Graz", 47.07, 15.44), context);
        lastSearches.addLocationResult(place("Linz", 48.31, 14.29), context);
        // Same name and coordinates as the first pick: Graz moves ahead of Linz, giving Graz
        // 47.07, Linz 48.31.
        lastSearches.addLocationResult(place("Graz", 47.07, 15.44), context);
        // Same name at other coordinates: a new entry goes in front, so the list becomes Graz
        // 47.1, Graz 47.07, Linz 48.31.
        lastSearches.addLocationResult(place("Graz", 47.1, 15.4), context);

        // A fresh load from the context shows that the list was stored, not only held in memory.
        assertEquals(Arrays.asList("Graz 47.1", "Graz 47.07", "Linz 48.31"), names(LastSearches.load(context)));
    }

    /**
     * Each name carries its latitude, so the two Graz entries can be told apart.
     */
    private static List<String> names(LastSearches lastSearches) {
        List<String> names = new ArrayList<>();
        for (LocationResult result : lastSearches.getLastLocationResults()) {
            names.add(result.getName() + " " + result.getLatitude());
        }
        return names;
    }

    private static LocationResult place(String name, double lat, double lon) {
        Address address = new Address(Locale.GERMAN);
        address.setFeatureName(name);
        address.setLatitude(lat);
        address.setLongitude(lon);
        return new LocationResult(address);
    }
}
