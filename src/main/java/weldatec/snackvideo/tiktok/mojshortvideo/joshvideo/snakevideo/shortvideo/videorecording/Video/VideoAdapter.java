/*
 * Shows a grid of video thumbnails for a list of VideoItem2. Glide loads each frame from the
 * item's file path, and the row's spinner is hidden once loading succeeds or fails. A tap on a
 * thumbnail hands the matching VideoItem2 back through OnVideoClickListener, and the caller
 * decides where to go next.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.videorecording.Video;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.ybq.android.spinkit.SpinKitView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.VideoItem2;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    Context context;

    public interface OnVideoClickListener {
        public void onVideoClick(VideoItem2 item);
    }

    List<VideoItem2> videos;
    OnVideoClickListener listener;

    /**
     * Stores the caller's list reference, so items that list gains later show only after
     * RecyclerView is notified.
     */
    public VideoAdapter(Context context, ArrayList<VideoItem2> videos, OnVideoClickListener listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        // Skipping the memory cache makes Glide reload each frame from the file when a cell is
        // rebound during scrolling.
        RequestBuilder builder = Glide.with(context).load(Uri.fromFile(new File(videos.get(position).getPath()))).skipMemoryCache(true);
        // Returning false from both callbacks lets Glide set the image or error on the target
        // itself. The listener only adjusts the spinner and the thumbnail's visibility.
        builder.listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target target, boolean b) {
                holder.progress.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
                holder.thumbnail.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.GONE);
                return false;
            }
        });
        builder.into(holder.thumbnail);
        // Only the thumbnail takes taps. The item is read from videos at tap time, using the
        // position captured when the cell was bound.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onVideoClick(videos.get(position));
            }
        });
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with no parent means the inflater does not apply layout parameters from
        // item_video's root.
        View view = inflater.inflate(R.layout.item_video, null);
        return new VideoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        SpinKitView progress;


        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            progress = itemView.findViewById(R.id.progressBar);
        }
    }
}
