/*
 * Fills the intro's interest tiles from InterestItem entries: each tile's image is its item's
 * imageRes, and a tile click is passed on with its position and view to the listener given at
 * construction.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * The intro's interest tiles.
 */
public class InterestAdapter extends TileAdapter<InterestItem> {

    public InterestClickListener listener;

    public InterestAdapter(Context context, ArrayList<InterestItem> items, InterestClickListener listener) {
        super(context, items);
        this.listener = listener;
    }

    @Override
    public int imageOf(InterestItem item) {
        return item.imageRes;
    }

    @Override
    public void onTileClick(InterestItem item, int position, View view) {
        listener.onItemClick(item, position, view);
    }

    public interface InterestClickListener {
        void onItemClick(InterestItem item, int position, View v);
    }
}
