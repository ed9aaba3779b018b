package unnamed;

import com.bravalia.flipclip.Home.Botttom.Login.UserLikeVideoWatchActivity;

import retrofit2.Call;

/**
 * ProfileFragment's second tab: the grid of MyVideosFragment, filled with the videos the user
 * liked. A tap opens UserLikeVideoWatchActivity at that video.
 */
public class LikedVideosFragment extends MyVideosFragment {

    /**
     * Android re-creates fragments through the no-argument constructor, so it must stay even
     * though only the other one takes a user id.
     */
    public LikedVideosFragment() {
    }

    public LikedVideosFragment(String userId) {
        super(userId);
    }

    @Override
    public Call<LoginResponse> requestVideos(String userId) {
        // The same user_id form call, sent to liked_videos.php.
        return ApiClient.getApi().getLikedVideos(userId);
    }

    @Override
    public Class<?> watchActivity() {
        return UserLikeVideoWatchActivity.class;
    }
}
