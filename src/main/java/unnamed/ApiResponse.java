package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The server's answer to video, like and comment calls: a status (1 done, 0 not), a result message,
 * and the video or comment rows.
 */
public class ApiResponse {

    /**
     * A key the reply lacks leaves its field at 0 or null; for example, videos stays null on a
     * comments reply.
     */
    @SerializedName("status")
    public int status;
    @SerializedName("result")
    public String result;
    @SerializedName("videos")
    public ArrayList<UserData> videos;
    @SerializedName("comments")
    public ArrayList<UserData> comments;

    public int getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }

    public ArrayList<UserData> getVideos() {
        return videos;
    }

    public ArrayList<UserData> getComments() {
        return comments;
    }
}
