/*
 * Shows a dialog for booking a workout on a calendar day. The date text and its numeric form come
 * in through the newInstance arguments, and the list is filled with every NAME read from the WODS
 * table. Tapping a row picks that workout and writes it into a label, and the Add button stays
 * disabled until that label has text. Add stores the name and both dates through the activity's
 * calDB, then calls AddWodListener so the host can refresh. The host must be a MainActivity that
 * implements the listener, or a ClassCastException is thrown.
 */
package fentalix.vk.crossmaster.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import fentalix.vk.crossmaster.MainActivity;
import fentalix.vk.crossmaster.R;
import fentalix.vk.crossmaster.database.DBHelper;

public class AddWodDialog extends DialogFragment {
  private String[] names;
  private String name;
  private String date;
  private long calDate;
  /**
   * db and cursor are fields so that getNames can close them after its try block.
   */
  private SQLiteDatabase db;
  private Cursor cursor;
  private AddWodListener listener;
  /**
   * Set in onCreateDialog. The Add button reaches calDB through it.
   */
  public MainActivity activity;
  private ListView lvWods;

  public interface AddWodListener {
    public void onWodAdded();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Rethrown with a clearer message, so a host without the interface fails at attach time,
    // before any button can use listener.
    try {
      listener = (AddWodListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement AddWodListener");
    }
  }

  /**
   * The values go into the arguments bundle under "date" and "caldate" and are read back in
   * onCreateDialog, so they survive when the fragment is recreated.
   */
  public static AddWodDialog newInstance(String date, long calDate) {
    AddWodDialog addWodDialog = new AddWodDialog();
    Bundle args = new Bundle();
    args.putString("date", date);
    args.putLong("caldate", calDate);
    addWodDialog.setArguments(args);
    return addWodDialog;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    activity = (MainActivity) getActivity();
    Bundle args = this.getArguments();
    date = args.getString("date");
    calDate = args.getLong("caldate");
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(getString(R.string.add_wod_dialog) + " " + date);
    final View container =
        getActivity().getLayoutInflater().inflate(R.layout.fragment_add_wod_dialog, null);
    lvWods = (ListView) container.findViewById(R.id.add_wod_spin);
    final TextView tvName = (TextView) container.findViewById(R.id.add_wod_name);
    // Has to run before the adapter is built, because the adapter wraps the names array that it
    // fills.
    getNames();
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
        android.R.layout.simple_list_item_1, names);
    lvWods.setAdapter(adapter);
    lvWods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The label gets a "WOD: " prefix, so after any tap it is never empty and the watcher
        // added in onShow enables Add.
        tvName.setText("WOD: " + names[position]);
        name = names[position];
      }
    });
    builder.setView(container);
    builder.setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // name holds the workout tapped last. Add can only be pressed after a tap, because of the
        // enabling logic in onShow.
        activity.calDB.saveWodDate(name, date, calDate);
        Toast.makeText(getActivity(), getResources().getString(R.string.wod_added),
            Toast.LENGTH_SHORT).show();
        listener.onWodAdded();
        dialog.dismiss();
      }
    });
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
      }
    });
    final AlertDialog alertDialog = builder.create();
    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        // getButton returns null until the dialog is shown, which is why the enabling logic sits
        // in onShow rather than right after create.
        final Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        if (tvName.length() == 0) {
          positiveButton.setEnabled(false);
        } else {
          positiveButton.setEnabled(true);
        }
        // Keeps the button in step with later changes to the label. Only onTextChanged acts: an
        // empty label disables Add and any text enables it.
        tvName.addTextChangedListener(new TextWatcher() {
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 0) {
              positiveButton.setEnabled(false);
            } else {
              positiveButton.setEnabled(true);
            }
          }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }

          @Override
          public void afterTextChanged(Editable s) {
          }
        });
      }
    });
    return alertDialog;
  }

  /**
   * Reads the rows in the table's default order and copies only NAME into names. The array is
   * sized from getCount, and moveToNext guards each step. It opens its own DBHelper rather than
   * the activity's, and closes that database at the end.
   */
  public void getNames() {
    try {
      SQLiteOpenHelper dbHelper = new DBHelper(getActivity());
      db = dbHelper.getReadableDatabase();
      cursor = db.query("WODS", new String[] {"_id", "NAME", "EXERCISES", "MINUTES", "TYPE"},
          null, null, null, null, null);
      names = new String[cursor.getCount()];
      for (int i = 0; i < names.length; i++) {
        if (cursor.moveToNext()) {
          names[i] = cursor.getString(cursor.getColumnIndex("NAME"));
        }
      }

    } catch (SQLiteException e) {
      Toast.makeText(getActivity(), "Database unavailable", Toast.LENGTH_SHORT).show();
    }
    cursor.close();
    db.close();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }
}
