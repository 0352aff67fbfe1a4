/*
 * Runs ExampleActivity through setup, waits for its load, then prints what the screen shows and
 * how Back and Up behave, instead of asserting.
 */
package yo.lib.example;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

// Starts ExampleActivity as Android would; prints each step.
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws InterruptedException {
        // Sends log output, including the lines under the rs tag, to standard output.
        ShadowLog.stream = System.out;
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // The load finishes through a runnable posted to the main looper, so the loop idles that
        // looper until the load reports done.
        while (!activity.getAsyncResources().a()) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(ExampleActivity.CONTAINER_ID);
        System.out.println("loaded; doCreate ran: " + (activity.findViewById(ExampleActivity.CONTAINER_ID) != null)
                + "; fragment " + fragment.getClass().getSimpleName()
                + " shows: " + ((TextView) fragment.getView()).getText());
        System.out.println("toolbar is the action bar: " + (activity.getSupportActionBar() != null));
        activity.onBackPressed();
        System.out.println("Back consumed; finishing: " + activity.isFinishing());
        // With no parent registered, Up acts as Back; the fragment already used its one consumed
        // Back, so this one is expected to finish the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        System.out.println("Up, no parent: Back; finishing: " + activity.isFinishing());
    }
}
