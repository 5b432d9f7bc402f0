/*
 * Starts WodActivity with a WOD name and a fixed day, then runs the watches on Robolectric's
 * paused main looper. idleFor moves that looper's clock forward, so tick times are exact. The
 * tests check which watch each WOD type gets, what each watch shows at chosen seconds, and that
 * reaching the end opens the save dialog with the time and the day. They also check that only Save
 * writes a STATS row.
 */
package fentalix.vk.crossmaster;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.widget.Spinner;
import android.widget.TextView;

import fentalix.vk.crossmaster.database.StatDB;
import fentalix.vk.crossmaster.watch.AmrapFragment;
import fentalix.vk.crossmaster.watch.EmomFragment;
import fentalix.vk.crossmaster.watch.StopwatchFragment;
import fentalix.vk.crossmaster.watch.TabataFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WodActivityTest {
    /**
     * A fixed day in epoch millis, passed as the date extra and expected back in STATS.
     */
    private static final long DAY = 1765843200000L;
    private WodActivity activity;

    /** Opens the WOD as the Calendar page's Go does. */
    private void open(String name) {
        Intent intent = new Intent().putExtra("id", name).putExtra("date", DAY);
        activity = Robolectric.buildActivity(WodActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    private Fragment watch() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.watch_container);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void press() {
        activity.findViewById(R.id.watch_button).performClick();
        // Idling runs the tasks already due but leaves the first tick, one second ahead, waiting.
        shadowOf(getMainLooper()).idle();
    }

    private void run(int seconds) {
        // Moves the looper clock forward by that many seconds, running every tick that falls due
        // on the way.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The SaveWodDialog the watch's end opened, with the time it shows. */
    private AlertDialog saveDialog(String time) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the time as h:mm:ss and the day as getDate text.
        assertEquals(time, ((TextView) dialog.findViewById(R.id.wod_number)).getText().toString());
        assertEquals(Utils.getDate(DAY),
                ((TextView) dialog.findViewById(R.id.wod_date)).getText().toString());
        return dialog;
    }

    @Test
    public void eachTypeShowsItsOwnWatchAnewOnEachDelay() {
        open("Nasty Girls");
        assertEquals("Nasty Girls", text(R.id.name_wod_main));
        assertEquals(activity.getString(R.string.nasty_girls_ex), text(R.id.description_wod_main));
        assertEquals("For time", text(R.id.type_wod_main));
        // A For time WOD gets the stopwatch.
        assertEquals(StopwatchFragment.class, watch().getClass());
        Fragment first = watch();
        Spinner spinner = activity.findViewById(R.id.spinner_watch);
        assertEquals(4, spinner.getCount());
        // Choosing another spinner entry puts in a new fragment of the same class.
        spinner.setSelection(2);
        shadowOf(getMainLooper()).idle();
        assertNotSame(first, watch());
        assertEquals(StopwatchFragment.class, watch().getClass());

        open("Cindy");
        assertEquals("AMRAP", text(R.id.type_wod_main));
        assertEquals(AmrapFragment.class, watch().getClass());
        open("EMOM 12");
        assertEquals("EMOM", text(R.id.type_wod_main));
        assertEquals(EmomFragment.class, watch().getClass());
        open("Tabata 8");
        assertEquals("Tabata", text(R.id.type_wod_main));
        assertEquals(TabataFragment.class, watch().getClass());
    }

    @Test
    public void amrapCountsDownToZeroAndEndsByItself() {
        open("Cindy");
        press();
        // With the default spinner entry, the countdown shows the full 20 minutes at once, so
        // there is no delay.
        assertEquals("20:00", text(R.id.watch_time));
        run(65);
        // 1200 minus 65 is 1135 seconds, which is 18:55.
        assertEquals("18:55", text(R.id.watch_time));
        run(20 * 60 - 65);
        assertEquals("00:00", text(R.id.watch_time));
        // At 1200 seconds the watch ends by itself and offers to save 20 minutes.
        saveDialog("0:20:00");
    }

    @Test
    public void emomShowsTheMinuteAndItsSecondsLeft() {
        open("EMOM 10");
        press();
        assertEquals("Minute 1", text(R.id.watch_info));
        // At 0 seconds, current is 0, so 60 seconds are left in Minute 1.
        assertEquals("01:00", text(R.id.watch_time));
        run(61);
        assertEquals("Minute 2", text(R.id.watch_info));
        assertEquals("00:59", text(R.id.watch_time));
        run(10 * 60 - 61);
        // At 600 seconds, current is capped at 9, so Minute 10 stays shown with 0 seconds left.
        assertEquals("Minute 10", text(R.id.watch_info));
        saveDialog("0:10:00");
    }

    @Test
    public void tabataAlternatesWorkAndRestByRound() {
        open("Tabata 8");
        press();
        run(25);
        // 25 seconds falls in round 0, past its 20 seconds of work, so 5 seconds of rest are left.
        assertEquals("Round 1: rest", text(R.id.watch_info));
        assertEquals("00:05", text(R.id.watch_time));
        run(10);
        assertEquals("Round 2: work", text(R.id.watch_info));
        assertEquals("00:15", text(R.id.watch_time));
        run(8 * 60 - 35);
        // At 480 seconds, round is capped at 15, which shows as Round 16 rest.
        assertEquals("Round 16: rest", text(R.id.watch_info));
        saveDialog("0:08:00");
    }

    private int stats() {
        // Reads STATS through a fresh StatDB and, if there is a row, checks the first row's name,
        // date and seconds.
        Cursor cursor = new StatDB(activity).getReadableDatabase()
                .rawQuery("SELECT NAME, DATE, NUMBER FROM STATS", null);
        int count = cursor.getCount();
        if (cursor.moveToFirst()) {
            assertEquals("Helen", cursor.getString(0));
            assertEquals(DAY, cursor.getLong(1));
            assertEquals(42, cursor.getLong(2));
        }
        cursor.close();
        return count;
    }

    @Test
    public void stopwatchCountsUpAfterTheDelayAndSaveStoresTheResultButCancelNone() {
        open("Helen");
        ((Spinner) activity.findViewById(R.id.spinner_watch)).setSelection(1);
        shadowOf(getMainLooper()).idle();
        press();
        // During the delay, the count falls from 5 with the get-ready text.
        assertEquals("00:05", text(R.id.watch_time));
        assertEquals(activity.getString(R.string.get_ready), text(R.id.watch_info));
        run(5);
        // Once the 5 seconds pass, the stopwatch stands at 0.
        assertEquals("00:00", text(R.id.watch_time));
        run(42);
        assertEquals("00:42", text(R.id.watch_time));
        press();
        AlertDialog dialog = saveDialog("0:00:42");
        assertEquals("Helen", ((TextView) dialog.findViewById(R.id.wod_name)).getText().toString());
        // Cancel writes no row and shows no toast.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, stats());
        assertNull(ShadowToast.getLatestToast());

        press();
        // Start again, wait through the delay and 42 more seconds, then stop.
        run(5 + 42);
        press();
        saveDialog("0:00:42").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Save writes one row, Helen on DAY with 42, and confirms it with a toast.
        assertEquals(1, stats());
        assertEquals(activity.getString(R.string.wod_saved), ShadowToast.getTextOfLatestToast());
    }
}
