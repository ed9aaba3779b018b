/*
 * Declares the server calls as a Retrofit interface: ApiClient.getApi builds one implementation,
 * and each method returns a Call that the caller runs, with the JSON body turned by Gson into
 * LoginResponse or ApiResponse. Most calls send URL-encoded form fields. The image registration
 * and the video upload send multipart bodies whose parts the caller builds as RequestBody values.
 * Account, follow, profile and upload calls answer with LoginResponse; the video list, like and
 * comment calls answer with ApiResponse.
 */
package unnamed;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * The app's server API, one PHP script a call under the base URL that ApiClient is given.
 */
public interface Api {

    @FormUrlEncoded
    @POST("login.php")
    Call<LoginResponse> login(@Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST("register.php")
    Call<LoginResponse> register(@Field("username") String username, @Field("emailid") String email,
                                 @Field("password") String password, @Field("gender") String gender,
                                 @Field("dob") String dob);

    /**
     * Posts to the same script as register, but as multipart, so the entries of the image map
     * travel as parts beside the text fields; each map key becomes that part's name.
     */
    @Multipart
    @POST("register.php")
    Call<LoginResponse> registerWithImage(@Part("username") RequestBody username, @Part("emailid") RequestBody email,
                                          @Part("password") RequestBody password, @Part("gender") RequestBody gender,
                                          @Part("dob") RequestBody dob, @PartMap Map<String, RequestBody> image);

    @FormUrlEncoded
    @POST("google_login.php")
    Call<LoginResponse> googleLogin(@Field("emailid") String email, @Field("username") String username);

    @FormUrlEncoded
    @POST("following_list.php")
    Call<LoginResponse> getFollowing(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("followers_list.php")
    Call<LoginResponse> getFollowers(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("follow.php")
    Call<LoginResponse> follow(@Field("user_id") String userId, @Field("follow_id") String followId);

    @FormUrlEncoded
    @POST("unfollow.php")
    Call<LoginResponse> unfollow(@Field("user_id") String userId, @Field("follow_id") String followId);

    @FormUrlEncoded
    @POST("user_videos.php")
    Call<LoginResponse> getUserVideos(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("liked_videos.php")
    Call<LoginResponse> getLikedVideos(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("fan_count.php")
    Call<LoginResponse> getFanCount(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("profile_count.php")
    Call<LoginResponse> getProfileCounts(@Field("user_id") String userId);

    /**
     * The only GET call: it sends no fields, and the list comes back in ApiResponse.videos.
     */
    @GET("videos.php")
    Call<ApiResponse> getVideos();

    @FormUrlEncoded
    @POST("like.php")
    Call<ApiResponse> likeVideo(@Field("user_id") String userId, @Field("video_id") String videoId);

    @FormUrlEncoded
    @POST("unlike.php")
    Call<ApiResponse> unlikeVideo(@Field("user_id") String userId, @Field("video_id") String videoId);

    @FormUrlEncoded
    @POST("comments.php")
    Call<ApiResponse> getComments(@Field("video_id") String videoId);

    @FormUrlEncoded
    @POST("add_comment.php")
    Call<ApiResponse> addComment(@Field("user_id") String userId, @Field("video_id") String videoId,
                                 @Field("comment") String comment);

    /**
     * The video file comes through the map, as the image does in registerWithImage, and the answer
     * is read as LoginResponse, not ApiResponse.
     */
    @Multipart
    @POST("upload_video.php")
    Call<LoginResponse> uploadVideo(@Part("user_id") RequestBody userId, @Part("description") RequestBody description,
                                    @PartMap Map<String, RequestBody> video);
}
