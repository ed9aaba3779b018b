package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalia.flipclip.R;

import java.util.ArrayList;

/**
 * A grid of the intro's image tiles (interests, languages). Each row is item_intro_tile: the tile
 * image with the check mark (img_check, gone until tapped) over it. A tap on a tile is reported with
 * its item, position and row view; the caller toggles the row's check mark.
 */
public abstract class TileAdapter<T> extends RecyclerView.Adapter<TileAdapter.TileViewHolder> {

    public Context context;
    public ArrayList<T> items;

    public TileAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The drawable resource shown on the item's tile.
     */
    public abstract int imageOf(T item);

    /**
     * The adapter keeps no selection. The check mark lives only in the row view, and binding never
     * resets it.
     */
    public abstract void onTileClick(T item, int position, View view);

    @NonNull
    @Override
    public TileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row's layout params come from the
        // grid.
        return new TileViewHolder(LayoutInflater.from(context).inflate(R.layout.item_intro_tile, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final TileViewHolder holder, int position) {
        // The item is fixed at bind time. The position is read on tap, since rows may have moved
        // in between.
        final T item = items.get(position);
        holder.tileImage.setImageResource(imageOf(item));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is RecyclerView.NO_POSITION (-1) when the row is being removed.
                onTileClick(item, holder.getAdapterPosition(), view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class TileViewHolder extends RecyclerView.ViewHolder {

        public ImageView tileImage;

        public TileViewHolder(View itemView) {
            super(itemView);
            tileImage = itemView.findViewById(R.id.img_tile);
        }
    }
}
