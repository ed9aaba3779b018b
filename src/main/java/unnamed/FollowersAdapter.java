/*
 * Binds a follower list of UserData to followers_list_item rows. Each bind loads the follower's
 * profile picture with Glide, with a placeholder until it arrives, and sets the username. The list
 * is held as given, not copied, so getItemCount follows its current size, and a change shows only
 * after the owner notifies the adapter. Rows set no click handling here.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalia.flipclip.Home.Botttom.Home.Profile.Followers_ListActivity;
import com.bravalia.flipclip.R;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Lists the followers of the user named userName: each row shows a follower's picture and username.
 */
public class FollowersAdapter extends RecyclerView.Adapter<FollowersAdapter.FollowerViewHolder> {

    public Context context;
    public ArrayList<UserData> items;
    public String userName;

    /**
     * The constructor takes a Followers_ListActivity rather than any Context, so only that screen
     * can build this adapter; the activity is also the Context that Glide loads with.
     */
    public FollowersAdapter(Followers_ListActivity context, ArrayList<UserData> items, String userName) {
        this.context = context;
        this.items = items;
        this.userName = userName;
    }

    @NonNull
    @Override
    public FollowerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.followers_list_item, parent, false);
        return new FollowerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FollowerViewHolder holder, int position) {
        UserData data = items.get(position);
        Glide.with(context).load(data.getProfilePic())
                .placeholder(R.drawable.profile_image_placeholder)
                .into(holder.profileImage);
        holder.usernameText.setText(data.getUsername());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inner holder class that finds the picture and name views once per inflated row, so binds
     * only set their content.
     */
    public class FollowerViewHolder extends RecyclerView.ViewHolder {

        public TextView usernameText;
        public CircleImageView profileImage;

        public FollowerViewHolder(@NonNull View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.user_pic);
            usernameText = itemView.findViewById(R.id.tv_username);
        }
    }
}
