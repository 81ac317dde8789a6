/*
 * Shows one row per category, each with a title and a nested horizontal grid of that category's
 * sounds built by SoundAdapter. Every bind creates a new SoundAdapter, grid layout manager and
 * snap helper for that row. Sound clicks pass through the inner SoundAdapter.SoundClickListener
 * unchanged to the CategorySoundClickListener given to the constructor. The category list is held
 * by reference and replaced by setCategories, and getItemCount reads whichever list is current.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.audiolists;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.CategoryModel;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.SoundItem;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    public Activity activity;
    public CategorySoundClickListener listener;
    SoundAdapter soundAdapter;
    ArrayList<CategoryModel> categories;

    public CategoryAdapter(Activity activity, ArrayList<CategoryModel> categories, CategorySoundClickListener listener) {
        this.activity = activity;
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Row holders are kept out of recycling, so each category row keeps the nested adapter and
        // layout manager built for it here.
        holder.setIsRecyclable(false);

        final CategoryModel category = categories.get(position);
        holder.title.setText(category.catagory);
         // The category's thum is passed as the shared thumbnail for all its sounds. The field
         // keeps only the adapter from the most recent bind. The forwarded position is the sound's
         // index within this category, not the category's position.
         soundAdapter = new SoundAdapter(activity,category.thum,category.sound_list, new SoundAdapter.SoundClickListener() {
            @Override
            public void onItemClick(View v, int position, SoundItem item) {
                listener.onItemClick(v,position,item);
            }
        });

        GridLayoutManager gridLayoutManager ;
        LinearSnapHelper snapHelper;
        // With a horizontal orientation the span count is the number of rows in the grid. One
        // sound gives 1 row and two give 2; three or more, or an empty list, give 3. For example,
        // 7 sounds fill 3 rows across 3 columns.
        if(category.sound_list.size() == 1)
        {
            gridLayoutManager = new GridLayoutManager(activity, 1);
        }
        else if(category.sound_list.size() == 2)
        {
            gridLayoutManager = new GridLayoutManager(activity, 2);
        }
        else
        {
            gridLayoutManager = new GridLayoutManager(activity, 3);
        }

        gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        holder.soundList.setLayoutManager(gridLayoutManager);
        holder.soundList.setAdapter(soundAdapter);
        snapHelper = new LinearSnapHelper();
        snapHelper.findSnapView(gridLayoutManager);
        snapHelper.attachToRecyclerView(holder.soundList);


    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_sound_layout, parent, false);
        return new CategoryViewHolder(view);
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for the rows to redraw.
     */
    public void setCategories(ArrayList<CategoryModel> update)
    {
        this.categories = update;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerView soundList;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            soundList = itemView.findViewById(R.id.horizontal_recylerview);
        }
    }

    public interface CategorySoundClickListener {
        void onItemClick(View v, int position, SoundItem item);
    }

}
