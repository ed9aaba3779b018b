/*
 * Fills each full-screen row from one UserData: the username with an @ prefix, the description,
 * the like and comment counts, and the profile picture loaded by Glide. When the adapter is built
 * with a username and picture, those replace each video's own values on every row. All five
 * tappable areas share one listener that passes the current adapter position, the bound video and
 * the tapped view to OnItemClickListener, so the receiver tells the areas apart by the view. The
 * like icon is reset to its grey state on every bind.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalia.flipclip.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Full-screen video rows for the feed and the watch screens. A tap on a row's like, comment,
 * download, share or user-picture area is reported with the row's video and the tapped view.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    public Context context;
    public ArrayList<UserData> videos;
    /**
     * Called for every tap on any of the five areas, with no null check.
     */
    public OnItemClickListener listener;
    /** Set when every video is of one user, whose name and picture the rows show. */
    public String username, userPic;

    public VideoAdapter(Context context, ArrayList<UserData> videos, OnItemClickListener listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
    }

    /**
     * Takes its arguments in a different order from the other constructor, with the username and
     * picture first.
     */
    public VideoAdapter(String username, String userPic, Context context, ArrayList<UserData> videos,
                        OnItemClickListener listener) {
        this(context, videos, listener);
        this.username = username;
        this.userPic = userPic;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoViewHolder holder, int position) {
        final UserData video = videos.get(position);
        // Example: with username set to "ann", every row shows "@ann"; with it unset, each row
        // shows its own video's username.
        holder.usernameText.setText("@" + (username != null ? username : video.getUsername()));
        holder.descText.setText(video.getDescription());
        holder.likeText.setText(video.getLikeCount());
        holder.commentText.setText(video.getCommentCount());
        // Reset on each bind because holders are recycled; without this, a changed icon or tag
        // from a reused row would carry over to the new video.
        holder.likeImage.setTag("grey");
        holder.likeImage.setBackgroundResource(R.drawable.ic_like);
        // The placeholder shows while the picture loads.
        Glide.with(context)
                .load(userPic != null ? userPic : video.getProfilePic())
                .placeholder(R.drawable.profile_image_placeholder)
                .into(holder.userPic);

        View.OnClickListener report = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, while the video is the one captured when the
                // row was bound.
                listener.onItemClick(holder.getAdapterPosition(), video, view);
            }
        };
        holder.likeLayout.setOnClickListener(report);
        holder.commentLayout.setOnClickListener(report);
        holder.downloadLayout.setOnClickListener(report);
        holder.sharedLayout.setOnClickListener(report);
        holder.userPic.setOnClickListener(report);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they identify slots in the list, not videos.
        return position;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public interface OnItemClickListener {
        /**
         * The view is the tapped area, which tells like, comment, download, share and picture taps
         * apart.
         */
        void onItemClick(int position, UserData item, View view);
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        public TextView usernameText, descText, likeText, commentText;
        public ImageView likeImage;
        public CircleImageView userPic;
        public View likeLayout, commentLayout, downloadLayout, sharedLayout;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            usernameText = itemView.findViewById(R.id.username);
            descText = itemView.findViewById(R.id.desc_txt);
            likeText = itemView.findViewById(R.id.like_txt);
            commentText = itemView.findViewById(R.id.comment_txt);
            likeImage = itemView.findViewById(R.id.like_image);
            userPic = itemView.findViewById(R.id.user_pic);
            likeLayout = itemView.findViewById(R.id.like_layout);
            commentLayout = itemView.findViewById(R.id.comment_layout);
            downloadLayout = itemView.findViewById(R.id.download_layout);
            sharedLayout = itemView.findViewById(R.id.shared_layout);
        }
    }
}
