/*
 * Stores calendar entries that tie a workout name to a date, in an SQLite database with one CAL
 * table that onCreate builds the first time the database opens. saveWodDate adds a row and
 * deleteWod removes rows that match a DATE string.
 */
package fentalix.vk.crossmaster.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CalDB extends SQLiteOpenHelper {
  private static final String DB_NAME = "cal";
  private static final int DB_VERSION = 1;

  public CalDB(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // CALDATE holds the date as a number beside the DATE text. LONG is not a built-in SQLite type
    // name, so the column gets numeric affinity.
    db.execSQL("CREATE TABLE CAL (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "NAME TEXT, "
        + "DATE TEXT, "
        + "CALDATE LONG)");
  }

  /**
   * Nothing happens on upgrade, so raising DB_VERSION would leave the existing table as it is.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  public void saveWodDate(String name, String date, long calDate) {
    ContentValues values = new ContentValues();
    values.put("NAME", name);
    values.put("DATE", date);
    values.put("CALDATE", calDate);
    this.getWritableDatabase().insert("CAL", null, values);
  }

  public void deleteWod(String date) {
    // Every row with that DATE string is deleted, whatever its name.
    this.getWritableDatabase().delete("CAL", "DATE = ?", new String[] {date});
  }
}
