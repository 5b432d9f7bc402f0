/*
 * Wraps a DatePickerDialog that opens on today's date. newInstance puts the WOD name in the
 * arguments, and onCreateDialog reads it back for the title. onDateSet writes the CAL row through
 * the host's calDB, then calls onDateSet on the host so it can redraw.
 */
package fentalix.vk.crossmaster.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import fentalix.vk.crossmaster.MainActivity;
import fentalix.vk.crossmaster.Utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Picks a day for one workout and stores it in CAL, so that the calendar marks that day.
 */
public class SetDateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {
  private String name;
  private SetDateListener listener;
  public MainActivity activity;

  public interface SetDateListener {
    public void onDateSet();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      listener = (SetDateListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement SetDateListener");
    }
  }

  /**
   * Unlike a field, arguments are restored when the fragment is recreated, so the name survives
   * that.
   */
  public static SetDateDialog newInstance(String name) {
    SetDateDialog setDateDialog = new SetDateDialog();
    Bundle args = new Bundle();
    args.putString("name", name);
    setDateDialog.setArguments(args);
    return setDateDialog;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The host must also be a MainActivity, because OK writes through its calDB.
    activity = (MainActivity) getActivity();
    name = getArguments().getString("name");
    Calendar today = Calendar.getInstance();
    // Calendar.MONTH is zero-based, which is what DatePickerDialog expects and also what it passes
    // back to onDateSet.
    DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, today.get(Calendar.YEAR),
        today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    dialog.setTitle(name);
    return dialog;
  }

  /**
   * Stores the picked day as text and as the millis of its start, which the calendar marks.
   */
  @Override
  public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
    // This is midnight in the default time zone, the same instant CalendarPageTest builds with
    // day(). The stored millis and the date text therefore name the same day.
    long day = new GregorianCalendar(year, month, dayOfMonth).getTimeInMillis();
    activity.calDB.saveWodDate(name, Utils.getDate(day), day);
    listener.onDateSet();
  }
}
