/*
 * Builds MainActivity without AppTest's paused executor and checks the pager's four pages and the
 * nav bar. Each icon moves the pager to its page and turns that icon red, and the icon of the page
 * just left goes back to plain.
 */
package fentalix.vk.crossmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import fentalix.vk.crossmaster.fragments.InfoFragment;
import fentalix.vk.crossmaster.fragments.ListWods;
import fentalix.vk.crossmaster.fragments.StatsFragment;
import fentalix.vk.crossmaster.fragments.TopFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads the resource id the ImageView's drawable was loaded from, so a swap to a red icon can
     * be compared by id.
     */
    private static int icon(MainActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startsOnInfoAndNavIconsSwitchPagesAndTurnRed() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The layout includes the ad view.
        assertNotNull(activity.findViewById(R.id.adView));
        ViewPager pager = activity.findViewById(R.id.container);
        PagerAdapter adapter = (PagerAdapter) pager.getAdapter();
        // getItem builds the pages in this order, with info first.
        assertEquals(4, adapter.getCount());
        assertEquals(InfoFragment.class, adapter.getItem(0).getClass());
        assertEquals(ListWods.class, adapter.getItem(1).getClass());
        assertEquals(TopFragment.class, adapter.getItem(2).getClass());
        assertEquals(StatsFragment.class, adapter.getItem(3).getClass());
        // The pager opens on the info page, with all three icons plain.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.ic_date, icon(activity, R.id.home));
        assertEquals(R.drawable.ic_fitness, icon(activity, R.id.wods));
        assertEquals(R.drawable.ic_trending, icon(activity, R.id.stats));

        // Each tap moves the pager to that page's position constant and turns its icon red.
        activity.findViewById(R.id.home).performClick();
        assertEquals(PagerAdapter.CAL_POSITION, pager.getCurrentItem());
        assertEquals(R.drawable.ic_date_red, icon(activity, R.id.home));
        activity.findViewById(R.id.wods).performClick();
        assertEquals(PagerAdapter.WODS_POSITION, pager.getCurrentItem());
        assertEquals(R.drawable.ic_fitness_red, icon(activity, R.id.wods));
        // Leaving the calendar page restores its plain icon.
        assertEquals(R.drawable.ic_date, icon(activity, R.id.home));
        activity.findViewById(R.id.stats).performClick();
        assertEquals(PagerAdapter.STATS_POSITION, pager.getCurrentItem());
        assertEquals(R.drawable.ic_trending_red, icon(activity, R.id.stats));
        // The info tap is checked only by the pager position and by the stats icon going back to
        // plain.
        activity.findViewById(R.id.info).performClick();
        assertEquals(PagerAdapter.INFO_POSITION, pager.getCurrentItem());
        assertEquals(R.drawable.ic_trending, icon(activity, R.id.stats));
    }
}
