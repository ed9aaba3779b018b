/*
 * Stores the signed-in user's details as strings in a private preferences file named session,
 * along with a liked video id, a followed user id and a following count. saveLogin and saveUser
 * write overlapping keys, so the later call wins for username, gender, email, user id and
 * password; only saveLogin writes the token and mobile, and only saveUser writes the birthdate and
 * picture. Every getter returns an empty string when its key was never saved. Writes use apply, so
 * they take effect in memory at once and reach disk in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user, kept in shared preferences: each value under one key, whichever call saved
 * it. An empty user id means nobody is logged in.
 */
public class SessionManager {

    public static final String PREFS = "session";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_BIRTHDATE = "birthdate";
    public static final String KEY_PROFILE_PIC = "profile_pic";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_LIKED_VIDEO = "liked_video";
    public static final String KEY_FOLLOWING = "following";
    /**
     * Holds an int, unlike every other key in this class, which all hold strings.
     */
    public static final String KEY_FOLLOWING_COUNT = "following_count";

    public SharedPreferences prefs;

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveLogin(String token, String email, String userId, String password, String username,
                          String gender, String mobile) {
        prefs.edit()
                .putString(KEY_TOKEN, token)
                .putString(KEY_EMAIL, email)
                .putString(KEY_USER_ID, userId)
                .putString(KEY_PASSWORD, password)
                .putString(KEY_USERNAME, username)
                .putString(KEY_GENDER, gender)
                .putString(KEY_MOBILE, mobile)
                .apply();
    }

    public void saveUser(String username, String gender, String email, String userId, String birthdate,
                         String password, String profilePic) {
        prefs.edit()
                .putString(KEY_USERNAME, username)
                .putString(KEY_GENDER, gender)
                .putString(KEY_EMAIL, email)
                .putString(KEY_USER_ID, userId)
                .putString(KEY_BIRTHDATE, birthdate)
                .putString(KEY_PASSWORD, password)
                .putString(KEY_PROFILE_PIC, profilePic)
                .apply();
    }

    public void clearSession() {
        // Removes every key in this file, including the following count and the liked video; the
        // intro flags are in a different preferences file and stay.
        prefs.edit().clear().apply();
    }

    public String getUserId() {
        // An empty result means no user was saved, or the session was cleared.
        return prefs.getString(KEY_USER_ID, "");
    }

    public String getUsername() {
        return prefs.getString(KEY_USERNAME, "");
    }

    public String getEmail() {
        return prefs.getString(KEY_EMAIL, "");
    }

    public String getPassword() {
        return prefs.getString(KEY_PASSWORD, "");
    }

    public String getGender() {
        return prefs.getString(KEY_GENDER, "");
    }

    public String getBirthdate() {
        return prefs.getString(KEY_BIRTHDATE, "");
    }

    public String getProfilePic() {
        return prefs.getString(KEY_PROFILE_PIC, "");
    }

    public String getToken() {
        return prefs.getString(KEY_TOKEN, "");
    }

    public void setLikedVideo(String videoId) {
        // Holds a single id: a new like replaces the previous one.
        prefs.edit().putString(KEY_LIKED_VIDEO, videoId).apply();
    }

    public void clearLikedVideo() {
        prefs.edit().remove(KEY_LIKED_VIDEO).apply();
    }

    public void saveFollowing(String userId) {
        // Only the most recently followed id is kept.
        prefs.edit().putString(KEY_FOLLOWING, userId).apply();
    }

    public void clearFollowing() {
        prefs.edit().remove(KEY_FOLLOWING).apply();
    }

    public void addFollowing() {
        // Read-modify-write that starts from 0 when unset, so the first call stores 1.
        prefs.edit().putInt(KEY_FOLLOWING_COUNT, prefs.getInt(KEY_FOLLOWING_COUNT, 0) + 1).apply();
    }

    public void removeFollowing(String userId) {
        // The count is floored at 0, so a count of 0 stays 0; the stored followed id is removed in
        // the same edit.
        prefs.edit().putInt(KEY_FOLLOWING_COUNT, Math.max(0, prefs.getInt(KEY_FOLLOWING_COUNT, 0) - 1))
                .remove(KEY_FOLLOWING).apply();
    }
}
