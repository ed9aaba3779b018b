package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalia.flipclip.R;

/**
 * A row of item_intro_tile: the tile image, with the check mark (img_check, gone until tapped) over
 * it. The interest and language grids share it.
 */
public class TileViewHolder extends RecyclerView.ViewHolder {

    public ImageView tileImage;

    public TileViewHolder(View itemView) {
        super(itemView);
        tileImage = itemView.findViewById(R.id.img_tile);
    }
}
