package rs.lib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Async resources: loads on a background thread, then runs the waiting runnables on the main thread.
 */
public class o_2 {
    private boolean myIsLoaded;
    private ArrayList<Runnable> myOnLoaded = new ArrayList<>();

    public o_2(final Runnable load) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                load.run();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        myIsLoaded = true;
                        for (Runnable runnable : myOnLoaded) {
                            runnable.run();
                        }
                        myOnLoaded.clear();
                    }
                });
            }
        }).start();
    }

    /**
     * True once the load has completed.
     */
    public boolean a() {
        return myIsLoaded;
    }

    /**
     * Runs the runnable once loaded, at once if it already is.
     */
    public void a(Runnable runnable) {
        if (myIsLoaded) {
            runnable.run();
            return;
        }
        myOnLoaded.add(runnable);
    }
}
