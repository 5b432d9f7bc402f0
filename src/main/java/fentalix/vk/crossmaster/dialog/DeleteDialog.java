/*
 * Asks the user to confirm a deletion and picks the store by a numeric type: 1 deletes calendar
 * entries through calDB, 2 deletes a workout through dbHelper and 3 deletes results through
 * statDB, each reached through the hosting MainActivity. After deleting, it calls the matching
 * DeleteListener method so the host can refresh that view. The type and name travel in the
 * arguments bundle under "TYPE" and "NAME".
 */
package fentalix.vk.crossmaster.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import fentalix.vk.crossmaster.MainActivity;
import fentalix.vk.crossmaster.R;

public class DeleteDialog extends DialogFragment {
  /**
   * Any type other than 1, 2 or 3 shows the delete wording, and OK then deletes nothing.
   */
  private int type;
  private String name;
  private DeleteListener deleteListener;
  public MainActivity activity;

  public interface DeleteListener {
    public void onTopDelete();
    public void onListDelete();
    public void onStatDelete();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      deleteListener = (DeleteListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement DeleteListener");
    }
  }

  public static DeleteDialog newInstance(int type, String name) {
    DeleteDialog deleteDialog = new DeleteDialog();
    Bundle args = new Bundle();
    args.putInt("TYPE", type);
    args.putString("NAME", name);
    deleteDialog.setArguments(args);
    return deleteDialog;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    activity = (MainActivity) getActivity();
    Bundle args = getArguments();
    type = args.getInt("TYPE");
    name = args.getString("NAME");
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    View container =
        getActivity().getLayoutInflater().inflate(R.layout.fragment_delete_dialog, null);
    TextView title = (TextView) container.findViewById(R.id.text_delete);
    String delete = getString(R.string.delete);
    String erase = getString(R.string.erase);
    // Calendar entries get the erase wording, all other types the delete wording. For type 1,
    // calDB.deleteWod matches the name against the DATE column, so callers pass a date string.
    if (type == 1) {
      title.setText(erase + " " + name + "?");
    } else {
      title.setText(delete + " " + name + "?");
    }
    builder.setView(container);
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
      }
    });
    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        switch (type) {
          case 1 :
            activity.calDB.deleteWod(name);
            // Each branch deletes first, then dismisses, then calls back, so the host refreshes
            // from data that no longer has the row.
            dialog.dismiss();
            deleteListener.onTopDelete();
            break;
          case 2 :
            activity.dbHelper.removeWod(name);
            dialog.dismiss();
            deleteListener.onListDelete();
            break;
          case 3 :
            activity.statDB.deleteWod(name);
            dialog.dismiss();
            deleteListener.onStatDelete();
        }
      }
    });
    return builder.create();
  }
}
