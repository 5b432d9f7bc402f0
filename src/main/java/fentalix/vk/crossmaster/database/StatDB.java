/*
 * Records saved workout results in an SQLite STATS table, one row per save holding a name, a date,
 * a number and a type code. saveResult appends a row and deleteWod removes every row that carries
 * a given name.
 */
package fentalix.vk.crossmaster.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StatDB extends SQLiteOpenHelper {
  private static final String DB_NAME = "stats";
  private static final int DB_VERSION = 1;

  public StatDB(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // DATE and NUMBER are declared LONG, which gives them numeric affinity. The save dialog stores
    // an elapsed time in seconds in NUMBER.
    db.execSQL("CREATE TABLE STATS (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "NAME TEXT, "
        + "DATE LONG, "
        + "NUMBER LONG, "
        + "TYPE INTEGER)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  public void saveResult(String name, long date, long number, int type) {
    ContentValues values = new ContentValues();
    values.put("NAME", name);
    values.put("DATE", date);
    values.put("NUMBER", number);
    values.put("TYPE", type);
    this.getWritableDatabase().insert("STATS", null, values);
  }

  public void deleteWod(String name) {
    this.getWritableDatabase().delete("STATS", "NAME = ?", new String[] {name});
  }
}
