/*
 * Fills statDB directly, then opens the Stats page. It checks the name list, the graph
 * StatsActivity draws for a tapped name, and deletion by long press. savedResults stores one
 * name's results out of date order, so the graph test shows that points are ordered by date, not
 * by insertion.
 */
package fentalix.vk.crossmaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.LabelFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.util.Iterator;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StatsTest extends AppTest {
    /**
     * Milliseconds in a day, used to space the saved results.
     */
    private static final long DAY = 86400000L;
    /**
     * A fixed start instant in epoch millis.
     */
    private static final long FIRST = 1764547200000L;

    /** Helen three times, saved out of date order, and Cindy once. */
    private ListView savedResults() {
        activity.statDB.saveResult("Helen", FIRST + 2 * DAY, 700, 1);
        activity.statDB.saveResult("Helen", FIRST, 3725, 1);
        activity.statDB.saveResult("Helen", FIRST + DAY, 650, 1);
        activity.statDB.saveResult("Cindy", FIRST, 1200, 1);
        showPage(PagerAdapter.STATS_POSITION);
        return activity.findViewById(R.id.lv_stats);
    }

    @Test
    public void listShowsOneLinePerNameAndIsCurrentWhenTheScreenComesBack() {
        ListView list = savedResults();
        // One line per name, with Cindy before Helen.
        assertEquals(2, list.getCount());
        assertEquals("Cindy", list.getItemAtPosition(0));
        assertEquals("Helen", list.getItemAtPosition(1));
        // Added while the page is already loaded; the lifecycle round trip below must make the
        // list pick it up.
        activity.statDB.saveResult("DT", FIRST, 300, 1);
        // Pause through resume, as when the user leaves the screen and comes back.
        controller.pause().stop().restart().start().resume();
        settle();
        assertEquals(3, ((ListView) activity.findViewById(R.id.lv_stats)).getCount());
    }

    @Test
    public void tapOpensTheGraphOfThatNameInDateOrder() {
        ListView list = savedResults();
        // Tapping Helen starts StatsActivity, and that intent is then used to build it.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StatsActivity.class.getName(), intent.getComponent().getClassName());
        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class, intent).setup().get();
        GraphView graph = stats.findViewById(R.id.barChart);
        assertEquals("Helen", graph.getTitle());
        Iterator<DataPoint> points = ((LineGraphSeries<DataPoint>) graph.getSeries().get(0))
                .getValues(0, 2);
        assertEquals(3725, points.next().getY(), 0);
        assertEquals(650, points.next().getY(), 0);
        assertEquals(700, points.next().getY(), 0);
        LabelFormatter labels = graph.getGridLabelRenderer().getLabelFormatter();
        // The x labels map point indexes back to date text.
        assertEquals(Utils.getDate(FIRST), labels.formatLabel(0, true));
        assertEquals(Utils.getDate(FIRST + 2 * DAY), labels.formatLabel(2, true));
        // The y labels are h:mm:ss, so 3725 seconds is 1 hour, 2 minutes and 5 seconds.
        assertEquals("1:02:05", labels.formatLabel(3725, false));
        // A measure, layout and draw at 480 by 320 runs the graph's drawing code, and the test
        // fails if any of it throws.
        graph.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        graph.layout(0, 0, 480, 320);
        graph.draw(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));

        list.performItemClick(list.getChildAt(0), 0, 0);
        stats = Robolectric.buildActivity(StatsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        graph = stats.findViewById(R.id.barChart);
        assertEquals("Cindy", graph.getTitle());
        // Cindy's single result is the only point, at x 0.
        assertEquals(1200, ((DataPoint) graph.getSeries().get(0).getValues(0, 0).next()).getY(), 0);
    }

    @Test
    public void longPressDeletesThatNamesResultsAfterOk() {
        ListView list = savedResults();
        // A long press on Helen calls the listener directly.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        settle();
        AlertDialog dialog = latestDialog();
        assertEquals("Delete Helen?",
                ((TextView) dialog.findViewById(R.id.text_delete)).getText().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // After OK, the same ListView shows only Cindy, and only Cindy's row is left in STATS.
        assertEquals(1, list.getCount());
        assertEquals("Cindy", list.getItemAtPosition(0));
        Cursor cursor = activity.statDB.getReadableDatabase().rawQuery("SELECT NAME FROM STATS", null);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }
}
