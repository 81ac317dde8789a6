/*
 * Binds the Album list to rows that show each folder's name, its video count in parentheses and a
 * thumbnail. Glide loads the thumbnail from the folder's first video file. A spinner stays visible
 * until Glide reports success or failure. Row taps are forwarded by position to the
 * OnBucketClickListener, and the caller maps that position back onto its own album list.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.videorecording.Video;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.Album;

public class BucketAdapter extends RecyclerView.Adapter<BucketAdapter.BucketViewHolder> {

    Context context;
    ArrayList<Album> albums;

    public interface OnBucketClickListener {
        public void onItemClick(int position);
    }

    public OnBucketClickListener listener;

    /**
     * Keeps a reference to the caller's list rather than its own copy. Changes to that list appear
     * only after RecyclerView is notified.
     */
    public BucketAdapter(Context context, ArrayList<Album> albums, OnBucketClickListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull BucketViewHolder holder, int position) {
        String album = albums.get(position).getAlbumName();
        holder.nameText.setText("" + album);
        // For example, an album holding three paths shows "(3)".
        holder.countText.setText("(" + albums.get(position).getVideoList().size() + ")");
        // Reading index 0 assumes a non-empty video list, which queryAlbums ensures by creating
        // each album with its first path. Skipping the memory cache makes Glide reload the frame
        // on each bind instead of reusing a decoded copy.
        RequestBuilder builder = Glide.with(context).load(Uri.fromFile(new File(albums.get(position).getVideoList().get(0)))).skipMemoryCache(true);
        // Both callbacks return false, so Glide still delivers the image or error to the target
        // itself. The listener only adjusts the spinner and the thumbnail's visibility.
        builder.listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target target, boolean b) {
                holder.progress.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
                // The thumbnail is made visible only on success. A failed load just hides the
                // spinner.
                holder.thumbnail.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.GONE);
                return false;
            }
        });
        builder.into(holder.thumbnail);
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the position captured when this row was bound.
                listener.onItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public BucketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with no parent means the inflater does not apply layout parameters from
        // item_bucket's root.
        View view = inflater.inflate(R.layout.item_bucket, null);
        return new BucketViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public class BucketViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView nameText, countText;
        RelativeLayout item;
        SpinKitView progress;

        public BucketViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.bucketImage);
            nameText = itemView.findViewById(R.id.bucketName);
            countText = itemView.findViewById(R.id.imageCount);
            item = itemView.findViewById(R.id.item);
            progress = itemView.findViewById(R.id.progressBar);
        }
    }
}
