/*
 * Draws a line graph of one named result's saved values. It reads the distinct names from the
 * STATS table and picks the one at the index passed as the "id" extra. It then loads that name's
 * rows ordered by DATE and plots each row's NUMBER against its place in that order, with dates as
 * axis labels. When the first row's TYPE is 1, values are shown as hours, minutes and seconds. Any
 * failure shows a short toast instead, and the database is closed in every case.
 */
package fentalix.vk.crossmaster;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.jjoe64.graphview.DefaultLabelFormatter;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.helper.StaticLabelsFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import fentalix.vk.crossmaster.database.StatDB;

public class StatsActivity extends FragmentActivity {

	private SQLiteDatabase database;
	private Cursor cursor;
	private String []saves;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_stats);
		GraphView graphView = (GraphView) findViewById(R.id.barChart);

		try {
			SQLiteOpenHelper dbHelper = new StatDB(this);
			database = dbHelper.getReadableDatabase();
			// Grouping by NAME yields one row per distinct name, and only the name column is read,
			// so saves lists the names in the order this query returns them.
			cursor = database.query("STATS", new String[]{"NAME", "COUNT(_id) AS count"},
					null, null, "NAME", null, null);
			saves = new String[cursor.getCount()];
			for (int i = 0; i < saves.length; i++) {
				if (cursor.moveToPosition(i)) {
					saves[i] = cursor.getString(0);
				}
			}
			cursor.close();
			Intent intent = getIntent();
			// The id is an index into saves and defaults to 0. An index past the end throws and
			// lands in the catch below.
			long id = intent.getLongExtra("id", 0);
			Cursor resultCursor = database.query("STATS", new String[]{"_id", "NAME", "DATE", "NUMBER", "TYPE"},
					"NAME = ?", new String[]{saves[(int)id]}, null, null, "DATE");
			long []date = new long[resultCursor.getCount()];
			long []number = new long[resultCursor.getCount()];
			if(resultCursor.moveToFirst()) {
				// TYPE is read from the first row only and applied to the whole series.
				type = resultCursor.getInt(resultCursor.getColumnIndex("TYPE"));
			}
			for (int i = 0; i < date.length; i++) {
				if (resultCursor.moveToPosition(i)) {
					date[i] = resultCursor.getLong(resultCursor.getColumnIndex("DATE"));
					number[i] = resultCursor.getLong(resultCursor.getColumnIndex("NUMBER"));
				}
			}
			resultCursor.close();
			final String[] days = new String[date.length];
			for (int i = 0; i < date.length; i++) {
				days[i] = Utils.getDate(date[i]);
			}
			String []hms = new String[number.length];
			for (int i = 0; i < number.length; i++) {
				// Splits a count of seconds. For example, 3725 gives 1 hour, 2 minutes (125 / 60)
				// and 5 seconds, printed as 1:02:05.
				int hours = (int)number[i] / 3600;
				int minutes = (int)number[i] % 3600 / 60;
				int seconds = (int)number[i] % 60;
				hms[i] = String.format("%d:%02d:%02d", hours, minutes, seconds);
			}
			DataPoint[] dataPoint = new DataPoint[number.length];
			for (int i = 0; i < date.length; i++) {
				// X is the row's index rather than its date, so points are evenly spaced and the
				// i-th day string labels the i-th point.
				dataPoint[i] = new DataPoint(i, number[i]);
			}
			LineGraphSeries<DataPoint> series = new LineGraphSeries<DataPoint>(dataPoint);
			StaticLabelsFormatter staticLabelsFormatter = new StaticLabelsFormatter(graphView);
			// GraphView refuses static labels fewer than two, so a single result keeps the default.
			if (days.length > 1) {
				staticLabelsFormatter.setHorizontalLabels(days);
			}
			graphView.getGridLabelRenderer().setLabelFormatter(staticLabelsFormatter);
			if (type == 1) {
				DefaultLabelFormatter hmsFormatter = new DefaultLabelFormatter() {
					@Override
					public String formatLabel(double value, boolean isValueX) {
						String label;
						// X values map back to the date strings by index, and Y values use the
						// same seconds split as above.
						if (isValueX) {
							label = days[(int)value];
						} else {
							int hours = (int)value / 3600;
							int minutes = (int)value % 3600 / 60;
							int seconds = (int)value % 60;
							label = String.format("%d:%02d:%02d", hours, minutes, seconds);
						}
						return label;
					}
				};
				graphView.getGridLabelRenderer().setLabelFormatter(hmsFormatter);
			}
			graphView.setTitle(saves[(int)id]);
			graphView.getLegendRenderer().setVisible(false);
			graphView.addSeries(series);
		} catch (Exception e) {
			Toast.makeText(this, "Database unavailable", Toast.LENGTH_SHORT).show();
		} finally {
			// database is non-null only once getReadableDatabase has succeeded, so an early
			// failure skips the close.
			if (database != null) database.close();
		}
	}
}
