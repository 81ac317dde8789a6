/*
 * Binds each SoundItem to a row showing its name, description and an image, and highlights the row
 * whose acc_path matches DiscoverSoundListFragment.playingUrl. Every tap on the row or its buttons
 * goes to one SoundClickListener. The image comes from the shared thumbnail when one was given to
 * the constructor, otherwise from each sound's own thum, and either is passed through
 * AppUtils.buildUrl before Glide loads it. The list is held by reference and replaced through
 * updateList. onBindViewHolder and getItemCount both read it, so a replaced list shows once the
 * adapter is notified.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.audiolists;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.SoundItem;

public class SoundAdapter extends RecyclerView.Adapter<SoundAdapter.SoundViewHolder> {

    ArrayList<SoundItem> sounds;
    public Activity activity;
    public SoundClickListener listener;
    /**
     * When non-null, this one image is used for every row instead of the sounds' own thum values;
     * the three-argument constructor leaves it null.
     */
    String thumbnail;

    /**
     * For a list whose sounds carry their own pictures, such as the favourites.
     */
    public SoundAdapter(Activity activity, ArrayList<SoundItem> sounds, SoundClickListener listener) {
        this(activity, null, sounds, listener);
    }

    /**
     * Only replaces the reference; callers notify the adapter themselves for the rows to change.
     */
    public void updateList(ArrayList<SoundItem> sounds) {
        this.sounds = sounds;
    }

    public SoundAdapter(Activity activity, String thumbnail, ArrayList<SoundItem> sounds, SoundClickListener listener) {
        this.activity = activity;
        this.sounds = sounds;
        this.thumbnail = thumbnail;
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(SoundViewHolder holder, final int position) {
        // Keeps the holder out of recycling, so the listeners bound below with this position stay
        // with the row they were made for.
        holder.setIsRecyclable(false);
        final SoundItem soundItem = sounds.get(position);
        // Any exception from these binding steps is caught and dropped, so the highlight and
        // favourite styling below still run for the row.
        try {
            holder.bindClickListeners(position, sounds.get(position), listener);
            holder.soundNameText.setText(soundItem.sound_name);
            holder.descriptionText.setText(soundItem.description);
            // With thumbnail set, every row loads buildUrl(thumbnail); with it null, each row
            // loads buildUrl(soundItem.thum). The placeholder shows until the image arrives.
            Glide.with(activity).load(AppUtils.buildUrl(thumbnail != null ? thumbnail : soundItem.thum)).placeholder(activity.getResources().getDrawable(R.drawable.image_placeholder)).into(holder.soundImage);
        } catch (Exception exception) {

        }

        // Highlight the sound that is currently selected
        if (soundItem.acc_path.equals(DiscoverSoundListFragment.playingUrl)) {
            // The selected row shows the progress bar and the playing indicator. Nothing in this
            // method sets them back to hidden for other rows, so the layout's default visibility
            // is what those rows get.
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.playingIndicator.setVisibility(View.VISIBLE);
            // Selected rows get the gray background and white icons. The favourite drawable is set
            // here only when the sound is a favourite; otherwise the layout's drawable stays.
            holder.itemBackground.setBackgroundResource(R.color.chatboxgray);

            if (soundItem.isFavourite)
                holder.favoriteButton.setBackgroundResource(R.drawable.ic_fav_after_icon);

            holder.doneIcon.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.SRC_IN);
            holder.favoriteButton.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.SRC_IN);

        } else {

            // Unselected rows get a black background and dim gray icons, and the favourite
            // button's drawable and tint follow isFavourite.
            holder.itemBackground.setBackgroundResource(R.color.black);
            holder.doneIcon.setColorFilter(ContextCompat.getColor(activity, R.color.dimgray), PorterDuff.Mode.SRC_IN);

            if (soundItem.isFavourite) {
                holder.favoriteButton.setBackgroundResource(R.drawable.ic_fav_after_icon);
                holder.favoriteButton.setColorFilter(ContextCompat.getColor(activity, R.color.white));
            } else {
                holder.favoriteButton.setBackgroundResource(R.drawable.ic_fav_before_icon);
                holder.favoriteButton.setColorFilter(ContextCompat.getColor(activity, R.color.dimgray));

            }
        }
    }


    @Override
    public SoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_sound_layout, parent, false);
        // Each row is sized to 55 less than AppConstants.screenWidth, so 1080 gives 1025. In
        // CategoryAdapter's horizontal grid, each column is therefore nearly as wide as the
        // screen.
        int width = AppConstants.screenWidth - 55;
        view.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SoundViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return sounds.size();
    }

    class SoundViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        AppCompatImageView playButton;
        AppCompatImageView pauseButton;
        TextView soundNameText;
        TextView descriptionText;
        ImageView soundImage;
        ImageView favoriteButton;
        ImageView doneIcon;
        RelativeLayout itemBackground;
        View playingIndicator;

        public SoundViewHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.p_bar);
            itemBackground = itemView.findViewById(R.id.rl_item_bg);

            doneIcon = itemView.findViewById(R.id.done);

            playButton = itemView.findViewById(R.id.play_btn);
            pauseButton = itemView.findViewById(R.id.pause_btn);
            favoriteButton = itemView.findViewById(R.id.fav_btn);

            soundNameText = itemView.findViewById(R.id.sound_name);
            descriptionText = itemView.findViewById(R.id.description_txt);
            soundImage = itemView.findViewById(R.id.sound_image);

            playingIndicator = itemView.findViewById(R.id.view);
        }


        /**
         * Every listener captures the position and sound at bind time. Taps on the row, image,
         * play and pause buttons all report itemView as the view. Done and favourite report the
         * tapped icon itself, so v is what lets a listener tell those two actions apart from a
         * plain row tap.
         */
        public void bindClickListeners(final int position, final SoundItem sound, final SoundClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position, sound);
                }
            });

            soundImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(itemView, position, sound);
                }
            });

            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(itemView, position, sound);
                }
            });

            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(itemView, position, sound);
                }
            });

            doneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position, sound);
                }
            });

            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position, sound);
                }
            });
        }
    }

    public interface SoundClickListener {
        void onItemClick(View v, int position, SoundItem item);
    }
}
