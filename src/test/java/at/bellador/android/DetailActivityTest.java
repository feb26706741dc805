package at.bellador.android;

import static at.bellador.android.TestSupport.VIENNA_LAT;
import static at.bellador.android.TestSupport.VIENNA_LON;
import static at.bellador.android.TestSupport.launchAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        list = launchAt(VIENNA_LAT, VIENNA_LON).findViewById(R.id.menu_list);
    }

    @Test
    public void showsTheRestaurantWithItsOpeningTimesGroupedBySpan() throws Exception {
        DetailActivity activity = openDetail(0);

        assertEquals("Gasthaus Stephansplatz", text(activity, R.id.name));
        assertEquals("Stephansplatz 3, Wien", text(activity, R.id.address));
        assertEquals(TestSupport.text(list, 0, R.id.menu), text(activity, R.id.menu));
        assertEquals(activity.getPresenter().getDateFormatted(), text(activity, R.id.date));
        assertEquals(new HashSet<>(Arrays.asList("Monday - Friday", "11:00 - 14:00", "Saturday", "11:00 - 15:00")),
                new HashSet<>(Arrays.asList(text(activity, R.id.opening_times).split("\n"))));
        assertTrue(text(activity, R.id.opening_times).contains("Saturday\n11:00 - 15:00"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content).getVisibility());
    }

    @Test
    public void aRestaurantWithoutOpenTimesShowsNoOpeningTimes() throws Exception {
        DetailActivity activity = openDetail(2);

        assertEquals("Mensa Karlsplatz", text(activity, R.id.name));
        assertEquals(View.GONE, activity.findViewById(R.id.opening_times_block).getVisibility());
    }

    @Test
    public void leavingTheScreenAtOnceDropsItsLoadAndItsDelayedContent() throws Exception {
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            list.getChildAt(0).performClick();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
            controller.destroy();
            io.triggerActions();
            TestSupport.idleFor(600);

            assertNull(controller.get().getPresenter().getMenu());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    /** Clicks the row and starts the detail screen with the intent that the click sent. */
    private DetailActivity openDetail(int row) throws InterruptedException {
        list.getChildAt(row).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> activity.getPresenter().getMenu() != null);
        TestSupport.idleFor(600);
        return activity;
    }

    private static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
