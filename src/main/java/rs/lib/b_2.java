package rs.lib;

import android.util.Log;

public class b_2 {
    /**
     * Debug flag: misuse throws instead of being ignored.
     */
    public static boolean b;

    public static void g(String text) {
        Log.d("rs", text);
    }
}
