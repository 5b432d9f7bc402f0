/*
 * Shows a month calendar and, for the chosen day, the WOD scheduled in the CAL table along with
 * its exercises and type from the WODS table. newTop binds the views, builds the calendar, starts
 * GetWodDates to colour every stored date and GetWodTitle for today, and installs the listeners.
 * Selecting a date reruns GetWodTitle. Its onPostExecute sets the name, starts GetWodDescription
 * for it, and sets the button label, which later decides between opening WodActivity and opening
 * AddWodDialog. dateOfWod holds the selected day in milliseconds, and that value is what the
 * button hands on.
 */
package fentalix.vk.crossmaster.fragments;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import fentalix.vk.crossmaster.R;
import fentalix.vk.crossmaster.Utils;
import fentalix.vk.crossmaster.WodActivity;
import fentalix.vk.crossmaster.database.CalDB;
import fentalix.vk.crossmaster.database.DBHelper;
import fentalix.vk.crossmaster.dialog.AddWodDialog;
import fentalix.vk.crossmaster.dialog.DeleteDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TopFragment extends Fragment {
    private TextView tvWodName;
    private TextView tvWodDesc;
    private TextView tvWodType;
    private TextView tvWodDay;
    /**
     * A new instance is created by caldroid() on every newTop call and placed into R.id.calendar.
     */
    private CaldroidFragment caldroidFragment;
    /**
     * Holds the selected day as epoch milliseconds. It is set to now at start and to the tapped
     * date on selection, and the button reads it.
     */
    private long dateOfWod;

    private TopFragmentListener fragmentListener;
    /**
     * Declares a callback that takes a WOD name and a date in milliseconds.
     */
    public interface TopFragmentListener {
        void wodClicked(String name, long date);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_top, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        View view = getView();
        if (view != null) {
            // Runs on each onStart, so every return to the fragment rebuilds the calendar and
            // reloads today's WOD.
            newTop();
        }
    }

    /**
     * Kept as a field because GetWodTitle.onPostExecute changes its label after the query
     * finishes.
     */
    Button button;

    public void newTop() {
        // Relies on getView being non-null, which onStart checks before calling.
        View view = getView();

        button = (Button) view.findViewById(R.id.image_button);
        tvWodName = (TextView) view.findViewById(R.id.name_wod);
        tvWodDay = (TextView) view.findViewById(R.id.day_of_wod);
        tvWodDesc = (TextView) view.findViewById(R.id.description_wod);
        tvWodType = (TextView) view.findViewById(R.id.type_wod);
        // Must run before setCaldroidListener and the transaction below, since both use
        // caldroidFragment.
        caldroid();
        new GetWodDates().execute();
        tvWodDay.setText(Utils.getDate(Calendar.getInstance().getTimeInMillis()));
        dateOfWod = Calendar.getInstance().getTimeInMillis();
        // Looks up today's WOD by the string from Utils.getDate, which must equal a stored DATE
        // value for a row to be found.
        new GetWodTitle().execute(Utils.getDate(Calendar.getInstance().getTimeInMillis()));
        CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                // Runs the same lookup for the tapped day. The label and dateOfWod change at once,
                // while the name arrives when the task finishes.
                new GetWodTitle().execute(Utils.getDate(date.getTime()));
                tvWodDay.setText(Utils.getDate(date.getTime()));
                dateOfWod = date.getTime();
            }

            @Override
            public void onCaldroidViewCreated() {
            }

            @Override
            public void onLongClickDate(Date date, View view) {
                super.onLongClickDate(date, view);
                // A long press on a date opens DeleteDialog with the code 1 and the date as text.
                DialogFragment dialogFragment = DeleteDialog.newInstance(1, Utils.getDate(date.getTime()));
                FragmentManager fm = getActivity().getFragmentManager();
                dialogFragment.show(fm, "DeleteDialog");
            }
        };
        caldroidFragment.setCaldroidListener(listener);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label acts as its state: GetWodTitle sets it to go when a name was
                // found and to add otherwise.
                if(button.getText().equals(getResources().getString(R.string.go)))
                {
                    Intent intent = new Intent(getActivity(), WodActivity.class);
                    // The WOD name is sent as the extra "id", with the selected day's milliseconds
                    // as "date".
                    intent.putExtra("id", tvWodName.getText().toString());
                    intent.putExtra("date", dateOfWod);
                    startActivity(intent);
                }
                else
                {
                    // Passes the selected day both as text and as milliseconds.
                    DialogFragment dialogFragment =
                            AddWodDialog.newInstance(Utils.getDate(dateOfWod), dateOfWod);
                    FragmentManager fm = getActivity().getFragmentManager();
                    dialogFragment.show(fm, "AddWodDialog");
                }
            }
        });
        try {
            // Replaces whatever is in R.id.calendar with the newly built calendar, using the
            // fragment manager that holds this fragment; any exception is reduced to a short
            // toast.
            FragmentTransaction t = this.getFragmentManager().beginTransaction();
            t.replace(R.id.calendar, caldroidFragment);
            t.commit();
        } catch (Exception e) {
            Toast.makeText(getContext(), "Oops!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new CaldroidFragment that opens on the current month, with weeks starting on
     * Monday.
     */
    public void caldroid() {
        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();
        caldroidFragment = new CaldroidFragment();
        args.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.MONDAY);
        // Calendar.MONTH counts from 0, so 1 is added to give a month from 1 to 12; for example,
        // March is 2 in Calendar and is passed as 3.
        args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
        args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
        args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefaultDark);
        args.putBoolean(CaldroidFragment.SQUARE_TEXT_VIEW_CELL, false);
        args.putBoolean(CaldroidFragment.ENABLE_CLICK_ON_DISABLED_DATES, true);
        caldroidFragment.setArguments(args);
    }

    private void getDesc(String name) {
        new GetWodDescription().execute(name);
    }

    /**
     * Looks up the exercises and type for a WOD name in WODS. Both default to empty strings when
     * no row matches or the query fails.
     */
    private class GetWodDescription extends AsyncTask<String, Void, String[]> {

        @Override
        protected String[] doInBackground(String... strings) {
            String name = strings[0];
            String description = "";
            String type = "";
            try {
                SQLiteOpenHelper dbHelper = new DBHelper(getActivity());
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor cursor = db.query("WODS",
                        new String[] {"_id", "NAME", "EXERCISES", "MINUTES", "TYPE"},
                        "NAME = ?", new String[]{name}, null, null, null);
                // If several rows share the name, only the first one is used.
                if (cursor.moveToFirst()) {   //если запрос выполнен
                    description = cursor.getString(cursor.getColumnIndex("EXERCISES"));
                    // TYPE is read as a string here, so onPostExecute compares it against the text
                    // of each code.
                    type = cursor.getString(cursor.getColumnIndex("TYPE"));
                }
                cursor.close();
                db.close();
            } catch(SQLiteException e) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "Database unavailable", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return new String[] {description, type};
        }

        @Override
        protected void onPostExecute(String[] s) {
            super.onPostExecute(s);
            tvWodDesc.setText(s[0]);
            // The strings "1" to "4" map to string resources; anything else, including the empty
            // default, clears the type label.
            if (s[1].equals("1")) tvWodType.setText(R.string.emom);
            else if(s[1].equals("2")) tvWodType.setText(R.string.amrap);
            else if(s[1].equals("3")) tvWodType.setText(R.string.tabata);
            else if(s[1].equals("4"))tvWodType.setText(R.string.for_time);
            else tvWodType.setText("");

        }
    }

    /**
     * Finds the WOD name stored in CAL for the given date string, returning the empty string when
     * nothing matches or the database throws.
     */
    private class GetWodTitle extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            String name = "";
            String date = strings[0];
            try {
                SQLiteOpenHelper calDB = new CalDB(getActivity());
                SQLiteDatabase db = calDB.getReadableDatabase();
                Cursor cursor = db.query("CAL", new String[] {"_id", "NAME", "DATE"},
                        "DATE = ?", new String[]{date}, null, null, null);
                if (cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex("NAME"));
                }
                cursor.close();
                db.close();
            } catch(SQLiteException e) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "Database unavailable", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return name;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The name is set first because the button choice below reads tvWodName's length; for
            // example, an empty result gives length 0 and the add label.
            tvWodName.setText(s);
            // Chains the description lookup off the found name, so it starts only after the title
            // is known.
            getDesc(s);
            if (tvWodName.length() != 0){
                button.setText(getResources().getString(R.string.go));
            }
            else {
                button.setText(getResources().getString(R.string.add));
            }
            caldroidFragment.refreshView();
        }
    }

    /**
     * Collects the CALDATE millisecond value of every CAL row as a Date for highlighting.
     */
    private class GetWodDates extends AsyncTask<Void, Void, List<Date>> {

        @Override
        protected List<Date> doInBackground(Void... voids) {
            List<Date> dates = new ArrayList<>();
            try {
                 SQLiteOpenHelper calDB = new CalDB(getActivity());
                 SQLiteDatabase db = calDB.getReadableDatabase();
                 Cursor cursor = db.query("CAL", new String[] {"_id", "CALDATE"},
                 null, null, null, null, null);
                 // moveToFirst guards the do-while, so an empty table yields an empty list instead
                 // of reading a nonexistent row.
                 if (cursor.moveToFirst()) {
                     do {
                         long dateInMilliseconds = cursor.getLong(cursor.getColumnIndex("CALDATE"));
                         Date date = new Date(dateInMilliseconds);
                         dates.add(date);
                     } while(cursor.moveToNext());
                 }
                 cursor.close();
                 db.close();
            } catch(SQLiteException e) {
                 getActivity().runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         Toast.makeText(getActivity(), "Database unavailable", Toast.LENGTH_SHORT).show();
                     }
                 });
            }
            return dates;
        }

        @Override
        protected void onPostExecute(List<Date> dates) {
            super.onPostExecute(dates);
            // Each stored date gets the red text colour, and refreshView redraws the grid so the
            // colour shows.
            for (int i = 0; i < dates.size(); i++) {
                Date date = dates.get(i);
                caldroidFragment.setTextColorForDate(R.color.red, date);
                caldroidFragment.refreshView();
            }
        }
    }


}
