/*
 * Checks, under Robolectric, how the a_2 base activity orders its lifecycle hooks around an o_2
 * load. Screen appends each hook it runs to myCalls, and Page appends each Back, so each test
 * drives an activity through a controller and then asserts on that string. Screen's constructor
 * reads the static myTask, because Robolectric builds it with no arguments; a test therefore sets
 * myTask before building a Screen, and while myTask is null the hooks run during create().
 * pendingTask() and complete() hold a load open and then finish it, so a test can inspect an
 * activity that is still waiting.
 */
package yo.lib.a;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Semaphore;

import rs.lib.b_2;
import rs.lib.o_2;
import yo.lib.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class a_2Test {
    /**
     * Static because Robolectric builds Screen through its no-argument constructor; tearDown
     * resets it so a pending task does not reach later tests.
     */
    private static o_2 myTask;
    private static boolean myFinishInCreate;
    /**
     * Starts with no permits, so a pendingTask load blocks until complete() releases one. One
     * release is enough even when several Screens share the task, since o_2 runs its load once.
     */
    private final Semaphore myGate = new Semaphore(0);

    // Records which hooks ran.
    public static class Screen extends a_2 {
        String myCalls = "";

        public Screen() {
            super(myTask, android.R.id.content);
        }

        @Override
        protected void doCreate(Bundle savedInstanceState) {
            myCalls += "doCreate ";
            if (myFinishInCreate) {
                finish();
            }
        }

        @Override
        protected Fragment doCreateFragment(Bundle savedInstanceState) {
            myCalls += "doCreateFragment ";
            return new Page();
        }

        @Override
        protected void doDestroy() {
            // doDestroy is expected to see the fragment manager not yet destroyed and
            // doPostDestroy to see it destroyed, which places them before and after
            // super.onDestroy().
            myCalls += "doDestroy " + getSupportFragmentManager().isDestroyed() + " ";
        }

        @Override
        protected void doPostDestroy() {
            myCalls += "doPostDestroy " + getSupportFragmentManager().isDestroyed();
        }
    }

    // Consumes the first Back only.
    public static class Page extends b {
        private int myBackCount;

        @Override
        public boolean doBackPressed() {
            ((Screen) getActivity()).myCalls += "back ";
            // The count is 0 on the first call, so only the first Back returns true; the
            // post-increment leaves it at 1 or more for every later call.
            return myBackCount++ == 0;
        }
    }

    @After
    public void tearDown() {
        myTask = null;
        myFinishInCreate = false;
        // b_2.b makes a repeated onDestroy() throw, so it must not stay on for other tests.
        b_2.b = false;
    }

    /**
     * Returns a load that stays in progress on its background thread until myGate gets a permit.
     */
    private o_2 pendingTask() {
        return new o_2(new Runnable() {
            @Override
            public void run() {
                myGate.acquireUninterruptibly();
            }
        });
    }

    private void complete(o_2 task) throws InterruptedException {
        myGate.release();
        // The completion runs as a runnable posted to the main looper, so the loop idles that
        // looper until a() turns true; the sleep gives the loader thread time to post it.
        while (!task.a()) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Fragment fragmentOf(Screen screen) {
        return screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void createWaitsForResources() throws InterruptedException {
        Screen screen = Robolectric.buildActivity(Screen.class).create().get();
        assertEquals("doCreate doCreateFragment ", screen.myCalls);
        // The first log entry under tag rs is expected to name Screen's onCreate().
        assertEquals("Screen.onCreate()", ShadowLog.getLogsForTag("rs").get(0).msg);

        myTask = pendingTask();
        // This activity is destroyed before its load finishes; the last assertion checks that none
        // of its hooks run, even after the load completes.
        Screen destroyed = Robolectric.buildActivity(Screen.class).setup().destroy().get();
        screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertFalse(screen.isReady());
        assertNull(fragmentOf(screen));
        // Back while loading pops the entry only.
        screen.getSupportFragmentManager().beginTransaction().addToBackStack(null).commit();
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        complete(myTask);
        // Both hooks ran once, and only after the load; before it the screen was not ready and had
        // no fragment.
        assertEquals("doCreate doCreateFragment ", screen.myCalls);
        assertTrue(fragmentOf(screen) instanceof Page);
        assertEquals("", destroyed.myCalls);
    }

    @Test
    public void destroyRunsHooksAroundSuperOnce() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().destroy().get();
        // destroy() already ran onDestroy() once, so this second call must not add the hooks
        // again.
        screen.onDestroy();
        assertEquals("doCreate doCreateFragment doDestroy false doPostDestroy true", screen.myCalls);
        // With the debug flag set, a further onDestroy() is expected to throw instead of returning
        // quietly.
        b_2.b = true;
        try {
            screen.onDestroy();
            fail();
        } catch (RuntimeException e) {
            assertEquals("Already destroyed", e.getMessage());
        }
    }

    @Test
    public void fragmentIsRestoredOnlyWhenReady() throws InterruptedException {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup().recreate();
        // With no pending load, recreate() restores Page from saved state, so only doCreate runs
        // and doCreateFragment does not.
        assertEquals("doCreate ", controller.get().myCalls);
        assertTrue(fragmentOf(controller.get()) instanceof Page);

        myTask = pendingTask();
        Screen screen = controller.recreate().get();
        // While the new load waits, the saved fragment is not restored; once the load completes,
        // doCreateFragment builds a fresh one.
        assertNull(fragmentOf(screen));
        complete(myTask);
        assertEquals("doCreate doCreateFragment ", screen.myCalls);

        // No fragment is added when doCreate() finishes the activity.
        myFinishInCreate = true;
        // myTask is the load completed above, so this screen is ready at once and would add its
        // fragment if doCreate had not finished it.
        assertNull(fragmentOf(Robolectric.buildActivity(Screen.class).setup().get()));
    }

    @Test
    public void backGoesToFragmentFirst() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Page consumes the first Back, so the activity keeps running; the second Back is not
        // consumed and the activity finishes.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void actionBarToolbarIsLookedUpUntilFound() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // No toolbar is in the layout yet; the non-null result after inflating shows that a null
        // lookup is not cached.
        assertNull(screen.getActionBarToolbar());
        screen.getLayoutInflater().inflate(R.layout.toolbar_actionbar, screen.findViewById(android.R.id.content));
        assertSame(screen.findViewById(R.id.toolbar_actionbar), screen.getActionBarToolbar());
        // Once found, the toolbar also becomes the support action bar.
        assertNotNull(screen.getSupportActionBar());
    }

    @Test
    public void navigateUpGoesToParentOrBack() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // No parent activity is registered, so Up falls back to Back, which Page records.
        a_2.navigateUpOrBack(screen, null);
        assertEquals("doCreate doCreateFragment back ", screen.myCalls);

        // A registered parent: the screen itself.
        ActivityInfo info = new ActivityInfo();
        // Registering Screen as its own parent makes navigateUpOrBack navigate up instead, so Page
        // records no Back.
        info.packageName = screen.getPackageName();
        info.name = info.parentActivityName = Screen.class.getName();
        shadowOf(screen.getPackageManager()).addOrUpdateActivity(info);
        screen = Robolectric.buildActivity(Screen.class).setup().get();
        a_2.navigateUpOrBack(screen, null);
        assertEquals("doCreate doCreateFragment ", screen.myCalls);
    }
}
