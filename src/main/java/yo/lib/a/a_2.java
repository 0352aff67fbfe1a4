package yo.lib.a;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import rs.lib.b_2;
import rs.lib.o_2;

public abstract class a_2 extends AppCompatActivity {
    /**
     * Sentinel meaning the activity hosts no fragment container, so every fragment step is
     * skipped.
     */
    private static final int INVALID_FRAGMENT_CONTAINER_ID = -1;
    private Bundle mySavedInstanceState;
    private Fragment myFragment;
    /**
     * If resourcesLoadTask is not null, this activity loads resources asynchronously.
     * It does not start doCreate() until resources are loaded.
     */
    private o_2 myAsyncResources;

    private Toolbar myActionBarToolbar;
    @IdRes private int myFragmentContainerId = INVALID_FRAGMENT_CONTAINER_ID;
    /**
     * As soon as onDestroy() is called this flag becomes true
     */
    private boolean myIsDestroyed;
    /**
     * This flag becomes true right before onHostReady() is called
     */
    private boolean myIsHostReady;

    /**
     * If resourcesLoadTask is not null, this activity loads resources asynchronously.
     * It does not start doCreate() until resources are loaded.
     */
    public a_2(o_2 asyncResources, int fragmentContainerId) {
        this(asyncResources);
        myFragmentContainerId = fragmentContainerId;
    }

    /**
     * If resourcesLoadTask is not null, this activity loads resources asynchronously.
     * It does not start doCreate() until resources are loaded.
     */
    public a_2(o_2 resourcesLoadTask) {
        myAsyncResources = resourcesLoadTask;
    }

    /**
     * Override doCreate() to do the job. It is called immediately in case if no resources are loaded (resourcesLoadTask
     * is null or already loaded) or after loading is completed
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mySavedInstanceState = savedInstanceState;
        b_2.g(getClass().getSimpleName() + ".onCreate()");


        boolean readyForCreate = true;
        if (myAsyncResources != null) {
            boolean resourcesReady = myAsyncResources.a();
            if (!resourcesReady) {
                readyForCreate = false;
            }
        }

        Fragment fragment = null;
        if (myFragmentContainerId != INVALID_FRAGMENT_CONTAINER_ID) {
            fragment = getSupportFragmentManager().findFragmentById(myFragmentContainerId);
        }

        if (!readyForCreate) {
            if (fragment != null) {
                // Until resources are ready, a fragment restored by the framework is removed at
                // once, so it never runs before doCreate(); onHostReady() then finds the container
                // empty and creates a fresh fragment.
                getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
            }
        }

        if (readyForCreate && fragment != null) {
            myFragment = fragment;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Loading can finish after the activity is gone, so a late callback must not start
                // doCreate().
                if (myIsDestroyed) {
                    return;
                }

                myIsHostReady = true;
                onHostReady();
            }
        };

        if (readyForCreate) {
            runnable.run();
        } else {
            // The deferred runnable runs once myAsyncResources reports completion.
            myAsyncResources.a(runnable);
        }
    }

    @Override
    protected final void onDestroy() {
        // A second call throws when b_2.b is set; otherwise it is ignored.
        if (myIsDestroyed) {
            if (b_2.b) {
                throw new RuntimeException("Already destroyed");
            }
            return;
        }
        myIsDestroyed = true;

        // doDestroy() and doPostDestroy() run only if the host became ready, so a subclass never
        // sees destruction without a matching doCreate().
        if (myIsHostReady) {
            // Called before super.onDestroy(), while the activity is still intact; doPostDestroy()
            // runs after it.
            doDestroy();
        }

        super.onDestroy();

        if (myIsHostReady) {
            doPostDestroy();
        }
    }

    @Override
    public void onBackPressed() {

        if (!isReady()) {
            super.onBackPressed();
            return;
        }

        b fragment = null;
        if (myFragmentContainerId != INVALID_FRAGMENT_CONTAINER_ID) {
            if (getSupportFragmentManager().findFragmentById(myFragmentContainerId) instanceof b) {
                fragment = (b) getSupportFragmentManager().findFragmentById(myFragmentContainerId);
            }
        }
        // The fragment in the container gets the first chance to consume Back; doBackPressed()
        // runs only if it returns false or is not a b.
        boolean interceptedByFragment = fragment != null && fragment.doBackPressed();

        if (interceptedByFragment) {
            return;
        }

        doBackPressed();
    }

    protected boolean isReady () {
        return myAsyncResources == null || myAsyncResources.a();
    }

    private void onHostReady() {
        if (myIsDestroyed) {
            return;
        }

        doCreate(mySavedInstanceState);

        // doCreate() may call finish(), in which case no fragment is added.
        if (myFragmentContainerId != INVALID_FRAGMENT_CONTAINER_ID && !isFinishing()) {
            Fragment existingFragment = getSupportFragmentManager().findFragmentById(myFragmentContainerId);
            boolean isRestored = existingFragment != null;

            if (!isRestored) {
                Fragment newFragment = doCreateFragment(mySavedInstanceState);
                myFragment = newFragment;
                // Allowing state loss because this can run from the async callback after the state
                // has already been saved.
                getSupportFragmentManager().beginTransaction().replace(myFragmentContainerId, newFragment).commitAllowingStateLoss();
            }
        }

    }

    /**
     * Override this method to do the job in synchronous version.
     * This function is called synchronously by the main thread if resourcesLoadTask is not present (is null)
     * or already loaded, or asynchronously when task is completed.
     * @param savedInstanceState is origin Activity state passed into synchronous version of onCreate(), may be null
     */
    protected abstract void doCreate(Bundle savedInstanceState);

    protected Fragment doCreateFragment(Bundle savedInstanceState) {
        return null;
    }

    protected void doDestroy() {

    }

    protected void doPostDestroy() {

    }

    protected void doBackPressed() {
        super.onBackPressed();
    }

    protected Toolbar getActionBarToolbar() {
        if (myActionBarToolbar == null) {
            // Lookup is lazy; if the view is absent, null is returned and the lookup repeats on
            // the next call.
            myActionBarToolbar = findViewById(yo.lib.R.id.toolbar_actionbar);
            if (myActionBarToolbar != null)
                setSupportActionBar(myActionBarToolbar);
        }
        return myActionBarToolbar;
    }

    /**
     * Performing navigating up using parent's activity intent or if it is null call onBackPressed()
     * @param activity - activity which performs navigation
     * @param parentActivityClass - fallback class used to resolve the parent intent, may be null
     */
    public static void navigateUpOrBack(Activity activity, Class<? extends Activity> parentActivityClass) {
        Intent upIntent = NavUtils.getParentActivityIntent(activity);
        // The manifest parent is tried first, then the given class; if neither resolves, Back is
        // used.
        if (upIntent == null && parentActivityClass != null) {
            try {
                upIntent = NavUtils.getParentActivityIntent(activity, parentActivityClass);
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (upIntent == null) {
            activity.onBackPressed();
        } else if (NavUtils.shouldUpRecreateTask(activity, upIntent)) {
            TaskStackBuilder builder = TaskStackBuilder.create(activity);
            builder.addNextIntentWithParentStack(upIntent);
            builder.startActivities();
        } else {
            NavUtils.navigateUpTo(activity, upIntent);
        }
    }

    public o_2 getAsyncResources() {
        return myAsyncResources;
    }
}
