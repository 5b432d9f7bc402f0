/*
 * Subclasses get a set-up activity in a field, plus helpers that drive the UI and then call
 * settle. Each step therefore finishes its loads before the next assertion.
 */
package fentalix.vk.crossmaster;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts MainActivity as its host does, with the AsyncTasks that load the pages run on demand.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private final PausedExecutorService executor = new PausedExecutorService();
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() {
        // Installed before the activity is built, so tasks started during setup also wait in this
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
    }

    /** Runs the pending background loads and what they post, until nothing is left. */
    protected void settle() {
        do {
            // Idling the looper can start new tasks, and running tasks posts results back, so the
            // loop repeats until a pass runs no task.
            shadowOf(getMainLooper()).idle();
        } while (executor.runAll() > 0);
    }

    protected void showPage(int position) {
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(position);
        settle();
    }

    /** Puts a folder where the named database lives, so it can no longer be opened. */
    protected void makeUnavailable(String name) {
        activity.getDatabasePath(name).delete();
        activity.getDatabasePath(name).mkdir();
    }

    protected static AlertDialog latestDialog() {
        // The cast fails if the newest dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected void click(AlertDialog dialog, int button) {
        // performClick runs the button's listener at once; settle then runs the loads that the
        // listener queued.
        dialog.getButton(button).performClick();
        settle();
    }
}
