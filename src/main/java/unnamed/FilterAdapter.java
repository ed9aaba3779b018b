/*
 * Shows each VideoFilterType of the preview as a row labelled by its name(). Which row is marked
 * is not kept here: each bind compares its position with the static Preview_Video_A.currentFilter.
 * The owner must therefore set that field and then call notifyDataChanged for the mark to move. A
 * click hands the listener the view, the row's current position and the filter bound to that row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalia.flipclip.Home.Botttom.VideoUpload.Preview_Video_A;
import com.bravalia.flipclip.R;

import java.util.List;

/**
 * The preview's row of filters: each row names its filter, the chosen one
 * (Preview_Video_A.currentFilter) is marked, and a tap is reported with the row's filter.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    public Context context;
    public List<VideoFilterType> filters;
    public OnFilterClickListener listener;

    public FilterAdapter(Context context, List<VideoFilterType> filters, OnFilterClickListener listener) {
        this.context = context;
        this.filters = filters;
        this.listener = listener;
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final FilterViewHolder holder, int position) {
        final VideoFilterType filter = filters.get(position);
        holder.filterName.setText(filter.name());
        // The mark is by index, so currentFilter must be a position in this list. With
        // currentFilter 2, row 2 gets colorPrimary and every other row gets bg, which also clears
        // a mark left on a recycled view.
        if (position == Preview_Video_A.currentFilter) {
            holder.filterName.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.filterName.setBackgroundColor(context.getResources().getColor(R.color.bg));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time through getAdapterPosition, while the filter
                // is the one captured at bind time.
                listener.onFilterClick(view, holder.getAdapterPosition(), filter);
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    /** Rebinds every row, so the mark moves to the newly chosen filter. */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public interface OnFilterClickListener {
        void onFilterClick(View view, int position, VideoFilterType filter);
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {

        public TextView filterName;

        public FilterViewHolder(@NonNull View itemView) {
            super(itemView);
            filterName = itemView.findViewById(R.id.filter_name);
        }
    }
}
