/*
 * Shows users as rows with a picture, a username and a button that toggles between follow and
 * unfollow according to server replies. Binding a row installs a FollowClickListener. A click
 * sends a follow request whose callback, on status 1, restyles the row, updates the session and
 * swaps in an UnfollowClickListener. That listener's callback, on status 1, restyles the row back,
 * updates the session and reinstalls the original FollowClickListener. Each later object holds the
 * one before it, and all of them share the adapter's session field.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalia.flipclip.Home.Botttom.Login.FollowingListActivity;
import com.bravalia.flipclip.R;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowingListAdapter extends RecyclerView.Adapter<FollowingListAdapter.FollowingViewHolder> {

    public Context context;
    public ArrayList<UserData> items;
    /**
     * The constructor does not set this; onBindViewHolder assigns a fresh SessionManager on every
     * bind. The inner listeners and callbacks read it through the adapter, so it is non-null only
     * once a row has been bound.
     */
    public SessionManager session;

    public FollowingListAdapter(FollowingListActivity context, ArrayList<UserData> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public FollowingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.following_list_item, parent, false);
        return new FollowingViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FollowingViewHolder holder, int position) {
        session = new SessionManager(context);

        UserData data = items.get(position);
        // Glide shows the placeholder drawable until the profile picture loads into the circular
        // image.
        Glide
                .with(context).load(data.getProfilePic())
                .placeholder(context.getDrawable(R.drawable.profile_image_placeholder))
                .into(holder.profileImage);
        holder.usernameText.setText(data.getUsername());
        // Each bind installs a new follow listener, and gives the row the row layout's look that
        // goes with it, whatever look the holder had when last used.
        holder.followButton.setOnClickListener(new FollowClickListener(this,data,holder));
        holder.followButton.setCardBackgroundColor(context.getColor(R.color.white));
        holder.followingLabel.setText("Follow");
        holder.followingLabel.setTextColor(context.getColor(R.color.black));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the four row views once per inflated view, so later binds only set their contents.
     */
    public class FollowingViewHolder extends RecyclerView.ViewHolder {

        public TextView followingLabel,usernameText;
        public CardView followButton;
        public CircleImageView profileImage;

        public FollowingViewHolder(@NonNull View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.user_pic);
            usernameText = itemView.findViewById(R.id.tv_username);
            followButton = itemView.findViewById(R.id.btn_following);
            followingLabel = itemView.findViewById(R.id.tv_following);
        }
    }

    public class FollowClickListener implements View.OnClickListener{
        
        /**
         * The response callbacks reach the row's views, the adapter's context and the followed
         * user through these three fields.
         */
        FollowingListAdapter adapter;
        UserData user;
        FollowingViewHolder holder;

        public FollowClickListener(FollowingListAdapter adapter, UserData user, FollowingViewHolder holder) {
            this.adapter = adapter;
            this.user = user;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The progress indicator goes up before the request, and every outcome of the callback
            // takes it down again: failure, empty body or any status.
            ProgressHelper.show(adapter.context);
            // The first id is the one the session returns and the second is the row's user; the
            // reply goes to a new callback that keeps this listener.
            ApiClient.getApi().follow(session.getUserId(),user.getUserId()).enqueue(new FollowResponseCallback(this));
        }
    }

    public class FollowResponseCallback implements Callback<LoginResponse>{

        FollowClickListener clickListener;

        public FollowResponseCallback(FollowClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onFailure(Call<LoginResponse> call, Throwable t) {
            ProgressHelper.hide();
        }

        @Override
        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
            LoginResponse followResponse = response.body();
            // An HTTP error has no body: the row stays as it was, as on a network failure.
            if (followResponse == null) {
                ProgressHelper.hide();
                return;
            }

            // Status 1 is the only value that changes the row. Status 0 skips both branches and
            // just reaches the final hide, so it ends the same way as any other status.
            if (followResponse.getStatus() == 1){
                clickListener.holder.followButton.setCardBackgroundColor(clickListener.adapter.context.getColor(R.color.colorPrimary));
                clickListener.holder.followingLabel.setText("Following");
                clickListener.holder.followingLabel.setTextColor(clickListener.adapter.context.getColor(R.color.white));

                session.addFollowing();
                // The new unfollow listener keeps this callback, and through it this row's
                // FollowClickListener, which is what lets a later unfollow restore it.
                clickListener.holder.followButton.setOnClickListener(new UnfollowClickListener(this));

            }else if(followResponse.getStatus() != 0){
                // any other status only hides the progress indicator
                ProgressHelper.hide();
                return;
            }

            ProgressHelper.hide();
        }
    }

    public class UnfollowClickListener implements View.OnClickListener{
        FollowResponseCallback callback;

        public UnfollowClickListener(FollowResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(View v) {
            ProgressHelper.show(callback.clickListener.adapter.context);
            // The ids go in the same order as in the follow call: session user first, then the
            // row's user, reached through callback and clickListener.
            ApiClient.getApi().unfollow(session.getUserId(),callback.clickListener.user.getUserId()).enqueue(new UnfollowResponseCallback(this));
        }
    }

    public class UnfollowResponseCallback implements Callback<LoginResponse>{
        UnfollowClickListener listener;

        public UnfollowResponseCallback(UnfollowClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onFailure(Call<LoginResponse> call, Throwable t) {
            ProgressHelper.hide();
        }

        @Override
        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
            LoginResponse unfollowResponse = response.body();
            if (unfollowResponse == null) {
                ProgressHelper.hide();
                return;
            }
            // Again only status 1 changes the row; 0 and every other status just hide the
            // indicator.
            if (unfollowResponse.getStatus() == 1){
                listener.callback.clickListener.holder.followButton.setCardBackgroundColor(listener.callback.clickListener.adapter.context.getColor(R.color.white));
                // After an unfollow the label reads "Follower", unlike the "Follow" text that
                // onBindViewHolder sets.
                listener.callback.clickListener.holder.followingLabel.setText("Follower");
                listener.callback.clickListener.holder.followingLabel.setTextColor(listener.callback.clickListener.adapter.context.getColor(R.color.black));

                // Removing passes the user id, whereas addFollowing takes no argument.
                session.removeFollowing(listener.callback.clickListener.user.getUserId());
                // From now on a click follows again.
                listener.callback.clickListener.holder.followButton.setOnClickListener(listener.callback.clickListener);


            }else if(unfollowResponse.getStatus() != 0){
                // any other status only hides the progress indicator
                ProgressHelper.hide();
                return;
            }
            ProgressHelper.hide();

        }
    }
}
