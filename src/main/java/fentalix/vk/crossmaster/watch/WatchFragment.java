/*
 * Subclasses only turn elapsed seconds into text through display; the base class owns the button,
 * the handler and the timing. setStart is expected before the view is created, because
 * onCreateView already calls show(0), which reads minute. One button toggles between starting,
 * which resets ticks and startedAt, and finish, which opens the save dialog.
 */
package fentalix.vk.crossmaster.watch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import fentalix.vk.crossmaster.R;
import fentalix.vk.crossmaster.dialog.SaveWodDialog;

/**
 * What the four watches share. Start counts down the start delay, then ticks once a second on
 * the main looper. Stop, or the end of the watch's minutes, opens SaveWodDialog with the whole
 * seconds run after the delay.
 */
public abstract class WatchFragment extends Fragment {
    /**
     * Length of the watch in minutes; 0 means it never ends by itself.
     */
    protected int minute;
    /**
     * Start delay in seconds, counted down before show receives any time.
     */
    private int start;
    private String name;
    private long date;
    /**
     * Whole seconds since Start, with the delay included.
     */
    private int ticks;
    private long startedAt;
    private boolean running;
    private TextView tvTime;
    private TextView tvInfo;
    private Button button;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setStart(int start, int minute, String name, long date) {
        this.start = start;
        this.minute = minute;
        this.name = name;
        this.date = date;
    }

    /**
     * Shows the watch this many seconds after the delay, up to and including its end.
     */
    protected abstract void show(int seconds);

    protected void display(int seconds, String info) {
        // Minutes are not wrapped into hours, so 3725 seconds show as 62:05.
        tvTime.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
        tvInfo.setText(info);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watch, container, false);
        tvTime = (TextView) view.findViewById(R.id.watch_time);
        tvInfo = (TextView) view.findViewById(R.id.watch_info);
        button = (Button) view.findViewById(R.id.watch_button);
        // Shows the watch at zero before Start, for example 20:00 for a 20-minute AMRAP.
        show(0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (running) {
                    finish();
                } else {
                    running = true;
                    ticks = 0;
                    startedAt = SystemClock.uptimeMillis();
                    button.setText(R.string.stop);
                    // Draws second 0 at once; the first tick is then due exactly one second after
                    // startedAt.
                    showTick();
                    handler.postAtTime(tick, startedAt + 1000);
                }
            }
        });
        return view;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Counted from the start, so that late ticks do not make the watch drift.
            ticks = (int) ((SystemClock.uptimeMillis() - startedAt) / 1000);
            showTick();
            // With no minutes (the stopwatch) the watch runs until it is stopped.
            if (minute > 0 && ticks - start >= minute * 60) {
                finish();
            } else {
                // The next tick is set for the next whole-second boundary after startedAt, not
                // 1000 ms from now.
                handler.postAtTime(tick, startedAt + (ticks + 1) * 1000L);
            }
        }
    };

    private void showTick() {
        if (ticks < start) {
            display(start - ticks, getString(R.string.get_ready));
        } else {
            show(ticks - start);
        }
    }

    private void finish() {
        handler.removeCallbacks(tick);
        // Recomputed so that a Stop in mid-second counts the whole seconds run so far.
        ticks = (int) ((SystemClock.uptimeMillis() - startedAt) / 1000);
        running = false;
        button.setText(R.string.start);
        // A Stop during the delay saves 0 instead of a negative time.
        SaveWodDialog.newInstance(name, date, Math.max(0, ticks - start))
                .show(getActivity().getFragmentManager(), "SaveWodDialog");
    }

    /**
     * A watch replaced by another spinner choice stops ticking.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(tick);
    }
}
