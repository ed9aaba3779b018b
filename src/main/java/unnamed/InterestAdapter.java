package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalia.flipclip.R;

import java.util.ArrayList;

/**
 * The intro's interest tiles. A tap on a tile is reported with its item, position and row view; the
 * caller toggles the row's check mark.
 */
public class InterestAdapter extends RecyclerView.Adapter<TileViewHolder> {

    public Context context;
    public ArrayList<InterestItem> items;
    public InterestClickListener listener;

    public InterestAdapter(Context context, ArrayList<InterestItem> items, InterestClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TileViewHolder(LayoutInflater.from(context).inflate(R.layout.item_intro_tile, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final TileViewHolder holder, int position) {
        final InterestItem item = items.get(position);
        holder.tileImage.setImageResource(item.imageRes);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(item, holder.getAdapterPosition(), view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface InterestClickListener {
        void onItemClick(InterestItem item, int position, View v);
    }
}
