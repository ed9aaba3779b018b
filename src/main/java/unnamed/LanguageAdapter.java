/*
 * Fills the intro's language tiles from LanguageItem entries: each tile shows its item's imageRes,
 * and a tile click reaches the LanguageClickListener given at construction with the item, its
 * position and the view.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * The intro's language tiles.
 */
public class LanguageAdapter extends TileAdapter<LanguageItem> {

    public LanguageClickListener listener;

    public LanguageAdapter(Context context, ArrayList<LanguageItem> items, LanguageClickListener listener) {
        super(context, items);
        this.listener = listener;
    }

    @Override
    public int imageOf(LanguageItem item) {
        return item.imageRes;
    }

    @Override
    public void onTileClick(LanguageItem item, int position, View view) {
        listener.onItemClick(item, position, view);
    }

    public interface LanguageClickListener {
        void onItemClick(LanguageItem item, int position, View v);
    }
}
