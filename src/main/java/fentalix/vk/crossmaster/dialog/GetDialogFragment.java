/*
 * Builds an AlertDialog around an inflated form. On Save it writes one row through the host's
 * dbHelper and then calls onWodSaved on the host so it can refresh. onAttach checks the host type
 * before the dialog exists, onCreateDialog wires the buttons, and the show listener gates Save on
 * the name field. The views captured by the click listeners belong to this one dialog instance.
 */
package fentalix.vk.crossmaster.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import fentalix.vk.crossmaster.MainActivity;
import fentalix.vk.crossmaster.R;

/**
 * Creates a new workout in the WODS table from a name, exercises, minutes and a type, where the
 * type spinner's positions 0 to 3 are stored as TYPE 1 to 4.
 */
public class GetDialogFragment extends DialogFragment {
  /**
   * Set in onAttach, so it is non-null by the time either button can be pressed.
   */
  private GetDialogListener listener;
  public MainActivity activity;

  public interface GetDialogListener {
    public void onWodSaved();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      listener = (GetDialogListener) activity;
    } catch (ClassCastException e) {
      // Rethrown with a message naming the host, so a wrong host fails at attach time rather than
      // on the first Save.
      throw new ClassCastException(activity.toString() + " must implement GetDialogListener");
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The host must also be a MainActivity, because Save writes through its dbHelper.
    activity = (MainActivity) getActivity();
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(R.string.new_wod);
    View container = getActivity().getLayoutInflater().inflate(R.layout.fragment_get_dialog, null);
    final EditText name = (EditText) container.findViewById(R.id.get_wod_name);
    final EditText exercises = (EditText) container.findViewById(R.id.get_wod_exercises);
    final EditText minutes = (EditText) container.findViewById(R.id.get_wod_minutes);
    final Spinner type = (Spinner) container.findViewById(R.id.get_wod_type);
    builder.setView(container);
    builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // An empty minutes field stores 0, as the seeded For time WOD without a count does.
        String time = minutes.getText().toString();
        // Name and exercises go in exactly as typed, with no trimming.
        activity.dbHelper.saveWod(name.getText().toString(), exercises.getText().toString(),
            time.isEmpty() ? 0 : Integer.parseInt(time), type.getSelectedItemPosition() + 1);
        // Called only after saveWod has returned, and never on Cancel.
        listener.onWodSaved();
        dialog.dismiss();
      }
    });
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Cancel only closes the dialog; nothing is written and the listener is not called.
        dialog.cancel();
      }
    });
    final AlertDialog alertDialog = builder.create();
    // As in AddWodDialog, Save exists only once the dialog is shown, and stays off while the name
    // is empty.
    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        final Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        // Sets the starting state, since the watcher reacts only to later edits.
        positiveButton.setEnabled(name.length() != 0);
        name.addTextChangedListener(new TextWatcher() {
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty text enables Save, including text that is only spaces.
            positiveButton.setEnabled(s.length() != 0);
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
}
