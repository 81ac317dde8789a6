/*
 * Shows a ranked list of contestants, one row per contestant, with each row reading its data from
 * the shared list by position. onCreateViewHolder inflates a row and caches its child views in a
 * ContestViewHolder, and onBindViewHolder fills those views with the rank, profile picture, full
 * name, video count, and formatted view and like counts. The adapter keeps the caller's list
 * rather than a copy. Any change to that list needs a notify call or a new adapter before the rows
 * reflect it.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.contest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.Contestant;

public class ContestAdapter extends RecyclerView.Adapter<ContestAdapter.ContestViewHolder> {

    public Context context;
    private ArrayList<Contestant> contestantsData;

    public ContestAdapter(Context context, ArrayList<Contestant> contestantsData) {
        this.context = context;
        this.contestantsData = contestantsData;

    }

    @Override
    public ContestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout_* attributes from the row layout, so the
        // next line sets full-width, wrap-height params by hand.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contestevent, null);
        itemLayoutView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        ContestViewHolder rcv = new ContestViewHolder(itemLayoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final ContestViewHolder holder, final int position) {
        Contestant category = contestantsData.get(position);

        // Rank comes from the row position, not from the contestant's rank field, so list order
        // decides it: position 0 shows "1".
        holder.rankText.setText(""+(position+1));
        // A recycled row first drops the picture of the contestant it showed before.
        Glide.with(context).clear(holder.profileImage);
        holder.profileImage.setImageResource(R.drawable.ic_profile);
        try {
            if (!category.getProfile_pic().equalsIgnoreCase("") && !category.getProfile_pic().equalsIgnoreCase("null")
                    && category.getProfile_pic() != null) {
                // The memory cache is skipped, so each bind fetches the picture again through
                // Glide's other caches or the network; the placeholder shows until it arrives.
                Glide.with(context).load(AppUtils.buildUrl(category.getProfile_pic())).placeholder(R.drawable.ic_profile).skipMemoryCache(true)
                        .into(holder.profileImage);
            }
        } catch (Exception e) {
            // a failed image load leaves the row without a picture
        }
        // Both name parts are joined with one space, so a missing last name still leaves a
        // trailing space.
        holder.usernameText.setText(category.getFirst_name()+" "+category.getLast_name());


        holder.totalVideoText.setText("Total Video : "+category.getTotal_video());

       // Missing, empty or "null" totals fall back to "0" before parsing, so such a contestant
       // shows a zero count instead of failing on parseLong.
       holder.viewsText.setText(AppUtils.formatCount(Long.parseLong( category.getTotal_views()!=null && !category.getTotal_views().isEmpty() && !category.getTotal_views().equalsIgnoreCase("null")? category.getTotal_views() :"0")));
        holder.likesText.setText(AppUtils.formatCount( Long.parseLong( category.getTotal_likes()!=null && !category.getTotal_likes().isEmpty() && !category.getTotal_likes().equalsIgnoreCase("null")?category.getTotal_likes():"0")));
    }


    @Override
    public int getItemCount() {
        return this.contestantsData.size();
    }

    /**
     * Caches the row's child views once per inflated row, so binding does no repeated lookups.
     */
    class ContestViewHolder extends RecyclerView.ViewHolder {
        TextView viewsText;
        TextView likesText;
        TextView usernameText;
        ImageView profileImage;
        TextView totalVideoText;
        TextView rankText;

        public ContestViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            totalVideoText = itemLayoutView.findViewById(R.id.total_video);
            usernameText = itemLayoutView.findViewById(R.id.username);
            profileImage = itemLayoutView.findViewById(R.id.profile_image);
            rankText = itemLayoutView.findViewById(R.id.tv_number);
            viewsText = itemLayoutView.findViewById(R.id.view_txt);
            likesText = itemLayoutView.findViewById(R.id.like_txt);
        }
    }


}
