/*
 * Drives the WODs page of the activity under Robolectric and checks what the user sees, using the
 * activity, controller and dialog helpers inherited from AppTest. Each test first calls list() so
 * the pager is on the WODs page, then acts through the ListView, its dialogs or the activity
 * lifecycle. It calls settle() after every action that opens a dialog and before latestDialog().
 * Results are read back from the adapter's row maps, the latest toast or the CAL table of calDB.
 */
package fentalix.vk.crossmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WodsPageTest extends AppTest {

    /**
     * Selects the WODs page before the lookup so that wod_list exists, and returns the same
     * ListView that later assertions re-read after edits.
     */
    private ListView list() {
        showPage(PagerAdapter.WODS_POSITION);
        return activity.findViewById(R.id.wod_list);
    }

    /**
     * Each adapter item is a Map keyed by column name. String.valueOf turns a missing key into the
     * text "null" instead of throwing.
     */
    private static String row(ListView list, int i, String key) {
        return String.valueOf(((Map<?, ?>) list.getItemAtPosition(i)).get(key));
    }

    /**
     * Linear scan by title that returns -1 when no row matches, which the delete test uses to
     * prove a row is gone.
     */
    private static int find(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (row(list, i, "title").equals(name)) return i;
        }
        return -1;
    }

    @Test
    public void infoPageShowsHowToUseTheApp() {
        // The lookup is scoped to the container and makes no showPage call, so it relies on
        // info_text being attached under the container from the start.
        TextView text = (TextView) ((android.view.ViewGroup) activity.findViewById(R.id.container))
                .findViewById(R.id.info_text);
        assertEquals(activity.getString(R.string.info_text), text.getText().toString());
    }

    @Test
    public void listShowsTheTwelveSeededWodsWithTheirTypes() {
        ListView list = list();
        // Indices 0, 2, 8 and 11 sample each of the four types in seed order.
        assertEquals(12, list.getCount());
        assertEquals("Nasty Girls", row(list, 0, "title"));
        assertEquals("For time", row(list, 0, "type"));
        assertEquals("AMRAP", row(list, 2, "type"));
        assertEquals("EMOM", row(list, 8, "type"));
        assertEquals("TABATA", row(list, 11, "type"));
        assertEquals("Cindy", row(list, 2, "title"));
        // getChildAt counts visible child views, so index 0 is adapter position 0 only while the
        // list is scrolled to its top.
        View first = list.getChildAt(0);
        assertEquals(activity.getString(R.string.nasty_girls_ex),
                ((TextView) first.findViewById(R.id.item_description)).getText().toString());
        assertEquals(R.drawable.ic_logo, shadowOf(((android.widget.ImageView)
                first.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unavailableDatabaseShowsAToastAndAnEmptyList() {
        ListView list = list();
        makeUnavailable("wods");
        // Cycling through restart makes the page reload its data from the database that was just
        // made unavailable.
        controller.pause().stop().restart().start().resume();
        settle();
        assertEquals("Database unavailable", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getCount());
    }

    @Test
    public void newWodIsSavedOnlyWithANameAndShowsAtOnce() {
        ListView list = list();
        activity.findViewById(R.id.btn_wod).performClick();
        settle();
        AlertDialog dialog = latestDialog();
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ((EditText) dialog.findViewById(R.id.get_wod_name)).setText("Fran");
        ((EditText) dialog.findViewById(R.id.get_wod_exercises)).setText("21-15-9");
        ((EditText) dialog.findViewById(R.id.get_wod_minutes)).setText("7");
        ((Spinner) dialog.findViewById(R.id.get_wod_type)).setSelection(1);
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(13, list.getCount());
        assertEquals("Fran", row(list, 12, "title"));
        assertEquals("AMRAP", row(list, 12, "type"));
    }

    @Test
    public void longPressDeletesOnlyAfterOkAndOpensNoDateDialog() {
        ListView list = list();
        int cindy = find(list, "Cindy");
        View rowView = list.getChildAt(cindy);
        float x = rowView.getWidth() / 2f;
        float y = rowView.getTop() + rowView.getHeight() / 2f;
        // Builds a real long press at the row's centre. With Android's default 500 ms long-press
        // and 100 ms tap timeouts, the looper advances 700 ms so the long-press callback fires
        // before ACTION_UP.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper())
                .idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100));
        long up = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        // No SetDateDialog fragment shows that the long press did not also count as an item click.
        assertNull(activity.getFragmentManager().findFragmentByTag("SetDateDialog"));
        AlertDialog dialog = latestDialog();
        assertEquals("Delete Cindy?",
                ((TextView) dialog.findViewById(R.id.text_delete)).getText().toString());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(12, list.getCount());

        // The second round calls the listener directly instead of synthesizing touches, passing
        // the position as the id too.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(cindy), cindy, cindy);
        settle();
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(11, list.getCount());
        assertEquals(-1, find(list, "Cindy"));
    }

    @Test
    public void datePickedForAWodLandsInCal() {
        ListView list = list();
        list.performItemClick(list.getChildAt(3), 3, 3);
        settle();
        DatePickerDialog dialog = (DatePickerDialog) latestDialog();
        // Months are zero-based, so 11 is December. Row 3 is expected to be "Nate".
        dialog.updateDate(2026, 11, 24);
        click(dialog, DatePickerDialog.BUTTON_POSITIVE);
        // Local midnight of the picked day. CAL keeps it both as millis in CALDATE and as
        // Utils.getDate text in DATE.
        long day = new GregorianCalendar(2026, 11, 24).getTimeInMillis();
        Cursor cursor = activity.calDB.getReadableDatabase()
                .rawQuery("SELECT NAME, DATE, CALDATE FROM CAL", null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Nate", cursor.getString(0));
        assertEquals(Utils.getDate(day), cursor.getString(1));
        assertEquals(day, cursor.getLong(2));
        cursor.close();
    }
}
