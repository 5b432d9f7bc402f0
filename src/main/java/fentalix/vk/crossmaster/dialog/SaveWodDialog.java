/*
 * Shows a finished workout's name, date and elapsed time and offers to store them. newInstance
 * packs the three values into arguments, onCreateDialog formats them into the layout, and Save
 * appends a result row of type 1 through the hosting WodActivity's statDB. The host must be a
 * WodActivity, because the cast happens when the dialog is built.
 */
package fentalix.vk.crossmaster.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import fentalix.vk.crossmaster.R;
import fentalix.vk.crossmaster.Utils;
import fentalix.vk.crossmaster.WodActivity;

public class SaveWodDialog extends DialogFragment {
  public WodActivity activity;
  private String name;
  private long number;
  private long date;

  public static SaveWodDialog newInstance(String name, long date, long number) {
    SaveWodDialog saveWodDialog = new SaveWodDialog();
    Bundle args = new Bundle();
    args.putString("name", name);
    args.putLong("date", date);
    args.putLong("number", number);
    saveWodDialog.setArguments(args);
    return saveWodDialog;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    activity = (WodActivity) getActivity();
    Bundle args = getArguments();
    name = args.getString("name");
    date = args.getLong("date");
    number = args.getLong("number");
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(R.string.save_result);
    View container = getActivity().getLayoutInflater().inflate(R.layout.fragment_save_wod, null);
    builder.setView(container);
    TextView wodName = (TextView) container.findViewById(R.id.wod_name);
    wodName.setText(name);
    TextView wodDate = (TextView) container.findViewById(R.id.wod_date);
    wodDate.setText(Utils.getDate(date));
    TextView wodNumber = (TextView) container.findViewById(R.id.wod_number);
    // number is a count of seconds split into h:mm:ss. For example, 3725 gives 3725/3600 = 1 hour,
    // 125/60 = 2 minutes and 5 seconds, shown as "1:02:05". Hours have no cap, so 90000 shows as
    // "25:00:00".
    int hours = (int) number / 3600;
    int minutes = (int) number % 3600 / 60;
    int secs = (int) number % 60;
    String time = String.format("%d:%02d:%02d", hours, minutes, secs);
    wodNumber.setText(time);
    TextView view = (TextView) container.findViewById(R.id.wod_result);
    builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Stores the raw seconds rather than the formatted text, with the type fixed at 1.
        activity.statDB.saveResult(name, date, number, 1);
        Toast.makeText(getActivity(), getResources().getString(R.string.wod_saved),
            Toast.LENGTH_SHORT).show();
        dialog.dismiss();
      }
    });
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
      }
    });
    return builder.create();
  }
}
