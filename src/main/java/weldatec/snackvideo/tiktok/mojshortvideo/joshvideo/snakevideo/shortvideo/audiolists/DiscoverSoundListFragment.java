/*
 * Shows a server-provided list of sound categories, lets the user preview a sound with ExoPlayer,
 * toggle it as a favourite, filter by name, and pick one, which is downloaded and handed back to
 * the host activity as a result. onCreateView fills the shared static fields and starts
 * SoundListTask, which runs fetchSoundList on the UI thread; the response is cached in
 * MainMenuActivity.dbHelper, parsed by parseSoundList into categories, and bound by updateAdapter
 * with a click handler. Every method works through static fields, so onCreateView must run before
 * any of them is called. selectedView and playingUrl track the single row being previewed, and the
 * show*State methods restyle that row as the player reports buffering, ready and ended.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.audiolists;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;

import com.facebook.FacebookSdk;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.SnakeIndia;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.ApiClient;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.ResponseCallback;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.audiolists.FavouriteSounds.FavouriteSoundFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.CategoryModel;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.SoundItem;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.MainMenuActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.base.BaseFragment;

/**
 * Implements Player.EventListener itself, but the shown code only passes this instance to
 * removeListener in onStop; each preview registers its own anonymous listener in togglePreview.
 */
public class DiscoverSoundListFragment extends BaseFragment implements Player.EventListener {


    /**
     * Rebuilt from scratch by every updateAdapter call; filterSounds only swaps its data, so a
     * filter typed before the first successful parse changes nothing because of its null check.
     */
    public static CategoryAdapter adapter;
    /**
     * Cleared and refilled on each filter; holds copied CategoryModel objects so the sound lists
     * in categories keep every sound.
     */
    static List<CategoryModel> filteredCategories = new ArrayList<>();

    /**
     * Set in onCreateView; every static helper uses it as its Context, and downloadAndReturnSound
     * sets the result on it and finishes it.
     */
    static Activity activity;
    static SwipeRefreshLayout refreshLayout;
    static RecyclerView soundRecyclerView;
    /**
     * Set to the most recently started download request in downloadAndReturnSound.
     */
    static DownloadRequest pendingDownload;
    static ArrayList<CategoryModel> categories;
    static ProgressDialog progressDialog;
    /**
     * userId and appSecret are read from preferences in onCreateView with defaults "0" and "";
     * currentCategoryKey is the dbHelper cache key, set to "allSounds" there.
     */
    static String userId, appSecret, currentCategoryKey = null;
    /**
     * Holds the acc_path of the sound now previewing, or the marker "none"; togglePreview compares
     * against it to decide between stopping and starting, so every path that stops playback resets
     * it.
     */
    public static String playingUrl = "none";
    View rootView;
    /**
     * Row view last tapped for preview; the show*State methods do nothing while it is null.
     */
    static View selectedView;
    /**
     * Single preview player shared by all rows; togglePreview builds a new one for each new sound.
     */
    static SimpleExoPlayer player;


    /**
     * Sends the sound id with credentials read fresh from preferences through the FacebookSdk
     * application context, then reloads the whole list so each sound's isFavourite flag comes back
     * from the server. A JSONException is only printed and the request still goes out with
     * whatever fields were added.
     */
    static void postSoundChoice(String sound_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", PrefUtils.getString(FacebookSdk.getApplicationContext(), AppConstants.USER_ID_KEY, "0"));
            jsonObject.put("app_secret", PrefUtils.getString(FacebookSdk.getApplicationContext(), AppConstants.APP_SECRET_KEY, ""));
            jsonObject.put("sound_id", sound_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The response body is not inspected; any delivered response triggers a full reload.
        ApiClient.postJson(activity, SnakeIndia.apiUrl + AppConstants.API_FAV_SOUND, jsonObject, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                fetchSoundList();
            }
        });

    }

    /**
     * Posts the cached userId and appSecret to the all-sounds endpoint; needs onCreateView to have
     * set these and created refreshLayout and progressDialog, which the callback and the error
     * path use.
     */
    public static void fetchSoundList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("app_secret", appSecret);

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }

        ApiClient.postJson(activity, SnakeIndia.apiUrl + AppConstants.API_ALL_SOUNDS, jsonObject, new ResponseCallback() {
            @Override
            public void onResponse(String response) {

                // Stops the pull-to-refresh spinner for any delivered response, good or bad.
                refreshLayout.setRefreshing(false);

                // Inserts or updates the cached response under currentCategoryKey, then parses
                // what is read back from the cache rather than the raw string, so the list always
                // shows the stored copy.
                if (MainMenuActivity.dbHelper.hasResponse(currentCategoryKey)) {
                    MainMenuActivity.dbHelper.updateResponse(currentCategoryKey, response);
                } else {
                    MainMenuActivity.dbHelper.saveResponse(currentCategoryKey, response);
                }
                parseSoundList(MainMenuActivity.dbHelper.getResponse(currentCategoryKey));
            }
        });
    }

    /**
     * Shows a blocking dialog and downloads acc_path into AppConstants.SOUND_DIR with the fixed
     * name AppConstants.SOUND_FILE, the same location for every pick. On success it returns the
     * name and id to the calling activity and finishes it; on error it only closes the dialog and
     * the user stays on this screen.
     */
    public static void downloadAndReturnSound(String sound_id, String sound_name, String acc_path) {

        //download file from acc_path
        //after downloading return sound_name and sound_id to the calling activity
        final ProgressDialog dialog1 = new ProgressDialog(activity);
        dialog1.setMessage("Please Wait...");
        dialog1.show();
        // The start, pause, cancel and progress listeners set below have empty bodies; only the
        // completion listener passed to start acts.
        DownloadRequest task = PRDownloader.download(acc_path, AppConstants.SOUND_DIR, AppConstants.SOUND_FILE).build();
        task.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {

            }
        });
        task.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {

            }
        });
        task.setOnCancelListener(new OnCancelListener() {
        });

        task.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress item) {
            }
        });


        // Kept in a static field so the running request outlives this method call.
        pendingDownload = task;

        task.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {

                dialog1.dismiss();
                Intent returnIntent = new Intent();
                // The file path is not put in the intent; only the name and id travel back, and
                // the audio sits at the fixed download location.
                returnIntent.putExtra("isSelected", "yes");
                returnIntent.putExtra("sound_name", sound_name);
                returnIntent.putExtra("sound_id", sound_id);
                // RESULT_OK with "isSelected" set to the text "yes" marks a completed pick; the
                // custom transition runs after finish.
                activity.setResult(Activity.RESULT_OK, returnIntent);
                activity.finish();
                activity.overridePendingTransition(R.anim.in_from_top, R.anim.out_from_bottom);
            }

            @Override
            public void onError(com.downloader.Error downloadError) {
                // No message is shown on failure, and the activity stays open for another attempt.
                dialog1.dismiss();
            }
        });


    }

    /**
     * Expects an object whose "code" is "200" and whose "msg" is an array of sections, each with
     * "section_name", "thum" and a "sections_sounds" array; any other code shows "msg" as a toast.
     * Sections are read from last to first, so a server order A, B, C is shown as C, B, A, while
     * sounds inside a section keep server order.
     */
    public static void parseSoundList(String rootResp) {
        // Closes the shared loading dialog from AppUtils; progressDialog is closed separately on
        // each branch below.
        AppUtils.dismissLoadingDialog();

        try {
            JSONObject rootObj = new JSONObject(rootResp);
            // optString turns a numeric 200 into "200" and a missing code into "", so only a code
            // of 200 reaches the parsing branch.
            if (!rootObj.optString("code").equals("200")) {
                progressDialog.dismiss();
                Toast.makeText(activity, "" + rootObj.optString("msg"), Toast.LENGTH_SHORT).show();
            } else {
                JSONArray jsonArray = rootObj.getJSONArray("msg");
                // A new list replaces the old one, so the current adapter keeps showing the old
                // data until updateAdapter runs.
                categories = new ArrayList<>();
                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    JSONArray jsonArray1 = object.optJSONArray("sections_sounds");
                    ArrayList<SoundItem> soundItems = new ArrayList<>();
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        JSONObject sound_object = jsonArray1.optJSONObject(j);
                        SoundItem soundItem = new SoundItem();
                        soundItem.isFavourite = sound_object.optBoolean("isFavourite");
                        soundItem.id = sound_object.optString("id");
                        // The "acc" entry inside "audio_path" becomes both the preview URL in
                        // togglePreview and the download source in downloadAndReturnSound.
                        soundItem.acc_path = sound_object.optJSONObject("audio_path").optString("acc");
                        soundItem.sound_name = sound_object.optString("sound_name");
                        soundItem.description = sound_object.optString("description");
                        soundItem.section = sound_object.optString("section");
                        soundItem.date_created = sound_object.optString("created");
                        soundItems.add(soundItem);

                    }
                    CategoryModel categoryModel = new CategoryModel();
                    categoryModel.catagory = object.optString("section_name");
                    categoryModel.thum = object.optString("thum");
                    categoryModel.sound_list = soundItems;
                    categories.add(categoryModel);
                }

                // The dialog closes before binding, and updateAdapter creates a fresh adapter from
                // the new categories.
                progressDialog.dismiss();
                updateAdapter();
            }
        } catch (JSONException e) {
            progressDialog.dismiss();
            e.printStackTrace();
        }


    }

    public static void updateAdapter() {
        // Click handling is decided by the tapped view's id: the done button stops preview and
        // downloads the sound, the favourite button toggles it locally and on the server, and any
        // other view switches the preview to this row.
        adapter = new CategoryAdapter(activity, categories, new CategoryAdapter.CategorySoundClickListener() {
            @Override
            public void onItemClick(View view, int p, SoundItem s) {
                if (view.getId() == R.id.done) {
                    releasePlayer();
                    downloadAndReturnSound(s.id, s.sound_name, s.acc_path);
                } else if (view.getId() == R.id.fav_btn) {


                    // Favourites are matched by sound_name ignoring case, not by id, so "Rain" and
                    // "rain" count as the same sound; isFavourite guarantees findFavouriteIndex
                    // returns a real index here.
                    if (isFavourite(FavouriteSoundFragment.soundList, s)) {
                        int ind = findFavouriteIndex(FavouriteSoundFragment.soundList, s);
                        FavouriteSoundFragment.soundList.remove(ind);
                        FavouriteSoundFragment.soundList.remove(s);
                    } else {

                        // Adds the same SoundItem object the adapter shows, not a copy.
                        FavouriteSoundFragment.soundList.add(s);
                    }
                    // Refreshes the favourites screen first, then postSoundChoice reloads this
                    // list from the server.
                    FavouriteSoundFragment.bindAdapter();
                    postSoundChoice(s.id);
                } else {
                    // The old player is stopped before togglePreview runs, so tapping the row
                    // already playing ends with no sound: release here, then the same-URL branch
                    // in togglePreview returns without building a new player.
                    releasePlayer();


                    // Returns the previously selected row to its unselected look before the tapped
                    // row is highlighted.
                    if (selectedView != null) {
                        selectedView.findViewById(R.id.rl_item_bg).setBackgroundResource(R.color.black);
                        ((ImageView) selectedView.findViewById(R.id.done)).setColorFilter(ContextCompat.getColor(activity, R.color.dimgray), PorterDuff.Mode.SRC_IN);
                        if (!s.isFavourite) {
                            ((ImageView) selectedView.findViewById(R.id.fav_btn)).setColorFilter(ContextCompat.getColor(activity, R.color.dimgray), PorterDuff.Mode.SRC_IN);
                        } else {
                            ((ImageView) selectedView.findViewById(R.id.fav_btn)).setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.SRC_IN);
                        }
                    }
                    togglePreview(view, s);
                }
            }
        });

        soundRecyclerView.setAdapter(adapter);
    }

    /**
     * Swaps the spinner for the pause button and shows the progress bar; the play button is not
     * touched because showBufferingState has already hidden it.
     */
    public static void showPlayingState() {
        if (selectedView != null) {
            selectedView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
            selectedView.findViewById(R.id.pause_btn).setVisibility(View.VISIBLE);
            selectedView.findViewById(R.id.done).setVisibility(View.VISIBLE);
            selectedView.findViewById(R.id.p_bar).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the play button, shows the spinner and greys the row background while audio loads.
     */
    public static void showBufferingState() {
        if (selectedView != null) {
            selectedView.findViewById(R.id.play_btn).setVisibility(View.GONE);
            selectedView.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
            selectedView.findViewById(R.id.rl_item_bg).setBackgroundResource(R.color.dimgray);
        }
    }

    /**
     * Stops and releases the player if one exists, then always returns selectedView to the idle
     * look. The player field still points at the released instance afterwards; togglePreview
     * assigns a new one before the next playback, and playingUrl is left for callers to reset.
     */
    public static void releasePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.removeListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {
                    Player.EventListener.super.onTimelineChanged(timeline, reason);
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (playbackState == Player.STATE_BUFFERING) {


                        showBufferingState();
                    } else if (playbackState == Player.STATE_READY) {

                        showPlayingState();
                    } else if (playbackState == Player.STATE_ENDED) {
                        showIdleState();
                    }


                }


                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {

                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onSeekProcessed() {
                }

                @Override
                public void onMediaItemTransition(com.google.android.exoplayer2.MediaItem mediaItem, int reason) {
                    Player.EventListener.super.onMediaItemTransition(mediaItem, reason);
                }

                @Override
                public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

                }

                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    Player.EventListener.super.onPlaybackStateChanged(playbackState);
                }

                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                    Player.EventListener.super.onPlayWhenReadyChanged(playWhenReady, reason);
                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                    Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    Player.EventListener.super.onIsPlayingChanged(isPlaying);
                }

                @Override
                public void onIsLoadingChanged(boolean isLoading) {
                    Player.EventListener.super.onIsLoadingChanged(isLoading);
                }
            });
            player.release();
        }
        showIdleState();
    }

    /**
     * Linear scan returning the first index whose sound_name equals the given one ignoring case,
     * or -1 when none matches; an empty list gives -1.
     */
    public static int findFavouriteIndex(List<SoundItem> soundItems, SoundItem soundItem) {

        for (int i = 0; i < soundItems.size(); i++) {
            if (soundItems.get(i).sound_name.equalsIgnoreCase(soundItem.sound_name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same case-insensitive name rule as findFavouriteIndex; an empty list gives false.
     */
    public static boolean isFavourite(List<SoundItem> soundItems, SoundItem soundItem) {
        for (int i = 0; i < soundItems.size(); i++) {
            if (soundItems.get(i).sound_name.equalsIgnoreCase(soundItem.sound_name)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Highlights the tapped row, then either stops or starts. Tapping sound A starts it with
     * playingUrl set to A; tapping A again finds a match, sets playingUrl to "none" and
     * unhighlights the row; tapping B while A plays finds no match and builds a new player for B.
     */
    public static void togglePreview(View itemView, SoundItem s) {
        selectedView = itemView;

        if (itemView != null) {
            itemView.findViewById(R.id.rl_item_bg).setBackgroundResource(R.color.chatboxgray);
            ((ImageView) itemView.findViewById(R.id.done)).setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.SRC_IN);
            ((ImageView) itemView.findViewById(R.id.fav_btn)).setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.SRC_IN);
        }

        //if its same url just stop and return
        //else reinit the player with new url
        if (playingUrl.equals(s.acc_path)) {
            // Resetting to "none" makes the next tap on this same row start playback again.
            playingUrl = "none";
            if (selectedView != null) {

                selectedView.findViewById(R.id.rl_item_bg).setBackgroundResource(R.color.black);
                if (!s.isFavourite) {
                    ((ImageView) selectedView.findViewById(R.id.fav_btn)).setColorFilter(ContextCompat.getColor(activity, R.color.dimgray), PorterDuff.Mode.SRC_IN);
                } else {
                    ((ImageView) selectedView.findViewById(R.id.fav_btn)).setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.SRC_IN);
                }
                ((ImageView) selectedView.findViewById(R.id.done)).setColorFilter(ContextCompat.getColor(activity, R.color.dimgray), PorterDuff.Mode.SRC_IN);
            }


            return;
        }


        // Recorded before the player is built, so the next tap can be compared even while this
        // preview is still buffering.
        playingUrl = s.acc_path;
        String file_url = s.id;

        DefaultTrackSelector trackSelector = new DefaultTrackSelector();


        // A new player per preview; the previous one was released by releasePlayer in the click
        // handler before this method ran.
        player = new SimpleExoPlayer.Builder(activity).setTrackSelector(trackSelector).build();
        // HTTP requests carry a user-agent string built by Util.getUserAgent from the activity and
        // the name "Snack Video".
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(activity, Util.getUserAgent(activity, "Snack Video"));

// This is the MediaSource representing the media to be played.
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(s.acc_path));

// Prepare the player with the source.
        player.prepare(videoSource);
        // Maps playback states to the row's look: buffering shows the spinner, ready shows the
        // pause button, ended returns to idle.
        player.addListener(new Player.EventListener() {
            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == Player.STATE_BUFFERING) {
                    showBufferingState();
                } else if (playbackState == Player.STATE_READY) {

                    showPlayingState();
                } else if (playbackState == Player.STATE_ENDED) {

                    showIdleState();
                    // A preview that played to its end is no longer playing.
                    playingUrl = "none";
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {
            }

            @Override
            public void onMediaItemTransition(com.google.android.exoplayer2.MediaItem mediaItem, int reason) {
                Player.EventListener.super.onMediaItemTransition(mediaItem, reason);
            }

            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Player.EventListener.super.onPlaybackStateChanged(playbackState);
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                Player.EventListener.super.onPlayWhenReadyChanged(playWhenReady, reason);
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.EventListener.super.onIsPlayingChanged(isPlaying);
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                Player.EventListener.super.onIsLoadingChanged(isLoading);
            }
        });
        // Playback begins automatically once the source is ready.
        player.setPlayWhenReady(true);

    }


    /**
     * Keeps, per category, the sounds whose name contains the query ignoring case, and drops
     * categories with no match. With sounds "Rain" and "Drum", the query "ra" keeps only Rain, and
     * an empty query keeps every sound. Needs categories to be non-null, which onCreateView
     * ensures.
     */
    public static void filterSounds(String s) {
        filteredCategories.clear();
        for (int i = 0; i < categories.size(); i++) {
            ArrayList<SoundItem> arrayList = new ArrayList<>();
            for (int j = 0; j < categories.get(i).sound_list.size(); j++) {
                if (categories.get(i).sound_list.get(j).sound_name.toLowerCase().contains(s.toLowerCase())) {
                    arrayList.add(categories.get(i).sound_list.get(j));
                }
            }

            // Empty categories are left out so the list shows no bare section headers.
            if (arrayList.size() != 0) {

                // copy so the full list stays intact for later searches
                CategoryModel categoryModel = new CategoryModel();
                categoryModel.catagory = categories.get(i).catagory;
                categoryModel.thum = categories.get(i).thum;
                categoryModel.sound_list = arrayList;
                filteredCategories.add(categoryModel);

            }

        }
        // The cast holds because filteredCategories is created as an ArrayList; the adapter then
        // shares that list, so the next filter clears and refills the very list it displays before
        // notifying it.
        if (adapter != null) {
            adapter.setCategories((ArrayList<CategoryModel>) filteredCategories);
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Restores the play button and hides the spinner, pause button and progress bar; the done
     * button stays visible and the row background is left as it is.
     */
    public static void showIdleState() {
        if (selectedView != null) {
            selectedView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            selectedView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
            selectedView.findViewById(R.id.pause_btn).setVisibility(View.GONE);
            selectedView.findViewById(R.id.done).setVisibility(View.VISIBLE);
            selectedView.findViewById(R.id.p_bar).setVisibility(View.GONE);
        }
    }
    /**
     * Forwards the back press to the host activity, then returns the base fragment's result.
     */
    @Override
    public boolean onBackPressed() {
        getActivity().onBackPressed();
        return super.onBackPressed();

    }


    /**
     * Sets every static field before the first fetch: progressDialog must exist before
     * SoundListTask's onPreExecute shows it, and PRDownloader is initialised before any download
     * can start.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_sound_list, container, false);
        progressDialog = new ProgressDialog(getActivity());


        // The same key is used for both reading and writing the cached response in fetchSoundList.
        currentCategoryKey = "allSounds";
        activity = getActivity();

        userId = PrefUtils.getString(getActivity(), AppConstants.USER_ID_KEY, "0");
        appSecret = PrefUtils.getString(getActivity(), AppConstants.APP_SECRET_KEY, "");

        PRDownloader.initialize(activity);
        // An empty list lets filterSounds run safely before the first response arrives.
        categories = new ArrayList<>();
        soundRecyclerView = rootView.findViewById(R.id.listview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        soundRecyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so the list scrolls as a single block inside the refresh
        // layout.
        soundRecyclerView.setNestedScrollingEnabled(false);

        refreshLayout = rootView.findViewById(R.id.swiperefresh);
        refreshLayout.setColorSchemeResources(R.color.black);

        // Resets playingUrl before releasing the player so the sound that was playing starts again
        // on its next tap, then reloads the list.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                playingUrl = "none";
                releasePlayer();
                new SoundListTask().execute();
            }
        });


        // The first load starts as soon as the view is created, behind the modal progress dialog.
        new SoundListTask().execute();
        return rootView;
    }


    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        Player.EventListener.super.onIsLoadingChanged(isLoading);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.EventListener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onMediaItemTransition(@Nullable com.google.android.exoplayer2.MediaItem mediaItem, int reason) {
        Player.EventListener.super.onMediaItemTransition(mediaItem, reason);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Player.EventListener.super.onPlayWhenReadyChanged(playWhenReady, reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Player.EventListener.super.onPlaybackStateChanged(playbackState);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    /**
     * Same state-to-look mapping as the per-preview listener in togglePreview, but without
     * resetting playingUrl when playback ends.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_BUFFERING) {


            showBufferingState();
        } else if (playbackState == Player.STATE_READY) {

            showPlayingState();
        } else if (playbackState == Player.STATE_ENDED) {
            showIdleState();
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    /**
     * onPreExecute shows the modal dialog on the UI thread, and doInBackground only posts
     * fetchSoundList back to the UI thread, where ApiClient performs the request. onPostExecute
     * does nothing; the dialog closes in parseSoundList or in fetchSoundList's JSONException path.
     */
    public class SoundListTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String[] objects) {


            // getActivity() must be non-null here, so the fragment has to stay attached while the
            // task runs.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fetchSoundList();
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(String rootResp) {
            super.onPostExecute(rootResp);


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be dismissed by the user, so the screen stays blocked until a
            // response is parsed.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please Wait");
            progressDialog.show();


        }


    }

    @Override
    public void onStart() {
        super.onStart();


    }

    /**
     * Stops and releases any preview when the fragment leaves the screen, then returns the
     * selected row to its idle look.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.setPlayWhenReady(false);
            player.removeListener(this);
            player.release();
        }
        showIdleState();
        // A tap on the same sound after the screen returns starts it again.
        playingUrl = "none";
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }
}
