/*
 * Keeps the workout list in an SQLite WODS table. The first time the database is created, onCreate
 * builds the table and fills it with twelve built-in workouts whose names and exercise texts are
 * read from string resources, so they are stored in the device language of that moment. Later code
 * adds rows with saveWod and removes them by name with removeWod. insertWod is static and takes
 * the database handle, so onCreate can use the handle it is given instead of reopening the helper.
 */
package fentalix.vk.crossmaster.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fentalix.vk.crossmaster.MainActivity;
import fentalix.vk.crossmaster.R;

public class DBHelper extends SQLiteOpenHelper {
  private static final String DB_NAME = "wods";
  private static final int DB_VERSION = 1;
  /**
   * Kept because onCreate runs later, on the first open rather than in the constructor, and it
   * needs resources to seed the table.
   */
  private final Context context;
  private MainActivity activity;

  public DBHelper(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
    this.context = context;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE WODS (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "NAME TEXT, "
        + "EXERCISES TEXT, "
        + "MINUTES INTEGER, "
        + "TYPE INTEGER)");
    Resources res = context.getResources();
    // The third argument goes into MINUTES and the fourth into TYPE. The type codes seeded here
    // run from 1 to 4, and Amanda is stored with 0 minutes.
    insertWod(db, res.getString(R.string.nasty_girls),
        res.getString(R.string.nasty_girls_ex), 3, 4);
    insertWod(db, res.getString(R.string.dt),
        res.getString(R.string.dt_ex), 5, 4);
    insertWod(db, res.getString(R.string.cindy),
        res.getString(R.string.cindy_ex), 20, 2);
    insertWod(db, res.getString(R.string.nate),
        res.getString(R.string.nate_ex), 20, 2);
    insertWod(db, res.getString(R.string.amanda),
        res.getString(R.string.amanda_ex), 0, 4);
    insertWod(db, res.getString(R.string.helen),
        res.getString(R.string.helen_ex), 3, 4);
    insertWod(db, res.getString(R.string.mary),
        res.getString(R.string.mary_ex), 20, 2);
    insertWod(db, res.getString(R.string.the_triplet),
        res.getString(R.string.triplet_ex), 10, 2);
    insertWod(db, res.getString(R.string.emom_12),
        res.getString(R.string.emom_12_ex), 12, 1);
    insertWod(db, res.getString(R.string.emom_10),
        res.getString(R.string.emom_10_ex), 10, 1);
    insertWod(db, res.getString(R.string.tabata_16),
        res.getString(R.string.tabata_16_ex), 16, 3);
    insertWod(db, res.getString(R.string.tabata_8),
        res.getString(R.string.tabata_8_ex), 8, 3);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  /**
   * Needs an open, writable handle. onCreate passes the one SQLiteOpenHelper gave it, because
   * calling getWritableDatabase from inside onCreate fails as a recursive open.
   */
  public static void insertWod(SQLiteDatabase db, String name, String exercises, int time,
      int type) {
    ContentValues wodValues = new ContentValues();
    wodValues.put("NAME", name);
    wodValues.put("EXERCISES", exercises);
    wodValues.put("MINUTES", time);
    wodValues.put("TYPE", type);
    db.insert("WODS", null, wodValues);
  }

  /**
   * Writes the same columns as insertWod but through the helper's own writable database. NAME is
   * not unique, so saving an existing name adds a second row.
   */
  public void saveWod(String name, String exercise, int minute, int type) {
    ContentValues values = new ContentValues();
    values.put("NAME", name);
    values.put("EXERCISES", exercise);
    values.put("MINUTES", minute);
    values.put("TYPE", type);
    this.getWritableDatabase().insert("WODS", null, values);
  }

  /**
   * Deletes every row whose NAME matches exactly, built-in workouts included. If no name matches,
   * nothing is deleted.
   */
  public void removeWod(String name) {
    this.getWritableDatabase().delete("WODS", "NAME = ?", new String[] {name});
  }
}
