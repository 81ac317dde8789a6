/*
 * Lists camera filters in a RecyclerView by their enum names. A tap only reports the row's
 * position to FilterSelectListener. The marked row is decided at bind time from the static
 * VideoRecoderDemoActivity.selectedFilterIndex, so moving the mark needs that index changed and
 * the rows rebound.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.otaliastudios.cameraview.filter.Filters;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.videorecording.VideoRecoderDemoActivity;

/**
 * One row per camera filter, by name; a tap tells the listener the row's position, and the row of
 * the filter in use is marked.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    private final Activity activity;
    /**
     * Each row position indexes into this array, and that position is what the listener receives.
     */
    private final Filters[] filters;
    private final FilterSelectListener listener;

    public interface FilterSelectListener {
        void onFilterSelected(int position);
    }

    public FilterAdapter(Activity activity, Filters[] filters, FilterSelectListener listener) {
        this.activity = activity;
        this.filters = filters;
        this.listener = listener;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, final int position) {
        holder.name.setText(filters[position].name());
        // Marking the TextView as selected lets the layout style the chosen filter; rows bound
        // before the index changes keep their old state until they are rebound.
        holder.name.setSelected(position == VideoRecoderDemoActivity.selectedFilterIndex);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time, which works because the array never changes
                // size.
                listener.onFilterSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters.length;
    }

    static class FilterViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        FilterViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.filter_name);
        }
    }
}
