/*
 * Checks how the detail presenter formats opening times parsed from JSON: the entry with weekday 0
 * gives a Monday line, and the entry without a weekday gives a Monday to Sunday line, each
 * followed by its hours.
 */
package at.bellador.android.mvp.presenter;

import static org.junit.Assert.assertEquals;

import at.bellador.android.model.Menu;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailViewPresenterTest {

    @Test
    public void anOpenTimeWithoutWeekdayCountsForEveryDay() {
        DetailViewPresenter presenter = new DetailViewPresenter();
        presenter.mMenu = new Gson().fromJson("{\"restaurant\": {\"openTimes\": ["
                + "{\"weekday\": 0, \"openHour\": 11, \"openMinute\": 0, \"closeHour\": 14, \"closeMinute\": 0},"
                + "{\"openHour\": 11, \"openMinute\": 30, \"closeHour\": 15, \"closeMinute\": 0}]}}", Menu.class);

        // The output lines are compared as a set, so their order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("Monday", "11:00 - 14:00", "Monday - Sunday", "11:30 - 15:00")),
                new HashSet<>(Arrays.asList(presenter.getOpeningTimesFormatted().split("\n"))));
    }
}
