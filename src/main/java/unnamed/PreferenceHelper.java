package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings that outlive a login: whether the intro was done and whether the swipe-up hint was
 * dismissed ("TRUE" once set).
 */
public class PreferenceHelper {

    /**
     * A file of its own, apart from SessionManager's "session", so clearSession leaves these
     * settings in place.
     */
    public static final String PREFS = "preferences";
    public static final String KEY_INTRO_DONE = "intro_done";
    public static final String KEY_VIDEO_UP_SHOWN = "video_up_shown";

    public SharedPreferences prefs;

    public PreferenceHelper(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getIntroDone() {
        // Returns "" until set.
        return prefs.getString(KEY_INTRO_DONE, "");
    }

    public void setIntroDone(String value) {
        prefs.edit().putString(KEY_INTRO_DONE, value).apply();
    }

    public String getVideoUpShown() {
        return prefs.getString(KEY_VIDEO_UP_SHOWN, "");
    }

    public void setVideoUpShown(String value) {
        prefs.edit().putString(KEY_VIDEO_UP_SHOWN, value).apply();
    }
}
