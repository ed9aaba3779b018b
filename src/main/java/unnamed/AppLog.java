package unnamed;

import android.util.Log;

/**
 * The app's log lines, all under one tag.
 */
public class AppLog {

    public static final String TAG = "FlipClip";

    public static void log(String message) {
        // Every message is logged at error level, whatever its kind.
        Log.e(TAG, message);
    }
}
