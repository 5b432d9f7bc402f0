/*
 * Shows the elapsed time unchanged. The three-argument setStart passes minute 0, which keeps the
 * base watch running until Stop.
 */
package fentalix.vk.crossmaster.watch;

/**
 * For time: counts up from zero until stopped.
 */
public class StopwatchFragment extends WatchFragment {

    public void setStart(int start, String name, long date) {
        setStart(start, 0, name, date);
    }

    @Override
    protected void show(int seconds) {
        display(seconds, "");
    }
}
