/*
 * Shows one user's videos as a three-column grid. onCreateView inflates the layout, creates the
 * session and starts loadVideos with the user id from the arguments; the Retrofit callback then
 * either fills the grid or shows the empty-state text. requestVideos and watchActivity are the two
 * points a subclass can override, to change the call and the screen a tap opens, while loadVideos
 * itself is final. onCreateView reads the arguments Bundle directly, so the id must have been set
 * through the one-argument constructor or setArguments.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalia.flipclip.Home.Botttom.Login.LoginUserVideoWatchActivity;
import com.bravalia.flipclip.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * ProfileFragment's first tab: a three-column grid of the user's own videos, loaded from the Api
 * for the user id in the arguments. A tap opens LoginUserVideoWatchActivity at that video.
 */
public class MyVideosFragment extends Fragment {

    public static final String ARG_USER_ID = "user_id";

    public RecyclerView videoGrid;
    public TextView noDataText;
    public SessionManager session;

    /**
     * No-argument constructor the framework needs to re-create the fragment; it sets no arguments
     * itself.
     */
    public MyVideosFragment() {
    }

    public MyVideosFragment(String userId) {
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_grid, container, false);
        // The session supplies the profile picture and username that are handed to every grid
        // cell.
        session = new SessionManager(getContext());
        noDataText = view.findViewById(R.id.tv_nodata);
        videoGrid = view.findViewById(R.id.video_grid);
        videoGrid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The load starts every time the view is created, so coming back to the fragment fetches
        // the list again.
        loadVideos(getArguments().getString(ARG_USER_ID));
        return view;
    }

    public Call<LoginResponse> requestVideos(String userId) {
        return ApiClient.getApi().getUserVideos(userId);
    }

    public Class<?> watchActivity() {
        return LoginUserVideoWatchActivity.class;
    }

    public final void loadVideos(String userId) {
        requestVideos(userId).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Failures are only logged; the grid and the empty text keep whatever visibility
                // they had.
                Log.e("videos", String.valueOf(t.getMessage()));
            }

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LoginResponse videosResponse = response.body();
                // A null body, as with an HTTP error response, leaves the views unchanged.
                if (videosResponse == null) {
                    return;
                }
                // Status 1 shows the grid and status 0 shows the empty text; any other status
                // changes nothing.
                if (videosResponse.getStatus() == 1) {
                    videoGrid.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                    // The adapter gets this fragment's watchActivity, so a tap opens the screen
                    // chosen here and not the adapter's default.
                    videoGrid.setAdapter(new UserVideoAdapter(getContext(), videosResponse.getData(),
                            session.getProfilePic(), session.getUsername(), watchActivity()));
                } else if (videosResponse.getStatus() == 0) {
                    videoGrid.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
