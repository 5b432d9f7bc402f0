/*
 * Supplies the main pager's four pages from fragments built once, together with the adapter. It
 * returns the same instance for a position every time it is asked. MainActivity uses the position
 * constants for icon clicks, for recolouring and to fetch these instances for its callbacks.
 */
package fentalix.vk.crossmaster;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fentalix.vk.crossmaster.fragments.InfoFragment;
import fentalix.vk.crossmaster.fragments.ListWods;
import fentalix.vk.crossmaster.fragments.StatsFragment;
import fentalix.vk.crossmaster.fragments.TopFragment;

public class PagerAdapter extends FragmentPagerAdapter {

    public static final int INFO_POSITION = 0; //info
    public static final int WODS_POSITION = 1; //list of wods
    public static final int CAL_POSITION = 2; //top wod, calendar
    public static final int STATS_POSITION = 3; //stats

    private InfoFragment infoFragment = new InfoFragment();
    private ListWods listWods = new ListWods();
    private TopFragment topFragment = new TopFragment();
    private StatsFragment statsFragment = new StatsFragment();

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 3 match no case and return null.
        Fragment fragment = null;
        switch (position) {
            case INFO_POSITION: fragment = infoFragment;
            break;
            case WODS_POSITION: fragment = listWods;
            break;
            case CAL_POSITION: fragment = topFragment;
            break;
            case STATS_POSITION: fragment = statsFragment;
            break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must equal the number of position constants, which run from 0 to 3.
        return 4;
    }
}
