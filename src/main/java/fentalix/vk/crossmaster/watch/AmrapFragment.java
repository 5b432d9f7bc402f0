/*
 * Time left is minute*60 minus the seconds elapsed; with 20 minutes, 65 seconds in shows 18:55.
 */
package fentalix.vk.crossmaster.watch;

/**
 * As many rounds as possible: counts the WOD's minutes down to zero.
 */
public class AmrapFragment extends WatchFragment {

    @Override
    protected void show(int seconds) {
        display(minute * 60 - seconds, "");
    }
}
