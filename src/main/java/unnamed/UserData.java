/*
 * Gson fills the fields from the JSON keys named in the annotations, and every field is a string,
 * counts included. The Parcel constructor and writeToParcel walk the same sixteen fields in the
 * same order, which lets a list of these pass through intent extras and come back intact. CREATOR
 * is the entry point Android uses to rebuild instances from a Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One row the server sends: a user, and where the row is a video or a comment, that video's or
 * comment's fields too. Parcelable, so lists of videos travel in intent extras.
 */
public class UserData implements Parcelable {

    @SerializedName("user_id")
    public String userId;
    @SerializedName("username")
    public String username;
    @SerializedName("first_name")
    public String firstName;
    /**
     * The JSON key is emailid, not email.
     */
    @SerializedName("emailid")
    public String email;
    @SerializedName("password")
    public String password;
    @SerializedName("gender")
    public String gender;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("token")
    public String token;
    @SerializedName("user_code")
    public String userCode;
    @SerializedName("profile_pic")
    public String profilePic;
    @SerializedName("video_id")
    public String videoId;
    @SerializedName("video_url")
    public String videoUrl;
    @SerializedName("description")
    public String description;
    /**
     * Kept as text; a caller that needs a number must parse it.
     */
    @SerializedName("like_count")
    public String likeCount;
    @SerializedName("comment_count")
    public String commentCount;
    @SerializedName("comment")
    public String comment;

    /**
     * Used by Gson, which then sets the fields by reflection; until then every field is null.
     */
    public UserData() {
    }

    /**
     * Reads must follow writeToParcel's order exactly; a new field has to go into both at the same
     * position, or every later field is read into the wrong place.
     */
    public UserData(Parcel in) {
        userId = in.readString();
        username = in.readString();
        firstName = in.readString();
        email = in.readString();
        password = in.readString();
        gender = in.readString();
        mobile = in.readString();
        token = in.readString();
        userCode = in.readString();
        profilePic = in.readString();
        videoId = in.readString();
        videoUrl = in.readString();
        description = in.readString();
        likeCount = in.readString();
        commentCount = in.readString();
        comment = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written as null, and readString gives null back for them.
        dest.writeString(userId);
        dest.writeString(username);
        dest.writeString(firstName);
        dest.writeString(email);
        dest.writeString(password);
        dest.writeString(gender);
        dest.writeString(mobile);
        dest.writeString(token);
        dest.writeString(userCode);
        dest.writeString(profilePic);
        dest.writeString(videoId);
        dest.writeString(videoUrl);
        dest.writeString(description);
        dest.writeString(likeCount);
        dest.writeString(commentCount);
        dest.writeString(comment);
    }

    @Override
    public int describeContents() {
        // None of the fields holds a file descriptor, so no content flags are reported.
        return 0;
    }

    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getGender() {
        return gender;
    }

    public String getMobile() {
        return mobile;
    }

    public String getToken() {
        return token;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getComment() {
        return comment;
    }
}
