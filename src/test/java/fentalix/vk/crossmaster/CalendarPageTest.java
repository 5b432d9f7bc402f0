/*
 * Drives the Calendar page of MainActivity. Days are planned straight into CAL, and the activity
 * is told through onDateSet, as SetDateDialog would do. Cells of the Caldroid grid are then found
 * and touched to check marking, the day's details, Add, erase and Go. All days are built at
 * midnight in the current month, so they fall in the month the calendar opens on.
 */
package fentalix.vk.crossmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CalendarHelper;
import com.roomorama.caldroid.DateGridFragment;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CalendarPageTest extends AppTest {
    /**
     * Read once per test instance; planned and free are both built from it.
     */
    private final Calendar today = Calendar.getInstance();
    // Two days of this month, neither of them today.
    private final long planned = day(today.get(Calendar.DAY_OF_MONTH) == 10 ? 11 : 10);
    private final long free = day(today.get(Calendar.DAY_OF_MONTH) == 20 ? 21 : 20);

    /**
     * Midnight in the default time zone, the same instant SetDateDialog stores for a picked day.
     */
    private long day(int dayOfMonth) {
        return new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), dayOfMonth)
                .getTimeInMillis();
    }

    private CaldroidFragment calendar() {
        return (CaldroidFragment) activity.getSupportFragmentManager().findFragmentById(R.id.calendar);
    }

    /** Whether the day's cell in the month shown is drawn in red. */
    private boolean marked(long millis) {
        return ((TextView) cell(millis)).getCurrentTextColor() == activity.getColor(R.color.red);
    }

    private android.view.View cell(long millis) {
        CaldroidFragment calendar = calendar();
        // The pager's current item modulo NUMBER_OF_PAGES indexes the month fragment on screen.
        DateGridFragment page = calendar.getFragments()
                .get(calendar.getDateViewPager().getCurrentItem() % CaldroidFragment.NUMBER_OF_PAGES);
        // The day's position in the grid's date list, which is also used as its child index in the
        // grid.
        int i = page.getGridAdapter().getDatetimeList()
                .indexOf(CalendarHelper.convertDateToDateTime(new java.util.Date(millis)));
        return page.getGridView().getChildAt(i);
    }

    /** Taps, or holds, the day's cell in the month shown. */
    private void touchDay(long millis, boolean longPress) {
        android.view.View cell = cell(millis);
        GridView grid = (GridView) cell.getParent();
        int i = grid.indexOfChild(cell);
        if (longPress) {
            // The listener is called directly for a long press, with the position passed as both
            // position and id.
            grid.getOnItemLongClickListener().onItemLongClick(grid, cell, i, i);
        } else {
            grid.performItemClick(cell, i, i);
        }
        settle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Writes CAL the way SetDateDialog.onDateSet does, then calls the host's listener so the
     * calendar redraws its marks.
     */
    private void plan(String name, long millis) {
        activity.calDB.saveWodDate(name, Utils.getDate(millis), millis);
        activity.onDateSet();
        settle();
    }

    /**
     * Counts the CAL rows whose date text matches that day, using the same key getDate makes.
     */
    private int calRows(long millis) {
        Cursor cursor = activity.calDB.getReadableDatabase().rawQuery(
                "SELECT NAME FROM CAL WHERE DATE = ?", new String[] {Utils.getDate(millis)});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void plannedDayIsMarkedAndSelectingItShowsItsWod() {
        showPage(PagerAdapter.CAL_POSITION);
        // Before any tap, today is selected and the button offers Add.
        assertEquals(Utils.getDate(today.getTimeInMillis()), text(R.id.day_of_wod));
        assertEquals(activity.getString(R.string.add), text(R.id.image_button));
        plan("Cindy", planned);
        assertTrue(marked(planned));
        assertFalse(marked(free));

        // Selecting a planned day loads its CAL name and then the WOD's details, and the button
        // changes to Go.
        touchDay(planned, false);
        assertEquals(Utils.getDate(planned), text(R.id.day_of_wod));
        assertEquals("Cindy", text(R.id.name_wod));
        assertEquals(activity.getString(R.string.cindy_ex), text(R.id.description_wod));
        assertEquals("AMRAP", text(R.id.type_wod));
        assertEquals("Go", text(R.id.image_button));

        // A day with no row clears the details and shows Add again.
        touchDay(free, false);
        assertEquals("", text(R.id.name_wod));
        assertEquals("", text(R.id.description_wod));
        assertEquals("", text(R.id.type_wod));
        assertEquals("Add", text(R.id.image_button));
    }

    @Test
    public void unavailableDatabasesLeaveTheDayEmptyWithAToast() {
        showPage(PagerAdapter.CAL_POSITION);
        plan("Cindy", planned);
        // Both databases become impossible to open after the row is written, so selecting the day
        // hits each load's failure path.
        makeUnavailable("cal");
        makeUnavailable("wods");
        int shown = ShadowToast.shownToastCount();
        touchDay(planned, false);
        // The day's title and then its description fail to load.
        assertEquals(shown + 2, ShadowToast.shownToastCount());
        assertEquals("Database unavailable", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.name_wod));
        assertEquals("Add", text(R.id.image_button));
    }

    @Test
    public void addStoresThePickedWodForTheDay() {
        showPage(PagerAdapter.CAL_POSITION);
        touchDay(free, false);
        activity.findViewById(R.id.image_button).performClick();
        settle();
        AlertDialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.add_wod_dialog) + " " + Utils.getDate(free),
                shadowOf(dialog).getTitle().toString());
        // Save stays off until a WOD in the list is picked.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ListView wods = dialog.findViewById(R.id.add_wod_spin);
        // The list has 12 entries, and entry 5 is picked.
        assertEquals(12, wods.getCount());
        wods.performItemClick(wods.getChildAt(5), 5, 5);
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // There is exactly one CAL row for the free day, and its cell turns red.
        assertEquals(1, calRows(free));
        assertTrue(marked(free));
    }

    @Test
    public void longPressOnADayErasesItAfterOk() {
        showPage(PagerAdapter.CAL_POSITION);
        plan("Helen", planned);
        touchDay(planned, true);
        AlertDialog dialog = latestDialog();
        // The prompt names the day by its date text.
        assertEquals("Erase " + Utils.getDate(planned) + "?",
                ((TextView) dialog.findViewById(R.id.text_delete)).getText().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // OK removes the day's rows, so the cell loses its mark.
        assertEquals(0, calRows(planned));
        assertFalse(marked(planned));
    }

    @Test
    public void goStartsTheWodOfTheDay() {
        showPage(PagerAdapter.CAL_POSITION);
        plan("DT", planned);
        touchDay(planned, false);
        activity.findViewById(R.id.image_button).performClick();
        // With a planned day selected, the button starts WodActivity with the WOD name as id and
        // the day's millis as date.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WodActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("DT", intent.getStringExtra("id"));
        assertEquals(planned, intent.getLongExtra("date", 0));
        // Go opens no AddWodDialog.
        assertNull(activity.getFragmentManager().findFragmentByTag("AddWodDialog"));
    }
}
