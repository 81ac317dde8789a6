/*
 * Binds VideoItem entries to full-screen pages and sends every button tap to one
 * ItemClickListener. The list may hold any type, but only VideoItem elements are bound; other
 * elements still take a slot and get a negative id. Each bind fills the texts and counts, picks
 * the like and follow icons, loads the sound picture with Glide, and attaches one shared click
 * handler to all eight tappable views.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.VideoItem;

/**
 * One full-screen page per video, for the feed and the user videos pager. Taps on the page's
 * buttons reach the listener with the tapped view, which the screens route by id. Ids are stable:
 * a video keeps its id however the list moves.
 */
public class VideoFeedAdapter extends RecyclerView.Adapter<VideoFeedAdapter.VideoViewHolder> {
    private final Context context;
    /**
     * Not final, because setItems swaps it. The adapter keeps the caller's list, so changes the
     * caller makes show at the next bind.
     */
    private List<?> items;
    private final ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(int position, VideoItem item, View view);
    }

    public VideoFeedAdapter(Context context, List<?> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Only replaces the reference; the rows refresh when the caller notifies the adapter.
     */
    public void setItems(List<?> items) {
        this.items = items;
    }

    @Override
    public long getItemId(int position) {
        Object item = items.get(position);
        // Video rows use the int hash of video_id, widened to long. Other rows use -1 - position,
        // so position 0 gives -1 and position 3 gives -4.
        return item instanceof VideoItem ? ((VideoItem) item).video_id.hashCode() : -1 - position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_feed, parent, false));
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        // Non-video elements are left unbound.
        if (!(items.get(position) instanceof VideoItem)) return;
        final VideoItem item = (VideoItem) items.get(position);
        holder.username.setText("@" + item.first_name + " " + item.last_name);
        holder.description.setText(item.video_description);
        holder.soundName.setText(item.sound_name);
        // Counts arrive as strings; parseCount turns any it cannot read into 0 before formatting.
        holder.likeCount.setText(AppUtils.formatCount(parseCount(item.like_count)));
        // Counts as liked only when liked is exactly "1"; any other value, null included, shows
        // ic_like_before.
        holder.likeIcon.setImageResource("1".equals(item.liked) ? R.drawable.ic_like_after : R.drawable.ic_like_before);
        holder.commentCount.setText(AppUtils.formatCount(parseCount(item.video_comment_count)));
        // The follow button is hidden on the user's own videos, found by comparing user_id with
        // the stored id. A null user_id counts as someone else's.
        boolean own = item.user_id != null && item.user_id.equals(PrefUtils.getString(context, AppConstants.USER_ID_KEY, ""));
        holder.follow.setVisibility(own ? View.GONE : View.VISIBLE);
        // A follow_status of "1" shows the unfollow icon; anything else shows the follow icon.
        holder.follow.setImageResource("1".equals(item.follow_status) ? R.drawable.ic_unfollow : R.drawable.ic_follow_home);
        Glide.with(context).load(AppUtils.buildUrl(item.sound_pic)).placeholder(R.drawable.image_placeholder).into(holder.soundImage);
        // One listener is made per bind and captures this item. The position is read at tap time,
        // so it matches the row's current place.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) once the row is gone
                // from the data, so the listener can receive -1.
                listener.onItemClick(holder.getAdapterPosition(), item, v);
            }
        };
        // The listener tells taps apart by the view it receives, so each of these views keeps its
        // own id.
        for (View v : new View[]{holder.username, holder.like, holder.comment, holder.share, holder.whatsappShare, holder.report, holder.sound, holder.follow}) {
            v.setOnClickListener(click);
        }
    }

    /**
     * For example, "1520" gives 1520, while null, "" or "1.5k" give 0, because any parse exception
     * is caught.
     */
    private static long parseCount(String count) {
        try {
            return Long.parseLong(count);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Looks up each child view once per inflated page, so a bind only has to set values.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        final TextView username, description, soundName, likeCount, commentCount;
        final AppCompatImageView likeIcon;
        final ImageView follow, soundImage;
        final View like, comment, share, whatsappShare, report, sound;

        VideoViewHolder(View itemView) {
            super(itemView);
            username = itemView.findViewById(R.id.username);
            description = itemView.findViewById(R.id.desc_txt);
            soundName = itemView.findViewById(R.id.sound_name);
            like = itemView.findViewById(R.id.like_layout);
            likeIcon = itemView.findViewById(R.id.like_image);
            likeCount = itemView.findViewById(R.id.like_txt);
            comment = itemView.findViewById(R.id.comment_layout);
            commentCount = itemView.findViewById(R.id.comment_txt);
            share = itemView.findViewById(R.id.shared_layout);
            whatsappShare = itemView.findViewById(R.id.washared_layout);
            report = itemView.findViewById(R.id.report_layout);
            sound = itemView.findViewById(R.id.sound_image_layout);
            soundImage = itemView.findViewById(R.id.sound_image);
            follow = itemView.findViewById(R.id.iv_follow);
        }
    }
}
