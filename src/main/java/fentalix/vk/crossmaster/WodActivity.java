/*
 * Shows one workout and runs a timer for it. onCreate looks up the WODS row whose NAME equals the
 * "id" extra, fills in the title and exercise text, and labels the type. For types 1 to 4 it
 * attaches a spinner listener that turns the chosen item into a start offset. The listener builds
 * a fresh timer fragment from that offset, the workout's minutes, its name and the "date" extra,
 * and swaps it into the watch container. Any other type leaves the type text as the layout has it
 * and attaches no listener, so no timer appears.
 */
package fentalix.vk.crossmaster;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import fentalix.vk.crossmaster.database.DBHelper;
import fentalix.vk.crossmaster.database.StatDB;
import fentalix.vk.crossmaster.watch.AmrapFragment;
import fentalix.vk.crossmaster.watch.EmomFragment;
import fentalix.vk.crossmaster.watch.StopwatchFragment;
import fentalix.vk.crossmaster.watch.TabataFragment;

public class WodActivity extends FragmentActivity {

	private String wodName;
	private Cursor cursor;
	private SQLiteDatabase db;
	private String name;
	private String description;
	private long dateOfWod;
	private int type;
	/**
	 * Read from the MINUTES column and passed to the EMOM, AMRAP and Tabata timers.
	 */
	public int minute;
	/**
	 * Last offset chosen in the spinner. Items 0 to 3 map to 0, 5, 10 and 15, and any other item
	 * keeps the previous value.
	 */
	private int start;
	TextView title;
	TextView exercises;
	TextView wodType;
	Spinner spinner;
	public StatDB statDB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wod);
		title = (TextView)findViewById(R.id.name_wod_main);
		exercises = (TextView)findViewById(R.id.description_wod_main);
		wodType = (TextView)findViewById(R.id.type_wod_main);
		spinner = (Spinner)findViewById(R.id.spinner_watch);
		statDB = new StatDB(getApplicationContext());

		Intent intent = getIntent();
		// The "id" extra holds the WOD's name, not a row id, and is matched against NAME.
		wodName = intent.getStringExtra("id");
		dateOfWod = intent.getLongExtra("date", 0);
		SQLiteOpenHelper dbHelper = new DBHelper(this);

		db = dbHelper.getReadableDatabase();
		try {
			cursor = db.query("WODS", new String[]{"_id", "NAME", "EXERCISES", "MINUTES", "TYPE"},
					"NAME = ?", new String[]{wodName}, null, null, null);
			// Only the first matching row is used. If none matches or the query throws, name and
			// description stay null and type stays 0, which falls to the default case below.
			if (cursor.moveToFirst()) {
				name = cursor.getString(cursor.getColumnIndex("NAME"));
				description = cursor.getString(cursor.getColumnIndex("EXERCISES"));
				minute = cursor.getInt(cursor.getColumnIndex("MINUTES"));
				type = cursor.getInt(cursor.getColumnIndex("TYPE"));
			}
			cursor.close();
			// The database is closed once the fields are copied out, since nothing later in this
			// class reads from it.
			db.close();
		} catch (Exception e) {
			Toast.makeText(this, "Database unavailable.", Toast.LENGTH_SHORT).show();
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.types));
		spinner.setAdapter(adapter);

		title.setText(name);
		exercises.setText(description);

		switch (type) {
			case 1:
				wodType.setText(R.string.emom);
				// A Spinner reports its initial selection once it is laid out. So this listener
				// also runs at start and puts the item-0 timer, with offset 0, on screen before
				// the user picks anything.
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						switch (pos) {
							case 0: start = 0;
								break;
							case 1: start = 5;
								break;
							case 2: start = 10;
								break;
							case 3: start = 15;
								break;
						}
						EmomFragment emomFragment = new EmomFragment();
						// Each selection builds a new fragment rather than reusing one, so
						// choosing another item replaces the shown timer with a new one.
						emomFragment.setStart(start, minute, name, dateOfWod);
						fTransaction(emomFragment);
					}

					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
				break;
			case 2:
				wodType.setText(R.string.amrap);
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						switch (pos) {
							case 0: start = 0;
								break;
							case 1: start = 5;
								break;
							case 2: start = 10;
								break;
							case 3: start = 15;
								break;
						}
						AmrapFragment amrapFragment = new AmrapFragment();
						amrapFragment.setStart(start, minute, name, dateOfWod);
						fTransaction(amrapFragment);
					}

					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
				break;
			case 3:
				wodType.setText(R.string.tabata);
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						switch (pos) {
							case 0: start = 0;
								break;
							case 1: start = 5;
								break;
							case 2: start = 10;
								break;
							case 3: start = 15;
								break;
						}
						TabataFragment tabataFragment = new TabataFragment();
						tabataFragment.setStart(start, minute, name, dateOfWod);
						fTransaction(tabataFragment);
					}

					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
				break;
			case 4:

				wodType.setText(R.string.for_time);
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						switch (pos) {
							case 0: start = 0;
								break;
							case 1: start = 5;
								break;
							case 2: start = 10;
								break;
							case 3: start = 15;
								break;
						}
						StopwatchFragment stopwatchFragment = new StopwatchFragment();
						// Unlike the other three timers, the stopwatch is set up without the
						// minute count.
						stopwatchFragment.setStart(start, name, dateOfWod);
						fTransaction(stopwatchFragment);
					}

					public void onNothingSelected(AdapterView<?> parent) {
						return;
					}
				});
				break;
			default:
				break;
		}
	}

	private void fTransaction(Fragment fragment) {

		// replace removes whatever is in the watch container before adding the new fragment, so at
		// most one timer sits there. commit schedules the change rather than running it at once.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.watch_container, fragment);
		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		ft.commit();
	}
}
