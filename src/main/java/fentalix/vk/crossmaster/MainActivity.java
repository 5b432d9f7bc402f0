/*
 * Hosts the app's four-page swiper and a row of navigation icons, and passes dialog callbacks on
 * to the pages. onCreate starts the ad banner, opens the three database helpers, wires the pager
 * to a PagerAdapter and the icons to pager positions, and keeps references to three of the
 * adapter's fragment instances. The dialog listener methods below then ask those kept fragments to
 * rebuild after a delete, add, date change or save, so onCreate must have run before any dialog
 * reports back.
 */
package fentalix.vk.crossmaster;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import fentalix.vk.crossmaster.database.CalDB;
import fentalix.vk.crossmaster.database.DBHelper;
import fentalix.vk.crossmaster.database.StatDB;
import fentalix.vk.crossmaster.dialog.AddWodDialog;
import fentalix.vk.crossmaster.dialog.DeleteDialog;
import fentalix.vk.crossmaster.dialog.GetDialogFragment;
import fentalix.vk.crossmaster.dialog.SetDateDialog;
import fentalix.vk.crossmaster.fragments.ListWods;
import fentalix.vk.crossmaster.fragments.StatsFragment;
import fentalix.vk.crossmaster.fragments.TopFragment;

public class MainActivity extends FragmentActivity implements
        DeleteDialog.DeleteListener, AddWodDialog.AddWodListener, SetDateDialog.SetDateListener,
        GetDialogFragment.GetDialogListener {
    /**
     * Public helpers, each created in onCreate with the application context rather than the
     * activity.
     */
    public CalDB calDB;
    public StatDB statDB;
    public DBHelper dbHelper;
    private ViewPager pager;
    private ImageView wods;
    private ImageView stats;
    private ImageView home;
    /**
     * These point at the same instances the adapter returns from getItem, so the dialog callbacks
     * below refresh the very pages the pager shows.
     */
    ListWods listWods;
    TopFragment topFragment; // top wod, calendar
    StatsFragment statsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The ads SDK is initialized before the banner's first load request is sent.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        /* Create calDB, statDB, DB */
        calDB = new CalDB(getApplicationContext());
        statDB = new StatDB(getApplicationContext());
        dbHelper = new DBHelper(getApplicationContext());
        /* Navigation icons */
        home = (ImageView)findViewById(R.id.home);
        wods = (ImageView)findViewById(R.id.wods);
        stats = (ImageView)findViewById(R.id.stats);
        ImageView info = (ImageView)findViewById(R.id.info);
        /* ViewPager configuration */
        pager = (ViewPager) findViewById(R.id.container);
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Page 0 is selected before the listener is attached, so the listener does not run for the
        // start page and the icons first show whatever the layout sets.
        pager.setCurrentItem(0);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the current page's icon turns red and the others go back to plain. The info
                // page has no coloured icon, so there all three are plain. For example, moving to
                // position 2 gives home its red date icon.
                switch (position) {
                    case PagerAdapter.INFO_POSITION: wods.setImageResource(R.drawable.ic_fitness);
                        home.setImageResource(R.drawable.ic_date);
                        stats.setImageResource(R.drawable.ic_trending);
                        break;
                    case PagerAdapter.WODS_POSITION:wods.setImageResource(R.drawable.ic_fitness_red);
                        home.setImageResource(R.drawable.ic_date);
                        stats.setImageResource(R.drawable.ic_trending);
                        break;
                    case PagerAdapter.CAL_POSITION: wods.setImageResource(R.drawable.ic_fitness);
                        home.setImageResource(R.drawable.ic_date_red);
                        stats.setImageResource(R.drawable.ic_trending);
                        break;
                    case PagerAdapter.STATS_POSITION: wods.setImageResource(R.drawable.ic_fitness);
                        home.setImageResource(R.drawable.ic_date);
                        stats.setImageResource(R.drawable.ic_trending_red);
                        break;
                    default: break;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        /* Define fragments */

        listWods = (ListWods) adapter.getItem(PagerAdapter.WODS_POSITION);
        // getItem hands back the adapter's stored fragment, not a new one, and each cast relies on
        // the constant mapping to that class in PagerAdapter.
        statsFragment = (StatsFragment) adapter.getItem(PagerAdapter.STATS_POSITION);
        topFragment = (TopFragment) adapter.getItem(PagerAdapter.CAL_POSITION);
        /* Switch pages on icon click */
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each icon jumps straight to its page, and the page change then recolours the
                // icons through the listener above.
                pager.setCurrentItem(PagerAdapter.CAL_POSITION);
            }
        });
        wods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(PagerAdapter.WODS_POSITION);
            }
        });
        stats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(PagerAdapter.STATS_POSITION);
            }
        });
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info icon is never recoloured, though it still selects page 0.
                pager.setCurrentItem(PagerAdapter.INFO_POSITION);
            }
        });
    }

    /**
     * The delete dialog reports which list it changed, so only that page rebuilds: the top WOD
     * page, the WOD list, or the stats.
     */
    @Override
    public void onTopDelete() {
        topFragment.newTop();
    }

    @Override
    public void onListDelete() {
        listWods.newListView();
    }

    @Override
    public void onStatDelete() {
        statsFragment.newStats();
    }

    /**
     * Adding a WOD and setting a date both change what the top page shows, so both rebuild it.
     */
    @Override
    public void onWodAdded() {
        topFragment.newTop();
    }

    @Override
    public void onDateSet() {
        topFragment.newTop();
    }

    /**
     * A saved WOD belongs in the list page, which is rebuilt here.
     */
    @Override
    public void onWodSaved() {
        listWods.newListView();
    }
}
