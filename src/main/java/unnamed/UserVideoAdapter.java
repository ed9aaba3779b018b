/*
 * Binds each video's description into a grid cell and, on a tap, starts the watch activity with
 * the whole list and the tapped index. The watch screen is chosen per instance: the four-argument
 * constructor picks UserVideoWatchActivity, while the five-argument one takes any class, which is
 * how MyVideosFragment passes its own. The list is held by reference and read on every bind and
 * click.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalia.flipclip.Home.Botttom.Home.Profile.WatchUserVideo.UserVideoWatchActivity;
import com.bravalia.flipclip.R;

import java.util.ArrayList;

/**
 * A grid of one profile's videos, a cell showing the video's description. A tap opens the watch
 * screen at that video, with the whole list in "arraylist", its index in "position", the profile's
 * "userpic" and "username", and the video's URL in "videolink".
 */
public class UserVideoAdapter extends RecyclerView.Adapter<UserVideoAdapter.VideoCellHolder> {

    public Context context;
    public ArrayList<UserData> videos;
    public String userPic, userName;
    public Class<?> watchActivity;

    public UserVideoAdapter(Context context, ArrayList<UserData> videos, String userPic, String userName) {
        // Default watch screen for callers that don't choose one.
        this(context, videos, userPic, userName, UserVideoWatchActivity.class);
    }

    public UserVideoAdapter(Context context, ArrayList<UserData> videos, String userPic, String userName,
                            Class<?> watchActivity) {
        this.context = context;
        this.videos = videos;
        this.userPic = userPic;
        this.userName = userName;
        this.watchActivity = watchActivity;
    }

    @NonNull
    @Override
    public VideoCellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context; the stored context is used only to start the
        // activity.
        return new VideoCellHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoCellHolder holder, int position) {
        holder.descText.setText(videos.get(position).getDescription());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so the index stays right if rows have moved
                // since binding.
                openVideo(holder.getAdapterPosition());
            }
        });
    }

    public void openVideo(int position) {
        Intent intent = new Intent(context, watchActivity);
        // The whole list travels with the intent, so the watch screen can page through it starting
        // at the given index.
        intent.putParcelableArrayListExtra("arraylist", videos);
        intent.putExtra("position", position);
        intent.putExtra("userpic", userPic);
        intent.putExtra("username", userName);
        // Repeats the URL of the video at this index, so the receiver doesn't have to look it up
        // in the list.
        intent.putExtra("videolink", videos.get(position).getVideoUrl());
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public static class VideoCellHolder extends RecyclerView.ViewHolder {

        public TextView descText;

        public VideoCellHolder(@NonNull View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.desc_txt);
        }
    }
}
