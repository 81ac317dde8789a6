/*
 * Shows the signed-in user's favourite sounds as a list, lets the user preview each one and pick
 * one for the calling screen. fetchFavourites posts to the server, stores the reply in the local
 * response database under a fixed tag, reads it back and hands it to parseSoundList, which fills
 * soundList and calls bindAdapter. Row clicks go through one listener that, by view id, downloads
 * and returns the sound, removes it from favourites, or starts or stops a preview through
 * togglePreview and releasePlayer. Almost all state lives in static fields shared by these static
 * methods, so onCreateView must run first to set activity, recyclerView and the database helper
 * they rely on.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.audiolists.FavouriteSounds;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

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
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.audiolists.SoundAdapter;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.SnakeIndia;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.ResponseCallback;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.ApiClient;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.SoundItem;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.MainMenuActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.base.BaseFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.storage.ApiResponseDbHelper;

public class FavouriteSoundFragment extends BaseFragment
{   static View rootView;
    /**
     * Host activity, used as the context for the player, dialog and toasts, and finished after a
     * download; set in onCreateView, so static methods called earlier see null.
     */
    static Activity activity;
    /**
     * The one preview player; togglePreview builds a new one for each preview, and releasePlayer
     * and onStop release it.
     */
    static SimpleExoPlayer player;
    /**
     * Row view of the most recently tapped item; the show*State methods change the child views of
     * this row only.
     */
    static View currentItemView;
    /**
     * Key under which the server reply is cached in the response database.
     */
    String sourceTag = null;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Read only by the done-click check in bindAdapter.
     */
    static Thread playerThread;
    static RecyclerView recyclerView;
    /**
     * Rebuilt from scratch on each parse; filterSounds searches it.
     */
    public static ArrayList<SoundItem> soundList;
    /**
     * Cleared and refilled by filterSounds, then passed to the adapter.
     */
    public static List<SoundItem> filteredSounds = new ArrayList<>();
    /**
     * acc path of the sound now previewing, or "none"; togglePreview compares against it to choose
     * between starting and stopping.
     */
    public static String playingUrl = "none";
    static DownloadRequest downloadTask;
    /**
     * Replaced with a new instance each time bindAdapter runs.
     */
    public static SoundAdapter adapter;

    public void onStart()
    {
        super.onStart();
    }

    public boolean onBackPressed() {
        getActivity().onBackPressed();
        return super.onBackPressed();
    }

    /**
     * Pauses and releases any preview when the screen stops, and puts the current row back in its
     * idle look.
     */
    public void onStop() {
        super.onStop();
        if(player!=null){
            // Playback is halted before the player's resources are freed.
            player.setPlayWhenReady(false);
            player.removeListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean play_when_ready, int playbackState) {
                    if (playbackState == Player.STATE_BUFFERING) {
                        showLoadingState();
                    } else if (playbackState == Player.STATE_READY) {
                        showPlayState();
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
            });

            // The player field still refers to this released instance; the next preview does not
            // reuse it, because togglePreview always builds a fresh player.
            player.release();
        }

        showIdleState();
        // A tap on the same sound after the screen returns starts it again.
        playingUrl = "none";

    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_sound_list, container, false);
        sourceTag = "my_FavSound";
        activity = getActivity();
        // The downloader must be set up before downloadSound calls PRDownloader.download.
        PRDownloader.initialize(activity);
        // Created here because the fetch callback reads and writes the cached reply through this
        // shared helper.
        MainMenuActivity.dbHelper = new ApiResponseDbHelper(getActivity());

        recyclerView =  rootView.findViewById(R.id.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // The list scrolls on its own instead of passing scroll events to an enclosing parent.
        recyclerView.setNestedScrollingEnabled(false);

        swipeRefresh = rootView.findViewById(R.id.swiperefresh);
        swipeRefresh.setColorSchemeResources(R.color.black);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh repeats the fetch; the spinner is stopped in the response
                // callback.
                fetchFavourites();
            }
        });

        // First load of the list when the view is created.
        fetchFavourites();
        return rootView;
    }
    /**
     * Posts the stored user id and app secret to the favourites endpoint, then caches and parses
     * the reply; nothing here clears the spinner if no response arrives.
     */
    private void fetchFavourites() {

        JSONObject parameters = new JSONObject();
        try {
            // Falls back to "0" when no user id is stored.
            parameters.put("user_id", PrefUtils.getString(FacebookSdk.getApplicationContext(), AppConstants.USER_ID_KEY, "0"));
            parameters.put("app_secret", PrefUtils.getString(FacebookSdk.getApplicationContext(), AppConstants.APP_SECRET_KEY, ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.postJson(activity, SnakeIndia.baseUrl + AppConstants.FAVOURITE_LIST_PATH,
                parameters, new ResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        sourceTag = "my_FavSound";
                        swipeRefresh.setRefreshing(false);
                        // Updates the existing row for this tag or inserts a new one, so the
                        // database keeps a single cached reply per tag.
                        if(MainMenuActivity.dbHelper.hasResponse(sourceTag)) {
                            MainMenuActivity.dbHelper.updateResponse(sourceTag,response);
                        }else {
                            MainMenuActivity.dbHelper.saveResponse(sourceTag,response);
                        }

                        // Parses the copy read back from the database rather than the response
                        // string itself.
                        parseSoundList(MainMenuActivity.dbHelper.getResponse(sourceTag));
                    }
                });
    }

    /**
     * Asks the server to drop one sound from the user's favourites; the reply is ignored because
     * the caller has already removed the item from the local list.
     */
    private static void removeFavourite(String sound_id) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("user_id", PrefUtils.getString(FacebookSdk.getApplicationContext(), AppConstants.USER_ID_KEY, "0"));
            parameters.put("app_secret", PrefUtils.getString(FacebookSdk.getApplicationContext(), AppConstants.APP_SECRET_KEY, ""));
            parameters.put("sound_id", sound_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.postJson(activity, SnakeIndia.baseUrl + AppConstants.REMOVE_FAVOURITE_PATH,
                parameters, new ResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                    }
                });
    }

    /**
     * Shows a modal "Please Wait..." dialog and downloads the sound from its acc URL to the same
     * fixed directory and file name for every sound. On success it sets RESULT_OK on the host
     * activity with extras isSelected = "yes", sound_name and sound_id, then finishes it with a
     * slide animation. On error it only dismisses the dialog, so the user stays on the list.
     */
    public static void downloadSound(final String sound_id, final String sound_name, String acc_path) {

        final ProgressDialog dialog;

        dialog = new ProgressDialog(activity);
        dialog.setMessage("Please Wait...");
        dialog.show();
        // The request is only built here; nothing is fetched until start is called below.
        downloadTask = PRDownloader.download(acc_path, AppConstants.SOUND_DIR, AppConstants.SOUND_FILE)
                .build();
        downloadTask.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                });
        downloadTask.setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                });
        downloadTask.setOnCancelListener(new OnCancelListener() {
                });
        downloadTask.setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {

                    }
                });

        // Starts the download; the dialog is closed in both the success and the error callback.
        downloadTask.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                dialog.dismiss();
                Intent in = new Intent();
                in.putExtra("isSelected", "yes");
                in.putExtra("sound_name", sound_name);
                in.putExtra("sound_id", sound_id);
                // The caller receives the chosen sound's name and id; the file itself is at the
                // fixed download location.
                activity.setResult(Activity.RESULT_OK, in);
                activity.finish();
                activity.overridePendingTransition(R.anim.in_from_top, R.anim.out_from_bottom);
            }
            @Override
            public void onError(com.downloader.Error downloadError) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Turns a server reply into SoundItems. Example:
     * {"code":"200","msg":[{"id":"5","sound_name":"Rain","audio_path":{"acc":"u"}}]} gives one
     * item with id "5", name "Rain" and acc_path "u", then a new adapter. Any other code shows the
     * reply's msg as a toast and leaves the old adapter in place. Bad JSON, or a msg that is not
     * an array, ends in the catch with soundList left empty and unbound.
     */
    public static void parseSoundList(String result) {

        soundList = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(result);
            // optString turns a numeric code into text as well, so both 200 and "200" pass.
            if (obj.optString("code").equals("200")) {
                JSONArray soundArray = obj.getJSONArray("msg");
                for (int i = 0; i < soundArray.length(); i++) {
                    JSONObject objp = soundArray.optJSONObject(i);
                    SoundItem item = new SoundItem();
                    // Missing fields come back from optString as empty strings rather than null.
                    item.id = objp.optString("id");
                    // The playable and downloadable URL sits under audio_path.acc.
                    JSONObject path = objp.optJSONObject("audio_path");
                    item.acc_path = path.optString("acc");
                    item.sound_name = objp.optString("sound_name");
                    item.description = objp.optString("description");
                    item.section = objp.optString("section");
                    item.thum = objp.optString("thum");
                    item.date_created = objp.optString("created");
                    soundList.add(item);
                }
                // Runs only after every entry is added, so the adapter sees the complete list.
                bindAdapter();
            }else {
                Toast.makeText(activity, "" + obj.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates a fresh adapter over soundList and one listener that picks its action from the
     * clicked view's id.
     */
    public static void bindAdapter() {
        adapter = new SoundAdapter(activity, soundList, new SoundAdapter.SoundClickListener() {
            @Override
            public void onItemClick(View view, int position, final SoundItem item) {
                int id = view.getId();
                // The done icon selects this sound for the calling screen.
                if (id == R.id.done) {

                    // True when playerThread is null or has finished; then any preview is stopped
                    // and togglePreview runs for this item before the download.
                    if (playerThread != null && !playerThread.isAlive() || playerThread == null) {
                        releasePlayer();
                        togglePreview(view,item);
                    }
                    // Runs whether or not the check above passed, so done always starts a
                    // download.
                    downloadSound(item.id, item.sound_name, item.acc_path);

                } else {

                    int view_id = view.getId();

                    // Any preview is stopped before either action, which keeps at most one preview
                    // playing.
                    releasePlayer();
                    if (view_id == R.id.fav_btn) {

                        // Removed locally and rebound first so the row disappears at once, before
                        // the server request is sent.
                        soundList.remove(item);
                        bindAdapter();
                        removeFavourite(item.id);

                    } else {
                        // Resets the previously tapped row's background and done tint before the
                        // new row becomes current.
                        if (currentItemView != null) {
                            currentItemView.findViewById(R.id.rl_item_bg).setBackgroundResource(R.color.black);
                            ((ImageView) currentItemView.findViewById(R.id.done)).setColorFilter(ContextCompat.getColor(activity, R.color.dimgray), android.graphics.PorterDuff.Mode.SRC_IN);
                        }
                        togglePreview(view, item);
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);

    }

    /**
     * Called on STATE_READY: hides the spinner and shows the pause, done and progress-bar views of
     * the current row.
     */
    public static void showPlayState() {

        if (currentItemView != null) {

            currentItemView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
            currentItemView.findViewById(R.id.pause_btn).setVisibility(View.VISIBLE);
            currentItemView.findViewById(R.id.done).setVisibility(View.VISIBLE);
            currentItemView.findViewById(R.id.p_bar).setVisibility(View.VISIBLE);

        }
    }

    /**
     * Called on STATE_BUFFERING: swaps the play button for the spinner and dims the row; unlike
     * the other state methods it has no null check on currentItemView.
     */
    public static void showLoadingState() {

        currentItemView.findViewById(R.id.play_btn).setVisibility(View.GONE);
        currentItemView.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
        currentItemView.findViewById(R.id.rl_item_bg).setBackgroundResource(R.color.dimgray);

    }


    /**
     * Pauses and releases the player and resets the current row; playingUrl is left unchanged,
     * which togglePreview relies on to tell a second tap from a first.
     */
    public static void releasePlayer() {

        if (player != null) {
            player.setPlayWhenReady(false);
            player.removeListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean play_when_ready, int playbackState) {
                    if (playbackState == Player.STATE_BUFFERING) {
                        showLoadingState();
                    } else if (playbackState == Player.STATE_READY) {
                        showPlayState();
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
            });
            player.release();
        }

        showIdleState();

    }

    /**
     * Starts or stops the preview for the tapped row. Trace: tap row A with playingUrl "none" and
     * a preview starts, setting playingUrl to A's path. Tap A again: releasePlayer stops it, then
     * playingUrl equals A's path, so it is set to "none" and the row's colours reset, with no new
     * player built. Tapping row B while A plays releases A and starts B.
     */
    public static void togglePreview(View view, SoundItem item) {

        currentItemView = view;

        // A match means this tap is a stop request, because releasePlayer has already halted the
        // sound.
        if (playingUrl.equals(item.acc_path)) {

            playingUrl = "none";
            currentItemView.findViewById(R.id.rl_item_bg).setBackgroundResource(R.color.black);
            ((ImageView) currentItemView.findViewById(R.id.fav_btn)).setColorFilter(ContextCompat.getColor(activity, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) currentItemView.findViewById(R.id.done)).setColorFilter(ContextCompat.getColor(activity, R.color.dimgray), android.graphics.PorterDuff.Mode.SRC_IN);

        } else {

            // Recorded before playback starts so a later tap on the same row is seen as a stop.
            playingUrl = item.acc_path;

            String uri = item.id;
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();

            // A new player is built for every preview; the previous one was released by the
            // caller.
            player =
                    new SimpleExoPlayer.Builder(activity).setTrackSelector(trackSelector).build();

            // The data source uses a user-agent string built from the activity and a fixed label.
            DefaultDataSourceFactory dataSourceFactory =
                    new DefaultDataSourceFactory(activity,
                            Util.getUserAgent(activity, "Snack Video"));

            // The acc URL is streamed as a plain progressive file.
            ProgressiveMediaSource audioSource =
                    new ProgressiveMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(Uri.parse(item.acc_path));

            player.prepare(audioSource);
            // Maps the player's state changes onto the current row's loading, play and idle views.
            player.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean play_when_ready, int playbackState) {
                    if (playbackState == Player.STATE_BUFFERING) {
                        showLoadingState();
                    } else if (playbackState == Player.STATE_READY) {
                        showPlayState();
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

            });
            // Playback begins as soon as enough data has buffered.
            player.setPlayWhenReady(true);

        }
    }

    /**
     * Keeps the sounds whose name contains charText, ignoring case, and shows them in the adapter.
     * For example, "rain" keeps "Rainy Day" and drops "Storm". An empty charText keeps every
     * sound. The kept entries are the same objects held in soundList.
     */
    public static void filterSounds(String charText) {
        filteredSounds.clear();
        for (int i = 0; i < soundList.size(); i++) {
            List<SoundItem> queries = new ArrayList<>();
            if (soundList.get(i).sound_name.toLowerCase().contains(charText.toLowerCase()))
                queries.add(soundList.get(i));

            if (queries.size() != 0) {
                SoundItem newSound = soundList.get(i);
                newSound.sound_name = soundList.get(i).sound_name;
                filteredSounds.add(newSound);
            }
        }

        // Filtering before the first bind only fills filteredSounds, because there is no adapter
        // to update yet.
        if (adapter != null) {
            // The cast holds because filteredSounds is created as an ArrayList.
            adapter.updateList((ArrayList<SoundItem>) filteredSounds);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Restores the current row to its idle look: play and done shown, with spinner, pause button
     * and progress bar hidden.
     */
    public static void showIdleState() {

        if (currentItemView != null) {

            currentItemView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            currentItemView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
            currentItemView.findViewById(R.id.pause_btn).setVisibility(View.GONE);
            currentItemView.findViewById(R.id.done).setVisibility(View.VISIBLE);
            currentItemView.findViewById(R.id.p_bar).setVisibility(View.GONE);

        }
    }

}
