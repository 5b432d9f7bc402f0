/*
 * Each minute counts its own seconds down from 60. At 61 seconds, current is 1, so it shows Minute
 * 2 and (1+1)*60-61 = 59, which is 00:59.
 */
package fentalix.vk.crossmaster.watch;

import fentalix.vk.crossmaster.R;

/**
 * Every minute on the minute: the minute it is in and the seconds left in that minute.
 */
public class EmomFragment extends WatchFragment {

    @Override
    protected void show(int seconds) {
        // At the very end the last minute stays shown, with no seconds left.
        int current = Math.min(seconds / 60, Math.max(minute - 1, 0));
        display((current + 1) * 60 - seconds, getString(R.string.minute_of, current + 1));
    }
}
