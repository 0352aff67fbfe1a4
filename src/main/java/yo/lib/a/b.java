package yo.lib.a;

import android.support.v4.app.Fragment;

public class b extends Fragment {
    /**
     * Return true to consume Back, so the activity's doBackPressed() does not run.
     */
    public boolean doBackPressed() {
        return false;
    }
}
