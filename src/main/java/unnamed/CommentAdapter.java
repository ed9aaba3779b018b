/*
 * Binds a list of UserData comment rows to item_comment views for a RecyclerView. The adapter
 * holds the list it was given without copying it, so a change to that list shows only after the
 * owner notifies the adapter. Each bind loads the writer's picture with Glide, showing the
 * placeholder until it arrives, and sets the name and comment text. Clicks go to the ItemListener
 * given at construction.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalia.flipclip.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The comments of a video: each row shows the writer's picture and name and the comment. A tap on
 * a row is reported with its comment and the row's view.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    public Context context;
    public ArrayList<UserData> comments;
    public ItemListener listener;

    public CommentAdapter(Context context, ArrayList<UserData> comments, ItemListener listener) {
        this.context = context;
        this.comments = comments;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final CommentViewHolder holder, int position) {
        final UserData comment = comments.get(position);
        Glide.with(context)
                .load(comment.getProfilePic())
                .placeholder(R.drawable.profile_image_placeholder)
                .into(holder.userPic);
        holder.usernameText.setText(comment.getUsername());
        holder.commentText.setText(comment.getComment());
        // The index is read at click time with getAdapterPosition rather than taken from the bind,
        // so it stays right if rows move without a rebind; the comment is the one captured when
        // the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(holder.getAdapterPosition(), comment, view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public interface ItemListener {
        void onItemClick(int index, UserData item, View view);
    }

    /**
     * Static holder that finds the three views once per inflated row, so binds do not search the
     * layout again.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView userPic;
        public TextView usernameText, commentText;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            userPic = itemView.findViewById(R.id.user_pic);
            usernameText = itemView.findViewById(R.id.tv_username);
            commentText = itemView.findViewById(R.id.tv_comment);
        }
    }
}
