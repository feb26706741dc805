/*
 * Saves menus through CacheService and checks which loads return them: the position, the day of
 * the call and the version all have to fit.
 */
package at.bellador.android.rx;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlarmManager;

import at.bellador.android.model.CurrentMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheServiceTest {

    @Test
    public void onlyAMenuOfTodayNearbyAndOfVersionOneIsUsed() {
        // Nothing is saved yet, so the load is null.
        assertNull(CacheService.loadCurrentMenu(48.2, 16.37));

        CacheService.saveCurrentMenu(menu(System.currentTimeMillis(), 1));
        // Being 0.01 off in each coordinate still counts as near; being 0.11 off in latitude does
        // not.
        assertNotNull(CacheService.loadCurrentMenu(48.21, 16.38));
        assertNull(CacheService.loadCurrentMenu(48.31, 16.37));

        // A call time one day back makes the cached menu unusable.
        CacheService.saveCurrentMenu(menu(System.currentTimeMillis() - AlarmManager.INTERVAL_DAY, 1));
        assertNull(CacheService.loadCurrentMenu(48.2, 16.37));

        // A save replaces the earlier menu: the load is null although a current version-1 menu was
        // saved before.
        CacheService.saveCurrentMenu(menu(System.currentTimeMillis(), 2));
        assertNull(CacheService.loadCurrentMenu(48.2, 16.37));
    }

    /**
     * Builds a menu saved at 48.2/16.37 with the given call time and version.
     */
    private static CurrentMenu menu(long callDate, int version) {
        CurrentMenu menu = new CurrentMenu();
        menu.setCallDate(callDate);
        menu.setLatitude(48.2);
        menu.setLongitude(16.37);
        menu.setVersion(version);
        return menu;
    }
}
