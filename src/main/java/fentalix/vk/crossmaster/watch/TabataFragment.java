/*
 * Each 30-second round starts with 20 seconds of work. At 25 seconds, round is 0 and inRound is
 * 25, so Round 1 rest shows 00:05. At 35 seconds, Round 2 work shows 00:15.
 */
package fentalix.vk.crossmaster.watch;

import fentalix.vk.crossmaster.R;

/**
 * Rounds of 20 seconds of work and 10 of rest, for the WOD's minutes.
 */
public class TabataFragment extends WatchFragment {

    @Override
    protected void show(int seconds) {
        // At the very end the last round's rest stays shown, with no seconds left.
        int round = Math.min(seconds / 30, Math.max(minute * 2 - 1, 0));
        int inRound = seconds - round * 30;
        if (inRound < 20) {
            display(20 - inRound, getString(R.string.work, round + 1));
        } else {
            display(30 - inRound, getString(R.string.rest, round + 1));
        }
    }
}
