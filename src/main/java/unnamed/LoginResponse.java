package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The server's answer to account, follow and profile calls: a status (1 done, 0 not) with the
 * user or video rows, and the counts some calls add.
 */
public class LoginResponse {

    /**
     * 1 means done and 0 means not; a reply without the key also reads as 0.
     */
    @SerializedName("status")
    public int status;
    @SerializedName("data")
    public ArrayList<UserData> data;
    /**
     * The counts are ints, so a count the reply omits reads as 0, and 0 cannot tell "none" from
     * "not sent".
     */
    @SerializedName("video_count")
    public int videoCount;
    @SerializedName("heart_count")
    public int heartCount;
    @SerializedName("follow_count")
    public int followCount;
    @SerializedName("count")
    public int count;

    public int getStatus() {
        return status;
    }

    public ArrayList<UserData> getData() {
        return data;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public int getHeartCount() {
        return heartCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getCount() {
        return count;
    }
}
