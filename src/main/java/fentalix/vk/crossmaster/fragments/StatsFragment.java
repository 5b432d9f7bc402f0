/*
 * Lists each distinct NAME in the STATS table, one row per name, and links each row to a detail
 * screen and a delete dialog. onStart launches SetList, which runs a grouped query on a worker
 * thread and returns the names as an array. onPostExecute wraps that array in an ArrayAdapter and
 * attaches both listeners, which capture the same array.
 */
package fentalix.vk.crossmaster.fragments;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import fentalix.vk.crossmaster.R;
import fentalix.vk.crossmaster.StatsActivity;
import fentalix.vk.crossmaster.database.StatDB;
import fentalix.vk.crossmaster.dialog.DeleteDialog;

public class StatsFragment extends Fragment {
    private ListView stats;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stats, container, false);
        stats = (ListView) view.findViewById(R.id.lv_stats);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        View view = getView();
        if (view != null) {
            // Only exceptions raised while starting the task reach this catch, because the query
            // itself runs later on another thread.
            try {newStats();} catch (Exception e)
            {
                Toast.makeText(getActivity(), "No saved WODs.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void newStats() {
        new SetList().execute();
    }

    private class SetList extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... voids) {
            SQLiteOpenHelper statdb = new StatDB(getActivity());
            SQLiteDatabase database = statdb.getReadableDatabase();
            // Grouping by NAME makes each name appear once, with COUNT(_id) giving how many rows
            // share it; for example, three rows with NAME A give the single row (A, 3).
            Cursor cursor = database.query("STATS",
                    new String[] {"NAME", "COUNT(_id) AS count"},
                    null, null, "NAME", null, null);
            // There is one slot per group. Only column 0, NAME, is copied, so the array holds the
            // names in query order.
            String []saves = new String[cursor.getCount()];
            for (int i = 0; i < saves.length; i++) {
                if (cursor.moveToNext()) {
                    saves[i] = cursor.getString(0);
                }
            }
            cursor.close();
            database.close();
            return saves;
        }

        @Override
        protected void onPostExecute(final String[] strings) {
            super.onPostExecute(strings);
                // ArrayAdapter.getItemId returns the position, so the id l that both listeners
                // receive equals the row's index in strings.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(),
                        android.R.layout.simple_list_item_1, strings);
                arrayAdapter.setNotifyOnChange(true);
                stats.setAdapter(arrayAdapter);
            stats.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // That position is passed to StatsActivity as the long extra "id".
                    startActivity(new Intent(getActivity(), StatsActivity.class)
                                .putExtra("id", l));

                }
            });
            stats.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A long press passes the code 3 and the row's name, read from the captured
                    // array at that index.
                    DialogFragment dialogFragment = DeleteDialog.newInstance(3, strings[(int) l]);
                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    dialogFragment.show(fragmentManager, "DeleteDialog");
                    return true;
                }
            });
        }
    }
}
