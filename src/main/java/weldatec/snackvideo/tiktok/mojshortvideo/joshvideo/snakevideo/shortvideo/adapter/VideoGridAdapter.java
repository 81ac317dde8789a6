/*
 * Turns a server video list into a three-column grid of thumbnails. The static load posts to a
 * path through AppUtils.post, turns each JSON item into a VideoItem with parseVideo, and installs
 * a fresh adapter on the grid. The optional then callback receives the parsed VideoItem list, not
 * the raw JSON. Each cell shows a thumbnail and the raw view count, and a tap opens
 * UserProfileVideosActivity with the whole list and the tapped index.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.json.JSONObject;

import java.util.ArrayList;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.ApiCallback;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.VideoItem;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.userprofilevideos.UserProfileVideosActivity;

/**
 * A grid of video thumbnails with their views; a tap opens the user videos pager at that video.
 */
public class VideoGridAdapter extends RecyclerView.Adapter<VideoGridAdapter.GridViewHolder> {
    private final Activity activity;
    private final ArrayList<VideoItem> videos;

    public VideoGridAdapter(Activity activity, ArrayList<VideoItem> videos) {
        this.activity = activity;
        this.videos = videos;
    }

    /** Asks the server at path for videos and shows them in a three-column grid; then, if given, hears the list. */
    public static void load(final Activity activity, final RecyclerView grid, String path, JSONObject body, final ApiCallback then) {
        // The layout manager is set before the request, so it is in place whatever the reply turns
        // out to be.
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        AppUtils.post(activity, path, body, new ApiCallback() {
            // A success reply in plain text carries no videos and is ignored, and the grid stays
            // as it was.
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onListLoaded(ArrayList list) {
                ArrayList<VideoItem> videos = new ArrayList<>();
                for (Object video : list) videos.add(parseVideo((JSONObject) video));
                // Each load replaces the adapter instead of updating the old one.
                grid.setAdapter(new VideoGridAdapter(activity, videos));
                if (then != null) then.onListLoaded(videos);
            }
        });
    }

    /** Reads a video in the server's feed form. */
    public static VideoItem parseVideo(JSONObject video) {
        VideoItem item = new VideoItem();
        // user_info, sound and count are objects nested inside each video.
        JSONObject user = video.optJSONObject("user_info"), sound = video.optJSONObject("sound"), count = video.optJSONObject("count");
        item.video_id = video.optString("id");
        item.user_id = video.optString("user_id");
        item.first_name = user.optString("first_name");
        item.last_name = user.optString("last_name");
        // When fields are missing, the picture falls back to the string "null", and the admin
        // flag, follow status and counts fall back to "0"; the counts stay strings.
        item.profile_pic = user.optString("profile_pic", "null");
        item.isAdmin = user.optString("isAdmin", "0");
        item.follow_status = video.optString("follow_status", "0");
        item.sound_id = sound.optString("id");
        item.sound_name = sound.optString("sound_name");
        item.sound_pic = sound.optString("thum");
        item.like_count = count.optString("like_count", "0");
        item.video_comment_count = count.optString("video_comment_count", "0");
        item.views = count.optString("view", "0");
        item.liked = video.optString("liked");
        // Media paths go through buildUrl, so relative server paths become full addresses.
        item.video_url = AppUtils.buildUrl(video.optString("video"));
        // The size defaults to 480 wide by 854 high when the server leaves it out.
        item.video_height = video.optInt("video_height", 854);
        item.video_width = video.optInt("video_width", 480);
        item.video_description = video.optString("description");
        item.thum = AppUtils.buildUrl(video.optString("thum"));
        item.created_date = video.optString("created");
        return item;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GridViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_grid_video, parent, false));
    }

    @Override
    public void onBindViewHolder(final GridViewHolder holder, int position) {
        VideoItem item = videos.get(position);
        // The count is shown exactly as the server sent it, without formatCount.
        holder.views.setText(item.views);
        Glide.with(activity).load(item.thum).placeholder(R.drawable.image_placeholder).into(holder.thumbnail);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UserProfileVideosActivity.class);
                // The whole list is passed as a Serializable extra, together with the tapped
                // index.
                intent.putExtra("arraylist", videos);
                // getAdapterPosition reads the holder's position at tap time, not the position it
                // was bound with.
                intent.putExtra("position", holder.getAdapterPosition());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class GridViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView views;

        GridViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            views = itemView.findViewById(R.id.view_txt);
        }
    }
}
