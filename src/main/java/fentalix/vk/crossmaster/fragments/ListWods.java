/*
 * Shows every row of the WODS table as a list and opens dialogs from its rows. onStart starts a
 * background SetListView task, which reads the table into one map per row keyed by TITLE,
 * DESCRIPTION, ICON and TYPE. Its onPostExecute binds those maps to the list through a
 * SimpleAdapter and attaches the click and long-click listeners. The listeners read the pressed
 * row's map back by position and pass its title to a date dialog or a delete dialog, while the
 * header button opens a GetDialogFragment.
 */
package fentalix.vk.crossmaster.fragments;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import fentalix.vk.crossmaster.R;
import fentalix.vk.crossmaster.database.DBHelper;
import fentalix.vk.crossmaster.dialog.DeleteDialog;
import fentalix.vk.crossmaster.dialog.GetDialogFragment;
import fentalix.vk.crossmaster.dialog.SetDateDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class ListWods extends Fragment {
    /**
     * These keys are shared by the row maps built in doInBackground and the adapter's from-array.
     * The listeners read the title back with the literal "title", which must stay equal to TITLE.
     */
    private static final String TITLE = "title";
    private static final String DESCRIPTION = "description";
    private static final String ICON = "icon";
    private static final String TYPE = "type";
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_wods, container, false);
        // Kept in a field because the background task's onPostExecute sets the adapter on it
        // later.
        listView = (ListView) view.findViewById(R.id.wod_list);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        View view = getView();
        // getView is null when onCreateView returned no view; then no list is loaded and the
        // button is not wired.
        if (view != null) {
            // Runs on every onStart, so coming back to the fragment re-reads the table and
            // replaces the adapter.
            newListView();

            Button button =  (Button) view.findViewById(R.id.btn_wod);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogFragment dialogFragment = new GetDialogFragment();
                    // Uses the activity's framework FragmentManager because GetDialogFragment is
                    // shown as an android.app.DialogFragment, not a support one.
                    dialogFragment.show(getActivity().getFragmentManager(), "GetDialogFragment");
                }
            });
        }
    }

    /**
     * Each call starts a new SetListView, so overlapping reloads can run and whichever finishes
     * last sets the adapter.
     */
    public void newListView() {
        new SetListView().execute();
    }

    private class SetListView extends AsyncTask<Void, Void, ArrayList<HashMap<String, Object>>> {

        @Override
        protected ArrayList<HashMap<String, Object>> doInBackground(Void... voids) {
            // Starts empty so that, if the query throws, an empty list still reaches onPostExecute
            // and the list shows no rows.
            ArrayList<HashMap<String, Object>> wodList = new ArrayList<HashMap<String, Object>>();
            try {
                SQLiteOpenHelper dbHelper = new DBHelper(getActivity());
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor cursor = db.query("WODS",
                        new String[] {"_id", "NAME", "EXERCISES", "MINUTES", "TYPE"},
                        null, null, null, null, null);
                // The arrays are sized to the row count up front and index i is filled from the
                // i-th row; for example, 3 rows give arrays of length 3 filled at 0, 1 and 2.
                String[] description = new String[cursor.getCount()];
                String[] name = new String[cursor.getCount()];
                int[] type = new int[cursor.getCount()];
                int[] minutes = new int[cursor.getCount()];
                for (int i = 0; i < description.length; i++) {
                    if (cursor.moveToNext()) {
                        description[i] = cursor.getString(cursor.getColumnIndex("EXERCISES"));
                        name[i] = cursor.getString(cursor.getColumnIndex("NAME"));
                        minutes[i] = cursor.getInt(cursor.getColumnIndex("MINUTES"));
                        type[i] = cursor.getInt(cursor.getColumnIndex("TYPE"));
                    }
                }
                // Each index becomes one map in row order, and that order is the list position the
                // listeners later use.
                wodList = new ArrayList<HashMap<String, Object>>(name.length);
                for (int i = 0; i < description.length; i++) {
                    HashMap<String, Object> hm = new HashMap<String, Object>();
                    hm.put(TITLE, name[i]);
                    hm.put(DESCRIPTION, description[i]);
                    // Every row gets the same drawable.
                    hm.put(ICON, R.drawable.ic_logo);
                    String typeName = "";
                    // Codes 1 to 4 give the four labels and any other value leaves typeName empty;
                    // for example, type 2 shows AMRAP and type 7 shows nothing.
                    switch (type[i]) {
                        case 1: typeName = "EMOM"; break;
                        case 2:  typeName = "AMRAP";break;
                        case 3:  typeName = "TABATA";break;
                        case 4:  typeName = "For time"; break;
                    }
                    hm.put(TYPE, typeName);
                    wodList.add(hm);
                }
                db.close();
                cursor.close();
            } catch(SQLiteException e) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "Database unavailable", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return wodList;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, Object>> hashMaps) {
            super.onPostExecute(hashMaps);
            // Each from-key pairs with the view id at the same index: TITLE with item_title,
            // DESCRIPTION with item_description, ICON with img, and TYPE with item_type.
            SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(),
                    hashMaps, R.layout.list_item,
                    new String[] {TITLE, DESCRIPTION, ICON, TYPE},
                    new int[] {R.id.item_title, R.id.item_description, R.id.img, R.id.item_type});
            listView.setAdapter(simpleAdapter);

            // Both listeners are field instances, so every reload reattaches the same objects.
            listView.setOnItemClickListener(itemClickListener);
            listView.setOnItemLongClickListener(longClickListener);
        }
    }

    /**
     * A long press opens a DeleteDialog built from the code 2 and the row's title.
     */
    AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            // getItemAtPosition returns the map built for that row, so the cast holds for rows
            // made by SetListView.
            HashMap<String,Object> wodmap = (HashMap<String, Object>)adapterView.getItemAtPosition(i);
            String item = wodmap.get("title").toString();
            DialogFragment dialogFragment = DeleteDialog.newInstance(2, item);
            FragmentManager fm = getActivity().getFragmentManager();
            dialogFragment.show(fm, "DeleteDialog");
            // Returning true consumes the long press, so the row's click does not also fire.
            return true;
        }
    };

    /**
     * A short press opens a SetDateDialog for the row's title.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            HashMap<String,Object> wodmap = (HashMap<String, Object>)adapterView.getItemAtPosition(position);
            String item = wodmap.get("title").toString();
            DialogFragment dialogFragment = SetDateDialog.newInstance(item);
            dialogFragment.show(getActivity().getFragmentManager(), "SetDateDialog");
        }
    };

}
