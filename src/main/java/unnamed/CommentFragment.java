/*
 * Shows the comments for one video and lets the user post a new one. onCreateView reads the video
 * id from the arguments and the user id from the session, wires up the views, then calls
 * loadComments, which fetches the list through the API and, on status 1, stores it in comments and
 * hands it to setupAdapter. The send button calls postComment, and a reply of status 1 or 0, an
 * empty body, or a failed call all send the user back through onBackPressed. Both calls share the
 * ProgressHelper indicator, shown when a request is queued and hidden in its callbacks.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalia.flipclip.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentFragment extends Fragment {

    public View rootView;
    public TextView noCommentView;
    public TextView commentCountView;
    public RecyclerView recyclerView;
    public SessionManager session;
    public CommentAdapter adapter;
    public EditText messageEdit;
    public ProgressBar sendProgress;
    public ImageButton sendButton;
    /**
     * Filled only by a successful loadComments; setupAdapter reads it, so it must be set before
     * the adapter is built.
     */
    public ArrayList<UserData> comments;
    public String videoId, userId;
    /**
     * Captured in onCreateView and used later from the network callback when setupAdapter builds
     * the adapter and layout manager.
     */
    public Context context;

    public CommentFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_comment, container, false);
        context = getContext();
        Bundle bundle = this.getArguments();
        // Without arguments, videoId and userId stay null and no SessionManager is created, yet
        // loadComments below still runs with a null id.
        if (bundle != null) {
            videoId = bundle.getString("video_id");
            bundle.getString("comment_total");
            session = new SessionManager(getActivity());
            userId = session.getUserId();
        }
        noCommentView = rootView.findViewById(R.id.no_comment);
        commentCountView = rootView.findViewById(R.id.comment_count);

        recyclerView = rootView.findViewById(R.id.recylerview);
        recyclerView.setHasFixedSize(true);

        rootView.findViewById(R.id.Goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        messageEdit = rootView.findViewById(R.id.message_edit);
        sendProgress = rootView.findViewById(R.id.send_progress);
        sendButton = rootView.findViewById(R.id.send_btn);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = messageEdit.getText().toString();
                // An empty field sends nothing and leaves the input as it is.
                if (TextUtils.isEmpty(message)) {
                    return;
                }

                // The call is queued, not awaited, so the field is cleared before the server has
                // answered.
                postComment(userId, videoId, message);
                messageEdit.setText(null);

                // postComment has already returned at this point, so this runs after its own
                // visibility changes.
                sendProgress.setVisibility(View.VISIBLE);
            }
        });

        // Runs each time the view is created, so returning to this fragment fetches the list
        // again.
        loadComments(videoId);

        return rootView;
    }


    public void postComment(String userId, String videoId, String comment) {

        ProgressHelper.show(getActivity());

        Api api = ApiClient.getApi();
        Call<ApiResponse> call = api.addComment(userId, videoId, comment);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse apiResponse = response.body();
                // An HTTP error has no body: it goes back as a failure does. After the user left the
                // screen, the failure path only hides the progress.
                if (apiResponse == null || getActivity() == null) {
                    onFailure(call, null);
                    return;
                }
                // Status 1 and status 0 both leave the screen and hide the shared progress; only
                // the order of the two steps differs.
                if(apiResponse.getStatus() == 1){
                    ProgressHelper.hide();
                    getActivity().onBackPressed();
                    Log.e("w","w");
                }else
                if(apiResponse.getStatus() == 0){
                    Log.e("f","f");
                    getActivity().onBackPressed();
                    ProgressHelper.hide();
                }


            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Log.e("wr","wr");
                // Once the fragment is detached there is no activity to go back from, so only the
                // progress is hidden.
                if (getActivity() == null) {
                    ProgressHelper.hide();
                    return;
                }
                getActivity().onBackPressed();

                ProgressHelper.hide();
            }
        });
        // These lines run as soon as the call is queued, before either callback fires.
        sendProgress.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
    }

    public void loadComments(String videoId){

        ProgressHelper.show(getActivity());

        Api api = ApiClient.getApi();
        Call<ApiResponse> call = api.getComments(videoId);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse apiResponse = response.body();
                // A null body, such as from an HTTP error, is handled like any status other than 1
                // and shows the empty-state view.
                if (apiResponse != null && apiResponse.getStatus() == 1){
                    comments = apiResponse.getComments();
                    int count = comments.size();
                    // For example, a list of 3 comments shows "3 Comments".
                    commentCountView.setText(count+" Comments");
                    noCommentView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    setupAdapter();
                }else {
                    noCommentView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                ProgressHelper.hide();
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // A failed load hides the progress but leaves the list and empty-state views
                // unchanged.
                ProgressHelper.hide();
            }
        });
    }

    /**
     * Builds a fresh adapter on each call from the current comments and context, with an item
     * listener that does nothing on click.
     */
    public final void setupAdapter() {
        adapter = new CommentAdapter(context, comments, new CommentAdapter.ItemListener() {
            @Override
            public void onItemClick(int index, UserData item, View view) {

            }

        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

    }
}
