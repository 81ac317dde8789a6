/*
 * Runs the vertically paged video feed. fetchFeed posts to the feed endpoint, parseFeedResponse
 * appends VideoItems to videos and the adapter, and a scroll listener turns the scroll offset into
 * a page index that drives startPlayback or startPreviousPlayback. player plays the visible page,
 * while nextPlayer holds a paused, prepared player for the following page, which is adopted on a
 * forward swipe. Watched ids go into watchedVideoIds, into the activity's dbHelper and into the
 * next feed request. Adapter clicks and gesture listeners call back here for likes, follows,
 * comments, profiles, reports and saving, and saving downloads the file and then watermarks it.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;

import com.daasuu.gpuv.composer.GPUMp4Composer;
import com.daasuu.gpuv.egl.filter.GlWatermarkFilter;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.tabs.TabLayout;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AdsListener;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.ApiCallback;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.ApiClient;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.BundleCallback;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.ResponseCallback;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.SnakeIndia;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.audiolists.VideoSoundActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.comments.CommentFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.contest.ContestEventActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.MainMenuActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.MainMenuFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.base.BaseFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.discover.DiscoverActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.inbox.InboxActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.login.LoginActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.VideoItem;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.profile.ProfileFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.taged.TagedVideosFragment;

public class HomeFragment extends BaseFragment implements Player.EventListener, AdsListener {
    /**
     * Page number sent with each feed request. The scroll listener raises it when the
     * second-to-last entry is reached, and a refresh resets it to 1.
     */
    public int pageNo = 1;
    /**
     * Index of the page last played. The value -1 means none has played yet, so a computed
     * position of 0 counts as a forward move and goes to startPlayback.
     */
    int currentPosition = -1;
    /**
     * Number of page changes allowed before an interstitial. onCreateView overwrites it from the
     * stored "swipecount" preference, which defaults to 5.
     */
    int swipeCount = 5;
    /**
     * Page changes counted since the last interstitial. With swipeCount 5, the sixth change makes
     * the count 6, which is greater than 5, so an ad is shown and the count goes back to 0.
     */
    int scrollCount = 0;
    /**
     * Sent unchanged as the offset field of every feed request.
     */
    int offset = 7;
    /**
     * Last value passed to setUserVisibleHint. startPlayback and startPreviousPlayback use it as
     * the new player's playWhenReady, so a hidden fragment prepares its video without playing it.
     */
    boolean isUserVisible;
    /**
     * Starts true and is not changed in this class. It gates list edits, adapter setup, refresh
     * handling and the interstitial count.
     */
    boolean isActive = true;
    /**
     * Player bound to the visible page and registered with this fragment as its listener. It is
     * released whenever another page takes over or the fragment is destroyed.
     */
    SimpleExoPlayer player;
    /**
     * Paused, prepared player for the page after the current one. It is null when that entry is an
     * ad, when the current page is the last one, or after a refresh.
     */
    SimpleExoPlayer nextPlayer;
    /**
     * Set from getContext in onCreateView and used for players, resources, dialogs and toasts.
     */
    Context context;
    /**
     * Feed entries, each a VideoItem or a UnifiedNativeAd. An entry's index in this list is its
     * page index, and the list is handed to the adapter and to the touch listeners.
     */
    List<Object> videos = new ArrayList<>();
    /**
     * Host activity, set in onAttach and cleared in onDetach. Most actions return early while it
     * is null.
     */
    FragmentActivity activity;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    LinearLayout forYouLayout, followingLayout, maintenanceLayout;
    ImageView inboxButton, discoverButton, eventButton;
    ProgressBar progressBar;
    VideoFeedAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Comma-separated ids of videos already shown, for example "12,15,20". onCreateView loads it
     * from dbHelper, and startPlayback extends it.
     */
    String watchedVideoIds = "";
    /**
     * Google interstitial, created by loadInterstitialAd when a unit id is stored and shown by
     * showInterstitial.
     */
    InterstitialAd interstitialAd;
    /**
     * Facebook interstitial, used either as the fallback after a Google load failure or as the
     * only ad when just a Facebook id is stored.
     */
    com.facebook.ads.InterstitialAd fbInterstitialAd;
    InterstitialAdListener fbInterstitialListener;
    /**
     * Snaps scrolling to whole pages, which the scroll listener's offset-divided-by-height index
     * depends on.
     */
    SnapHelper snapHelper = new PagerSnapHelper();
    View rootView, forYouTab, followingTab;
    /**
     * Entries of the long-press dialog. Its click handler identifies the chosen entry by comparing
     * the entry's text.
     */
    CharSequence[] dialogOptions;
    /**
     * Item most recently preloaded by prepareNextPlayer.
     */
    VideoItem currentVideo;
    /**
     * The open report dialog, kept in a field so the save and cancel handlers can look up its
     * views and dismiss it.
     */
    AlertDialog reportDialog;


    /**
     * Returns false at the first permission that is not granted. A null context, a null array or
     * an empty array skips the loop and returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Re-fetches one video by id and writes the result back at the same index through
     * updateFeedItem. openProfile uses it when a profile screen reports back.
     */
    private void fetchVideo(final int position) {
        JSONObject data = new JSONObject();
        try {
            // Credentials come from stored preferences, and a missing user id is sent as "0".
            data.put("user_id", PrefUtils.getString(com.facebook.FacebookSdk.getApplicationContext(), AppConstants.USER_ID_KEY, "0"));
            data.put("app_secret", PrefUtils.getString(com.facebook.FacebookSdk.getApplicationContext(), AppConstants.APP_SECRET_KEY, ""));
            data.put("token", PrefUtils.getString(getActivity(), AppConstants.DEVICE_TOKEN, "Null"));
            if (isActive) {
                // Precondition: position must index a VideoItem in videos, because an ad entry
                // fails the cast.
                data.put("video_id", ((VideoItem) videos.get(position)).video_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.postJson(context, SnakeIndia.baseUrl + AppConstants.VIDEO_BY_ID_URL, data, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                // The refresh spinner stops on any response, before the body is parsed.
                swipeRefresh.setRefreshing(false);
                updateFeedItem(position, response);
            }
        });
    }

    /**
     * Requests the next feed page and appends it through parseFeedResponse. The request carries
     * the page number, the fixed offset, and either a requested video id or the list of watched
     * ids to exclude.
     */
    private void fetchFeed() {
        String res = "";
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", PrefUtils.getString(com.facebook.FacebookSdk.getApplicationContext(), AppConstants.USER_ID_KEY, "0"));
            data.put("app_secret", PrefUtils.getString(com.facebook.FacebookSdk.getApplicationContext(), AppConstants.APP_SECRET_KEY, ""));
            // The device token comes from MainMenuActivity.fcmToken here, whereas fetchVideo reads
            // it from stored preferences.
            data.put("token", MainMenuActivity.fcmToken);
            data.put("offset", offset);
            data.put("page_no", "" + pageNo);
            // a requested video replaces the exclusion list of already watched ids
            if (MainMenuActivity.videoId != null) {
                data.put("video_id", MainMenuActivity.videoId);
            } else
                res = watchedVideoIds;
            // Example: a requested videoId "42" sends video_id 42 while res keeps its initial
            // value. A null videoId sends the watched list, such as "12,15", in videoid_notin.
            data.put("videoid_notin", res);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.postJson(context, SnakeIndia.baseUrl + AppConstants.FEED_URL, data, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                // The spinner is stopped first, so a pull-to-refresh ends even when parsing fails.
                swipeRefresh.setRefreshing(false);
                parseFeedResponse(response);
            }
        });
    }

    /**
     * Replaces the main container with a CommentFragment for the item and adds it to the back
     * stack so Back returns to the feed. The fragment receives the comment count as an int and
     * this fragment, which receives count updates through onCommentCountChanged.
     */
    private void openComments(final VideoItem item) {
        if (activity == null) return;
        // Integer.parseInt throws on a count that is not numeric. parseFeedResponse stores "0"
        // when the count is missing.
        CommentFragment commentFragment = new CommentFragment(Integer.parseInt(item.video_comment_count), this);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // The four animations apply to enter, exit, pop-enter and pop-exit, in that order.
        ft.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);
        Bundle bundle = new Bundle();
        bundle.putString("video_id", item.video_id);
        bundle.putString("user_id", item.user_id);
        commentFragment.setArguments(bundle);
        ft.addToBackStack(null);
        ft.replace(R.id.MainMenuFragment, commentFragment).commit();

    }

    /**
     * Opens the tagged-videos list for a hashtag tapped in a description, passing the tag in the
     * arguments and adding the transaction to the back stack.
     */
    private void openTag(String tag) {
        if (activity == null) return;
        TagedVideosFragment tagedVideosFragment = new TagedVideosFragment();
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        tagedVideosFragment.setArguments(bundle);
        ft.addToBackStack(null);
        ft.replace(R.id.MainMenuFragment, tagedVideosFragment).commit();
    }

    /**
     * Opens the uploader's profile in the main container. If the video belongs to the stored user,
     * it selects the main tab bar's tab at index 2 instead and returns.
     */
    final void openProfile(final VideoItem item, boolean isHorizontal) {
        if (activity == null) return;
        String userId = PrefUtils.getString(com.facebook.FacebookSdk.getApplicationContext(), AppConstants.USER_ID_KEY, "0");
        if (userId.equals(item.user_id)) {
            TabLayout tabLayout = MainMenuFragment.tabLayout;
            tabLayout.getTabAt(2).select();
            return;
        }
        // When the profile screen reports back, the video at currentPosition is fetched again so
        // its data in the feed is refreshed.
        ProfileFragment profileFragment = new ProfileFragment(new BundleCallback() {
            @Override
            public void onResult(Bundle args) {
                fetchVideo(currentPosition);
            }
        });
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        int in = R.anim.in_from_bottom, out = R.anim.out_to_top, pin = R.anim.in_from_top, pout = R.anim.out_from_bottom;
        // A fling passes true and gets horizontal slide animations, while a tap on the username
        // passes false and keeps the vertical ones.
        if (isHorizontal) {
            in = R.anim.in_from_right;
            out = R.anim.out_to_left;
            pin = R.anim.in_from_left;
            pout = R.anim.out_to_right;
        }
        ft.setCustomAnimations(in, out, pin, pout);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", item.user_id);
        // The display name is first_name and last_name joined with a single space.
        bundle.putString("user_name", item.first_name + " " + item.last_name);
        bundle.putString("user_pic", item.profile_pic);
        profileFragment.setArguments(bundle);
        ft.addToBackStack(null);
        ft.replace(R.id.MainMenuFragment, profileFragment).commit();
    }

    /**
     * Shows the long-press dialog for a video. Choosing "Save Video" runs downloadVideo with share
     * type 1 only if storage permission is already held, and "Cancel" dismisses the dialog.
     */
    final void showVideoOptions(final VideoItem item) {
        if (activity == null) return;
        dialogOptions = new CharSequence[]{"Save Video", "Cancel"};

        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle(null);

        builder.setItems(dialogOptions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichOne) {

                if (dialogOptions[whichOne].equals("Save Video")) {
                    // Share type 1 saves the watermarked file and confirms with a toast, without
                    // sharing.
                    if (AppUtils.checkStoragePermission(activity)) downloadVideo(item, 1);
                } else if (dialogOptions[whichOne].equals("Cancel")) {
                    dialog.dismiss();
                } else if (dialogOptions[whichOne].equals("Delete Video")) {
                    dialog.dismiss();
                    AppUtils.showLoadingDialog(getActivity(), false, false);
                    AppUtils.requestUserDetails(getActivity(), item.video_id, new ApiCallback() {
                        @Override
                        public void onSuccess(String res) {
                            AppUtils.dismissLoadingDialog();
                        }

                        @Override
                        public void onListLoaded(ArrayList list) {

                        }

                        @Override
                        public void onFailure(String error) {
                            AppUtils.dismissLoadingDialog();
                        }
                    });
                }
            }
        });
        builder.show();

    }

    /**
     * Returns true only when storage, audio and camera permissions are all granted. Otherwise it
     * requests all four with request code 2 and returns false, so the caller has to act again
     * after the user answers.
     */
    public boolean checkPermissions() {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        if (!hasPermissions(context, permissions)) {
            requestPermissions(permissions, 2);
            return false;
        }
        return true;
    }


    /**
     * True while any transaction sits on the activity's back stack, for example when comments or a
     * profile cover the feed. onResume then leaves the player paused.
     */
    public boolean hasBackStack() {
        if (activity == null) return false;
        return activity.getSupportFragmentManager().getBackStackEntryCount() != 0;
    }

    /**
     * Pops up the report menu anchored on the tapped view. Both entries open the same dialog and
     * differ only in the task string passed to it.
     */
    public void showReportMenu(final VideoItem item, View view) {
        PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item1) {
                switch (item1.getItemId()) {
                    case R.id.block_user:
                        showReportDialog(item, "block_user");
                        break;
                    case R.id.report_user:
                        showReportDialog(item, "report_user");
                        break;
                }
                return false;
            }
        });
        popup.inflate(R.menu.report);
        popup.show();
    }

    /**
     * Makes the page at position the playing one after a forward scroll. It releases the old
     * player, adopts nextPlayer if one exists or otherwise builds a new looping player, binds it
     * to the page's PlayerView, preloads the following page, and fetches more feed when the last
     * entry is reached. An ad page gets no player, but the entry after it is still preloaded.
     */
    public void startPlayback(final int position, final List<Object> videos, final LinearLayoutManager layoutManager) {
        if (activity == null) return;
        // A negative position, an empty list or a position past the end returns without touching
        // either player.
        if ((position < 0) || (videos.size() <= 0) || !(position <= videos.size() - 1))
            return;
        // The old player stops reporting to this fragment before release, so its final state
        // changes no longer drive the progress bar.
        if (player != null) {
            player.removeListener(this);
            player.release();
        }
        // An ad page has no video. The old player has already been released, and the next entry is
        // preloaded unless this ad is the last entry.
        if (videos.get(position) instanceof UnifiedNativeAd) {
            if (position != videos.size() - 1) {
                nextPlayer = prepareNextPlayer(position + 1, videos);
            } else {
                if (position == videos.size() - 1) {
                    nextPlayer = null;
                }
            }
        } else {
            final VideoItem videoItem = (VideoItem) videos.get(position);
            // seen ids are sent with the next feed request; an id seen again is not added twice
            watchedVideoIds = watchedVideoIds.isEmpty() ? videoItem.video_id : Arrays.asList(watchedVideoIds.split(",")).contains(videoItem.video_id) ? watchedVideoIds : watchedVideoIds + "," + videoItem.video_id;

            // The list is stored under the key "videoId", updated when the key exists and created
            // otherwise, so onCreateView can restore it later.
            if (MainMenuActivity.dbHelper.hasResponse("videoId"))
                MainMenuActivity.dbHelper.updateResponse("videoId", watchedVideoIds);
            else
                MainMenuActivity.dbHelper.saveResponse("videoId", watchedVideoIds);

            // nextPlayer holds the media of the entry after the previously played page, which on a
            // single-page swipe is this page. The preloaded player is adopted as it is.
            if (nextPlayer != null) {
                player = nextPlayer;
            } else {
                TrackSelector trackSelector = new DefaultTrackSelector();
                // A fresh player is built when nothing was preloaded, as for the first page of a
                // newly loaded feed.
                player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
                DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "Snack Video"));
                ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoItem.video_url));
                player.prepare(mediaSource);
                // REPEAT_MODE_ALL loops the single video until the page changes.
                player.setRepeatMode(Player.REPEAT_MODE_ALL);
            }
            // The new or the preloaded player drives the progress bar.
            player.addListener(this);
            // The page's view must already be laid out, because findViewByPosition returns null
            // for a position that is not attached.
            View view = layoutManager.findViewByPosition(position);
            PlayerView playerView = view.findViewById(R.id.playerview);
            playerView.setPlayer(player);
            player.setPlayWhenReady(isUserVisible);

            try {
                int h = videoItem.video_height;
                int w = videoItem.video_width;
                // portrait videos fill the screen; a zero width leaves the default mode
                if (h / w >= 1) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                }
            } catch (ArithmeticException ignored) {

            }

            // When this is the last entry, no page exists to preload, so more of the feed is
            // requested. The scroll listener has usually requested it already at the
            // second-to-last entry.
            if (position != videos.size() - 1) {
                nextPlayer = prepareNextPlayer(position + 1, videos);
            } else {
                if (position == videos.size() - 1) {
                    nextPlayer = null;
                    fetchFeed();
                }
            }
            final RelativeLayout layout = view.findViewById(R.id.mainlayout);
            // Gestures on this page go to a VideoTouchListener bound to this item, its layout and
            // its position.
            playerView.setOnTouchListener(new VideoTouchListener(this, videoItem, layout, position, videos));

            TextView descView = view.findViewById(R.id.desc_txt);
            // Hashtags in the description become clickable in the main color. A tap pauses
            // playback and opens the tag's video list.
            HashTagHelper.Creator.create(context.getResources().getColor(R.color.maincolor), new HashTagHelper.OnHashTagClickListener() {
                @Override
                public void onHashTagClicked(String tag) {
                    onPause();
                    openTag(tag);
                }
            }).handle(descView);
            // Web links in the description become clickable only when the uploader's isAdmin value
            // is "1".
            if (videoItem.isAdmin.equalsIgnoreCase("1")) {
                descView.setLinkTextColor(context.getResources().getColor(R.color.app_color));
                Linkify.addLinks(descView, Linkify.WEB_URLS);
            }

            // Starts the clockwise rotation animation on the page's sound image layout.
            Animation rotation = AnimationUtils.loadAnimation(context, R.anim.d_clockwise_rotation);
            RelativeLayout layoutImage = view.findViewById(R.id.sound_image_layout);
            layoutImage.startAnimation(rotation);

            // Views are reported to the server only for logged-in users.
            if (PrefUtils.getBoolean(getActivity(), AppConstants.IS_LOGGED_IN_KEY, false)) {
                AppUtils.reportVideoView(activity, videoItem.video_id);
            }
        }
        // This check sits outside the video branch, so ad pages also count toward the interstitial
        // threshold here.
        if (isActive) {
            scrollCount++;
            if (scrollCount > swipeCount) {
                showInterstitial();
                scrollCount = 0;
            }
        }
    }

    /**
     * Counterpart of startPlayback for a backward scroll. For a video page it builds a fresh
     * player, because nextPlayer was prepared for the page below and is released, and it then
     * prepares nextPlayer again for position + 1. Unlike startPlayback, it does not record the id
     * as watched and never fetches more feed.
     */
    public void startPreviousPlayback(final int position, final List<Object> videos, final LinearLayoutManager layoutManager) {
        if (activity == null) return;
        // Positions outside 0..size-1 and an empty list return early, as in startPlayback.
        if ((position < 0) || videos.size() <= 0 || position > videos.size() - 1) return;
        if (player != null) {
            player.removeListener(this);
            player.release();
        }
        // The player preloaded for the page after the one left is replaced below.
        if (nextPlayer != null) nextPlayer.release();
        if (videos.get(position) instanceof UnifiedNativeAd) {
            if (position != videos.size() - 1) {
                nextPlayer = prepareNextPlayer(position + 1, videos);
            } else {
                if (position == videos.size() - 1) {
                    nextPlayer = null;
                }
            }
        } else {
            final VideoItem videoItem = (VideoItem) videos.get(position);
            TrackSelector trackSelector = new DefaultTrackSelector();
            player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "Snack Video"));
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoItem.video_url));
            player.prepare(mediaSource);
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            player.addListener(this);

            View view = layoutManager.findViewByPosition(position);
            PlayerView playerView = view.findViewById(R.id.playerview);
            playerView.setPlayer(player);
            // As in startPlayback, playback starts only if the fragment is currently visible.
            player.setPlayWhenReady(isUserVisible);

            if (position != videos.size() - 1) {
                nextPlayer = prepareNextPlayer(position + 1, videos);
            } else {
                if (position == videos.size() - 1) {
                    nextPlayer = null;
                }
            }
            try {
                int h = videoItem.video_height;
                int w = videoItem.video_width;
                // Same integer ratio check as in startPlayback: a zero width throws
                // ArithmeticException, which is ignored.
                if (h / w >= 1) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                }
            } catch (ArithmeticException ignored) {

            }
            final RelativeLayout layout = view.findViewById(R.id.mainlayout);
            // Pages reached backwards get a FeedTouchListener, whose gestures match those of
            // VideoTouchListener.
            playerView.setOnTouchListener(new FeedTouchListener(this, videoItem, layout, position, videos));

            TextView descView = view.findViewById(R.id.desc_txt);

            HashTagHelper.Creator.create(context.getResources().getColor(R.color.maincolor), new HashTagHelper.OnHashTagClickListener() {
                @Override
                public void onHashTagClicked(String tag) {
                    onPause();
                    openTag(tag);
                }
            }).handle(descView);

            if (videoItem.isAdmin.equalsIgnoreCase("1")) {
                descView.setLinkTextColor(context.getResources().getColor(R.color.app_color));
                Linkify.addLinks(descView, Linkify.WEB_URLS);
            }

            Animation rotation = AnimationUtils.loadAnimation(context, R.anim.d_clockwise_rotation);
            RelativeLayout layoutImage = view.findViewById(R.id.sound_image_layout);
            layoutImage.startAnimation(rotation);

            if (PrefUtils.getBoolean(getActivity(), AppConstants.IS_LOGGED_IN_KEY, false)) {
                AppUtils.reportVideoView(activity, videoItem.video_id);
            }
            // Here only video pages count toward the interstitial threshold.
            if (isActive) {
                scrollCount++;
                if (scrollCount > swipeCount) {
                    showInterstitial();
                    scrollCount = 0;
                }
            }
        }
    }

    /**
     * Second stage of saving. It renders the downloaded file at inputPath into an mp4 named by the
     * video id, with the raw watermark image drawn at the bottom right. GPUMp4Composer reports
     * through a DownloadCallback, which fills the upper half of the progress dialog and then
     * shares the file or confirms the save on the UI thread.
     */
    public void saveWatermarkedVideo(final VideoItem item, String inputPath, final int shareType) {
        if (activity == null) return;
        // This is the same path that downloadVideo checks first, so a finished output is reused on
        // the next save of this video.
        String filePath = Environment.getExternalStorageDirectory() + "/HelloIndia/" + item.video_id + ".mp4";
        File file = new File(filePath);
        // Parent folders are created when missing, before the composer writes the file.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Bitmap watermark;
        // The resource stream is closed in finally whether or not decoding succeeds, and a failure
        // to close it is ignored.
        InputStream in = context.getResources().openRawResource(R.raw.watermark);
        try {
            watermark = BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        GlWatermarkFilter watermarkFilter = new GlWatermarkFilter(watermark, GlWatermarkFilter.Position.RIGHT_BOTTOM);
        GPUMp4Composer composer = new GPUMp4Composer(inputPath, filePath);
        composer.filter(watermarkFilter);
        // The callback carries the output path and share type so the UI-thread tasks can scan,
        // share or confirm the right file.
        composer.listener(new DownloadCallback(this, item, filePath, shareType));
        composer.start();
    }

    /**
     * Receives the new comment count as text, parses it, and stores it on the item at
     * currentPosition. Integer.parseInt normalises the text, so "007" is stored as "7", and it
     * throws on non-numeric text.
     */
    @Override
    public void onCommentCountChanged(String count) {
        int i = Integer.parseInt(count);
        VideoItem vidData = (VideoItem) videos.get(currentPosition);
        vidData.video_comment_count = "" + i;
        if (isActive) {
            // Removing and re-inserting the same object keeps its index, and notifyDataSetChanged
            // makes the adapter redraw the new count.
            videos.remove(currentPosition);
            videos.add(currentPosition, vidData);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes the temporary download, the file named by the video id with the no_watermark suffix,
     * if it exists. The watermarked output is kept.
     */
    public void deleteWatermarkedFile(final VideoItem item) {
        File file = new File(Environment.getExternalStorageDirectory() + "/HelloIndia/" + item.video_id + "no_watermark.mp4");
        if (file.exists()) file.delete();
    }

    /**
     * Flips the follow state for the item's uploader: "0" becomes "1", and any other value becomes
     * "0". The new state is sent to the server first, and the icon and item change only in
     * onSuccess, so a failure leaves both as they were.
     */
    public void toggleFollow(final VideoItem item, final View followIcon) {
        if (activity == null) return;
        String status = item.follow_status;
        String user_id, follow_user_id, final_status;
        user_id = PrefUtils.getString(com.facebook.FacebookSdk.getApplicationContext(), AppConstants.USER_ID_KEY, "");
        follow_user_id = item.user_id;

        if (status.equals("0")) final_status = "1";
        else final_status = "0";

        AppUtils.setFollowStatus(activity, user_id, follow_user_id, final_status, new ApiCallback() {
            @Override
            public void onListLoaded(ArrayList list) {
            }

            @Override
            public void onSuccess(String res) {
                // The icon and the stored status change once the server has taken the follow.
                if (final_status.equals("1")) {
                    ((ImageView) followIcon).setImageResource(R.drawable.ic_unfollow);
                    item.follow_status = "1";
                } else if (final_status.equals("0")) {
                    ((ImageView) followIcon).setImageResource(R.drawable.ic_follow_home);
                    item.follow_status = "0";
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Flips the like locally before the server call. A liked item ("1") with count "10" becomes
     * "0" with "9", and an unliked item gains one. The change shows at once and is then sent
     * through sendVideoAction, whose callbacks do nothing.
     */
    public void toggleLike(View likeButton, final int position, final VideoItem item, final List<Object> videos) {
        if (activity == null) return;
        String final_status;
        boolean like = item.liked.equals("1");
        if (like) {
            int lik = Integer.parseInt(item.like_count) - 1;
            item.like_count = "" + lik;
            final_status = "0";
        } else {
            int lik = Integer.parseInt(item.like_count) + 1;
            final_status = "1";
            item.like_count = "" + lik;
        }
        item.liked = final_status;
        // Re-setting the slot keeps the same object at the same index, so the adapter and touch
        // listeners still match.
        videos.remove(position);
        videos.add(position, item);

        // A null button, as passed by the double-tap handlers, skips the direct view update and
        // leaves the redraw to notifyDataSetChanged.
        if (likeButton != null) {
            LinearLayout layout = (LinearLayout) likeButton;
            // The like layout must hold the icon as child 0 and the count text as child 1, because
            // the casts depend on it.
            AppCompatImageView icon = (AppCompatImageView) layout.getChildAt(0);
            TextView count = (TextView) layout.getChildAt(1);
            // A null, empty or "null" count shows as 0. Any other count is parsed as a long and
            // formatted by AppUtils.formatCount.
            count.setText(AppUtils.formatCount(Long.parseLong(item.like_count == null || item.like_count.isEmpty() || item.like_count.equalsIgnoreCase("null") ? "0" : item.like_count)));
            icon.setImageResource(item.liked.equals("1") ? R.drawable.ic_like_after : R.drawable.ic_like_before);
        }
        if (isActive) adapter.notifyDataSetChanged();
        AppUtils.sendVideoAction(activity, item.video_id, final_status, new ApiCallback() {
            @Override
            public void onSuccess(String res) {
            }

            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onListLoaded(ArrayList list) {
            }
        });

    }

    /**
     * Sets up interstitials only when the stored adsLevel is above 1. With a Google unit id
     * stored, it loads that ad and, after a load failure, switches to a Facebook interstitial if a
     * Facebook id is stored. With only a Facebook id stored, it loads that ad and switches to
     * Google after an error if a Google id has appeared. Closing an ad requests the next one, so
     * showInterstitial finds one ready.
     */
    public void loadInterstitialAd() {
        // adsLevel defaults to 1, so no ad is loaded until a higher level has been stored.
        int count = PrefUtils.getInt(getActivity(), "adsLevel", 1);
        if (count > 1) {
            if (!PrefUtils.getString(context, "interstitial", "").equalsIgnoreCase("")) {
                interstitialAd = new InterstitialAd(context);
                // The branch runs only when an id is stored, so R.string.interstitial_ad serves
                // only as getString's fallback.
                interstitialAd.setAdUnitId(PrefUtils.getString(context, "interstitial", context.getResources().getString(R.string.interstitial_ad)));
                interstitialAd.loadAd(new AdRequest.Builder().build());
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // An ad is requested again right after closing, so the next threshold
                        // crossing can show one.
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError i) {
                        super.onAdFailedToLoad(i);
                        if (!PrefUtils.getString(context, "fbinterstitial", "").equalsIgnoreCase("")) {
                            fbInterstitialAd = new com.facebook.ads.InterstitialAd(context, PrefUtils.getString(context, "fbinterstitial", context.getResources().getString(R.string.fb_interstitial)));
                            fbInterstitialListener = new AbstractAdListener() {
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    interstitialAd.loadAd(new AdRequest.Builder().build());
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    super.onAdLoaded(ad);
                                }
                            };
                            fbInterstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig().withAdListener(fbInterstitialListener).build());
                        } else {
                            // With no Facebook id stored, the Google ad is requested again
                            // immediately after the failure.
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    }
                });
            } else {
                if (!PrefUtils.getString(context, "fbinterstitial", "").equalsIgnoreCase("")) {
                    fbInterstitialAd = new com.facebook.ads.InterstitialAd(context, PrefUtils.getString(context, "fbinterstitial", context.getResources().getString(R.string.fb_interstitial)));
                    fbInterstitialListener = new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Dismissing the Facebook ad loads another with the same listener.
                            fbInterstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig().withAdListener(fbInterstitialListener).build());
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            if (!PrefUtils.getString(context, "interstitial", "").equalsIgnoreCase("")) {
                                interstitialAd = new InterstitialAd(context);
                                interstitialAd.setAdUnitId(PrefUtils.getString(context, "interstitial", context.getResources().getString(R.string.interstitial_ad)));
                                interstitialAd.loadAd(new AdRequest.Builder().build());
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        interstitialAd.loadAd(new AdRequest.Builder().build());
                                    }

                                    @Override
                                    public void onAdFailedToLoad(LoadAdError i) {
                                        super.onAdFailedToLoad(i);
                                    }
                                });
                            } else {
                                // With no Google id stored, the Facebook ad is requested again
                                // after the error.
                                fbInterstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig().withAdListener(fbInterstitialListener).build());
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            super.onAdLoaded(ad);
                        }
                    };
                    fbInterstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig().withAdListener(fbInterstitialListener).build());
                }
            }
        }
    }

    /**
     * Builds a paused, prepared, looping player for the video at position, so startPlayback can
     * switch to it without waiting for a fresh load. An ad entry yields null. The caller owns the
     * returned player and has to release it, and currentVideo is set to the preloaded item.
     * Callers pass position + 1 only when the current page is not the last, which keeps position
     * inside the list.
     */
    public SimpleExoPlayer prepareNextPlayer(final int position, final List<Object> videos) {
        if (activity == null) return null;
        SimpleExoPlayer nextPlayer = null;
        if (videos.get(position) instanceof UnifiedNativeAd) {
            nextPlayer = null;
        } else {
            currentVideo = (VideoItem) videos.get(position);
            TrackSelector trackSelector = new DefaultTrackSelector();
            nextPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();

            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "SnackVideo"));
            MediaSource audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(currentVideo.video_url));

            // playWhenReady stays false, so the preloaded video stays silent until startPlayback
            // binds it and sets playWhenReady from isUserVisible.
            nextPlayer.setPlayWhenReady(false);
            nextPlayer.prepare(audioSource);
            nextPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        }
        return nextPlayer;
    }

    /**
     * Parses a feed page. On code "200" it clears the requested video id, hides the maintenance
     * view, stores update info when present, appends one VideoItem per msg entry, and creates the
     * adapter on first use. Any other code shows the server's msg in a toast, and malformed JSON
     * shows the maintenance layout.
     */
    public void parseFeedResponse(String res) {
        try {
            JSONObject responseObject = new JSONObject(res);

            if (responseObject.optString("code").equals("200")) {
                // The requested video has now been served, so the next fetchFeed sends the
                // watched-id exclusion list again.
                MainMenuActivity.videoId = null;
                maintenanceLayout.setVisibility(View.GONE);
                JSONArray msg = responseObject.getJSONArray("msg");

                // Update fields are stored only when appVersion is present, with opt defaults for
                // any that are missing.
                if (responseObject.has("appVersion")) {
                    PrefUtils.putString(getActivity(), "packageName", responseObject.optString("packageName"));
                    PrefUtils.putInt(getActivity(), "appVersion", responseObject.optInt("appVersion"));
                    PrefUtils.putBoolean(getActivity(), "updateRequired", responseObject.optBoolean("updateRequired"));
                }

                List<Object> newVideos = new ArrayList<Object>();

                for (int i = 0; i < msg.length(); i++) {
                    JSONObject videoObject = msg.optJSONObject(i);

                    VideoItem item = new VideoItem();

                    item.user_id = videoObject.optString("user_id");
                    JSONObject userObject = videoObject.optJSONObject("user_info");
                    // user_info, sound and count are expected in every entry. Fields missing
                    // inside them fall back to the defaults given here, such as the app name for
                    // first_name.
                    item.first_name = userObject.optString("first_name", context.getResources().getString(R.string.app_name));
                    item.last_name = userObject.optString("last_name", "User");
                    item.profile_pic = userObject.optString("profile_pic", "null");
                    item.isAdmin = userObject.optString("isAdmin", "0");
                    item.follow_status = videoObject.optString("follow_status", "0");

                    JSONObject soundObject = videoObject.optJSONObject("sound");
                    item.sound_id = soundObject.optString("id");
                    item.sound_name = soundObject.optString("sound_name");
                    item.sound_pic = soundObject.optString("thum");

                    JSONObject countObject = videoObject.optJSONObject("count");
                    item.like_count = countObject.optString("like_count", "0");
                    item.video_comment_count = countObject.optString("video_comment_count", "0");
                    item.views = countObject.optString("view", "0");
                    item.video_id = videoObject.optString("id");
                    item.liked = videoObject.optString("liked");
                    // The video and thumbnail paths go through AppUtils.buildUrl before they are
                    // stored.
                    item.video_url = AppUtils.buildUrl(videoObject.optString("video"));
                    // Missing dimensions default to 854 by 480, which startPlayback's ratio check
                    // treats as portrait and fills with cropping.
                    item.video_height = videoObject.optInt("video_height", 854);
                    item.video_width = videoObject.optInt("video_width", 480);
                    item.video_description = videoObject.optString("description");
                    item.thum = AppUtils.buildUrl(videoObject.optString("thum"));
                    item.created_date = videoObject.optString("created");
                    newVideos.add(item);
                }
                // New items go after the existing ones, so the indexes that the players and
                // listeners already hold stay valid.
                videos.addAll(newVideos);
                // After a refresh the adapter is null, so a new one is built and attached to the
                // RecyclerView before the items are set.
                if (adapter == null) setupAdapter();
                adapter.setItems(videos);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(context, responseObject.optString("msg") + "", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure leaves the list unchanged and shows the maintenance layout.
            maintenanceLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the report form for a video. For task "report_user" it sends the chosen radio button's
     * tag as the reason, and for "block_user" it passes an empty string in that place. Both send
     * the video id, the trimmed email and the trimmed text through AppUtils.reportVideo.
     */
    public void showReportDialog(final VideoItem item, final String task) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialog);
        View layout = inflater.inflate(R.layout.report_user, null);
        builder.setCancelable(false);
        builder.setView(layout);

        reportDialog = builder.create();
        // This setting is overwritten by setCancelable(false) at the end of the method, so only
        // the cancel button closes the dialog.
        reportDialog.setCancelable(true);
        reportDialog.show();

        // Views are looked up after show(), because an AlertDialog builds its content only when it
        // is shown.
        final RadioGroup radioGroup = reportDialog.findViewById(R.id.radioGroup);
        final EditText mailid = reportDialog.findViewById(R.id.mailid);
        final EditText reason = reportDialog.findViewById(R.id.editText);
        TextView save = reportDialog.findViewById(R.id.save);
        TextView cancel = reportDialog.findViewById(R.id.cancel);
        save.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View view) {
                String msg = "";
                boolean go = false;
                // The checks run in order, and the first failure sets the toast text: no option
                // chosen, then empty email, invalid email, and finally empty reason.
                if (radioGroup.getCheckedRadioButtonId() == -1) {
                    msg = "Select any one option for violation content";
                } else if (mailid.getText().toString().length() == 0) {
                    msg = "Enter Email";
                } else if (!AppUtils.isValidEmail(mailid.getText().toString())) {
                    msg = "Enter valid Email";
                } else if (reason.getText().toString().length() == 0) {
                    msg = "Enter Reason";
                } else {
                    go = true;
                }

                if (!go) Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                else {
                    if (task.equals("report_user")) {
                        View radioButton = reportDialog.findViewById(radioGroup.getCheckedRadioButtonId());
                        // Each radio button's tag holds the reason value sent to the server.
                        String reportReason = radioButton.getTag().toString();
                        AppUtils.reportVideo(getActivity(), reportReason, String.valueOf(item.video_id), mailid.getText().toString().trim(), reason.getText().toString().trim());
                    } else if (task.equals("block_user")) {
                        AppUtils.reportVideo(getActivity(), "", String.valueOf(item.video_id), mailid.getText().toString().trim(), reason.getText().toString().trim());
                    }
                    // The dialog closes only after a successful submission, so a validation toast
                    // leaves the entered values in place.
                    reportDialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportDialog.dismiss();
            }
        });
        reportDialog.setCancelable(false);
    }

    /**
     * First stage of saving or sharing. If the watermarked file for this video exists and is
     * larger than 1000 bytes, it is reused at once. Otherwise the raw video is downloaded with
     * PRDownloader into a no_watermark file, which fills the first half of the progress dialog,
     * and is then passed to saveWatermarkedVideo. Share type 1 saves only, 2 shares to one fixed
     * app, and 3 opens the general chooser.
     */
    public void downloadVideo(final VideoItem item, final int shareType) {
        if (activity == null) return;
        String filePath = Environment.getExternalStorageDirectory() + "/HelloIndia/" + item.video_id + ".mp4";
        // A file of 1000 bytes or less is downloaded and watermarked again.
        if (new File(filePath).exists() && new File(filePath).length() > 1000) {
            scanMediaFile(filePath);
            if (shareType != 1) shareVideo(filePath, shareType);
            else Toast.makeText(context, "Download Successfully...", Toast.LENGTH_SHORT).show();
        } else {
            final File file = new File(Environment.getExternalStorageDirectory() + "/HelloIndia/", item.video_id + "no_watermark.mp4");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            AppUtils.showProgressDialog(context, false, false);
            // PRDownloader is initialised on every call, before the request is built.
            PRDownloader.initialize(activity.getApplicationContext());
            final DownloadRequest downloadTask = PRDownloader.download(item.video_url, Environment.getExternalStorageDirectory() + "/HelloIndia/", item.video_id + "no_watermark.mp4")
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
                public void onProgress(Progress downloadProgress) {
                    // Example: 3 MB of 12 MB gives 25 percent, shown as 12 after the integer
                    // halving.
                    int progress = (int) (downloadProgress.currentBytes * 100 / downloadProgress.totalBytes);
                    // the download fills the first half of the progress, watermarking the second
                    AppUtils.updateProgress(progress / 2, activity);
                }
            });
            downloadTask.start(new OnDownloadListener() {
                @Override
                public void onDownloadComplete() {
                    // The watermarking stage runs on the finished download, and its completion
                    // task deletes this source file.
                    saveWatermarkedVideo(item, file.getAbsolutePath(), shareType);
                }

                @Override
                public void onError(com.downloader.Error downloadError) {
                    // On error the partial download is removed and the dialog closed, so a retry
                    // starts from scratch.
                    deleteWatermarkedFile(item);
                    Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                    AppUtils.dismissProgressDialog();
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Caches the host activity for the null checks that guard most actions in this fragment.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_home, viewGroup, false);
        context = getContext();

        eventButton = rootView.findViewById(R.id.iv_event);
        forYouTab = rootView.findViewById(R.id.v_foryou);
        followingTab = rootView.findViewById(R.id.v_following);
        TextView forYouText = rootView.findViewById(R.id.tv_foryou);
        TextView followingText = rootView.findViewById(R.id.tv_following);
        forYouLayout = rootView.findViewById(R.id.ll_foryou);
        followingLayout = rootView.findViewById(R.id.ll_following);
        maintenanceLayout = rootView.findViewById(R.id.ll_maintanence);

        inboxButton = rootView.findViewById(R.id.iv_inbox);
        discoverButton = rootView.findViewById(R.id.iv_discover);
        progressBar = rootView.findViewById(R.id.p_bar);
        recyclerView = rootView.findViewById(R.id.recylerview);
        // A vertical LinearLayoutManager paired with the PagerSnapHelper lets one video fill each
        // page.
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);

        // Resetting to -1 makes the first computed position count as a forward move into
        // startPlayback.
        currentPosition = -1;

        // The stored swipe count replaces the field's default of 5.
        swipeCount = PrefUtils.getInt(getActivity(), "swipecount", 5);

        // the stored list of watched ids is cleared once it grows past 500 entries
        watchedVideoIds = MainMenuActivity.dbHelper.getResponse("videoId");
        // Example: 501 stored ids split into 501 parts, which is more than 500, so both the stored
        // list and the field are reset.
        if (watchedVideoIds.split(",").length > 500 && MainMenuActivity.dbHelper.hasResponse("videoId")) {
            MainMenuActivity.dbHelper.updateResponse("videoId", "");
            watchedVideoIds = "";
        }

        forYouLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        followingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback pauses before the following feed opens. Without a login, the login
                // screen opens instead.
                onPause();
                if (PrefUtils.getBoolean(getActivity(), AppConstants.IS_LOGGED_IN_KEY, false)) {
                    Fragment fragment = new FollowingFragment();
                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_left);
                    Bundle args = new Bundle();
                    fragment.setArguments(args);
                    ft.addToBackStack(null);
                    ft.replace(R.id.MainMenuFragment, fragment).commit();
                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                }

            }
        });

        discoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity == null) return;
                // Opening discover pauses playback first, so the video does not keep playing
                // behind the new activity.
                if (isActive) {
                    if (!(player == null)) player.setPlayWhenReady(false);
                }
                activity.startActivity(new Intent(activity, DiscoverActivity.class));
            }
        });

        inboxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity == null) return;
                if (isActive) {
                    if (!(player == null)) player.setPlayWhenReady(false);
                }
                if (PrefUtils.getBoolean(getActivity(), AppConstants.IS_LOGGED_IN_KEY, false))
                    activity.startActivity(new Intent(activity, InboxActivity.class));
                else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                }
            }
        });

        // The event button and its label appear, and get a click handler, only when EventStatus is
        // stored as true.
        if (PrefUtils.getBoolean(getActivity(), "EventStatus", false)) {
            eventButton.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_event).setVisibility(View.VISIBLE);
            eventButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activity == null) return;
                    if (isActive) {
                        if (!(player == null)) player.setPlayWhenReady(false);
                    }
                    activity.startActivity(new Intent(activity, ContestEventActivity.class));
                }
            });
        }
        // The snap helper is attached before the scroll listener, so scrolling settles on whole
        // pages that the index math relies on.
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // each page fills the list, so the offset divided by the height is the visible index
                final int position = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();

                if (position != currentPosition) {
                    if (position > currentPosition) {
                        // Reaching the second-to-last entry requests the next page ahead of time.
                        // With 10 entries, arriving at index 8 raises pageNo and fetches.
                        if (position == videos.size() - 2) {
                            pageNo++;
                            fetchFeed();
                        }
                        // currentPosition is set before playback starts, because
                        // onCommentCountChanged and the profile callback read it.
                        currentPosition = position;
                        startPlayback(position, videos, layoutManager);
                    } else {
                        currentPosition = position;
                        startPreviousPlayback(position, videos, layoutManager);
                    }
                }
            }
        });

        swipeRefresh = rootView.findViewById(R.id.swiperefresh);
        swipeRefresh.setProgressViewOffset(false, 0, 200);
        swipeRefresh.setColorSchemeResources(R.color.black);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh releases both players and nulls them, so neither can be adopted or
                // resumed for the new list.
                if (isActive) {
                    if (player != null) {
                        player.release();
                        player = null;
                    }
                    if (nextPlayer != null) {
                        nextPlayer.release();
                        nextPlayer = null;
                    }
                }
                if (isActive) {
                    // The feed state is cleared and the adapter nulled, so the next response
                    // rebuilds the list and a new adapter from page 1.
                    MainMenuActivity.videoId = null;
                    currentPosition = -1;
                    videos.clear();
                    pageNo = 1;
                    adapter = null;
                    fetchFeed();
                }
            }
        });

        fetchFeed();
        loadInterstitialAd();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both players are released here. Pausing in onPause and onStop keeps them alive until the
        // fragment is destroyed.
        if (player != null) player.release();
        if (nextPlayer != null) nextPlayer.release();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With activity cleared, the guarded methods become no-ops once the fragment is detached.
        activity = null;
    }


    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        // Like the other interface callbacks that only call the defaults or are empty, this one
        // leaves the event unhandled. Only onPlayerStateChanged acts on player events.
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
    public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
        Player.EventListener.super.onMediaItemTransition(mediaItem, reason);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses without releasing, so onResume can continue the same player. Click handlers also
        // call this directly before opening other screens.
        if (!(player == null)) player.setPlayWhenReady(false);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Player.EventListener.super.onPlayWhenReadyChanged(playWhenReady, reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlaybackStateChanged(int state) {
        Player.EventListener.super.onPlaybackStateChanged(state);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Shows the progress bar while the registered player buffers and hides it once the player
        // is ready. The ended and idle states change nothing.
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                progressBar.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_ENDED:
                break;
            case Player.STATE_READY:
                progressBar.setVisibility(View.GONE);
                break;
            case Player.STATE_IDLE:
                break;
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes only while the fragment is marked visible and no screen sits on the
        // back stack above it.
        if (!(player == null)) {
            if (isUserVisible && !hasBackStack())
                player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onStop() {
        super.onStop();
        if (!(player == null)) player.setPlayWhenReady(false);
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

    public void scanMediaFile(String videoFile) {
        if (activity == null) return;
        // Asks the media scanner to index the saved file so other apps can find it through the
        // media store. The result is only logged.
        MediaScannerConnection.scanFile(activity, new String[]{videoFile}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned " + path + ":");
                Log.i("ExternalStorage", "-> uri=" + uri);
            }
        });
    }

    /**
     * Creates the feed adapter over videos and routes each clickable view, by its id, to the
     * matching action. Actions that need an account check the stored login flag and show a toast
     * when the user is not logged in.
     */
    public void setupAdapter() {
        if (isActive) {
            adapter = new VideoFeedAdapter(getActivity(), videos, new VideoFeedAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int pos, VideoItem item, View view) {
                    switch (view.getId()) {
                        case R.id.report_layout:
                            showReportMenu(item, view);
                            break;
                        case R.id.comment_layout:
                            openComments(item);
                            break;
                        case R.id.username:
                            onPause();
                            openProfile(item, false);
                            break;
                        case R.id.sound_image_layout:
                            if (activity == null) return;
                            if (PrefUtils.getBoolean(getActivity(), AppConstants.IS_LOGGED_IN_KEY, false)) {
                                // checkPermissions may only request permissions and return false,
                                // in which case the sound screen opens on a later tap once the
                                // permissions are granted.
                                if (checkPermissions()) {
                                    Intent intent = new Intent(activity, VideoSoundActivity.class);
                                    intent.putExtra("data", item);
                                    startActivity(intent);
                                }
                            } else {
                                Toast.makeText(context, "Please Login.", Toast.LENGTH_SHORT).show();
                            }

                            break;
                        case R.id.like_layout:
                            if (PrefUtils.getBoolean(getActivity(), AppConstants.IS_LOGGED_IN_KEY, false))
                                toggleLike(view, pos, item, videos);
                            else
                                Toast.makeText(context, "Please Login.", Toast.LENGTH_SHORT).show();
                            break;
                        // shared_layout uses share type 3, which opens the general chooser, and
                        // washared_layout uses type 2, which targets a single app.
                        case R.id.shared_layout:
                            if (activity == null) return;
                            if (AppUtils.checkStoragePermission(activity)) downloadVideo(item, 3);
                            break;
                        case R.id.washared_layout:
                            if (activity == null) return;
                            if (AppUtils.checkStoragePermission(activity)) downloadVideo(item, 2);
                            break;
                        case R.id.iv_follow:
                            if (PrefUtils.getBoolean(getActivity(), AppConstants.IS_LOGGED_IN_KEY, false))
                                toggleFollow(item, view);
                            else
                                Toast.makeText(context, "Please login in to app", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });
            // Stable ids have to be set before setAdapter registers the RecyclerView as an
            // observer, because the adapter refuses the change afterwards.
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Shares the mp4 through a FileProvider content URI and grants the receiver read access.
     * intentType 2 restricts the intent to one fixed package, while other values let the chooser
     * list every matching app.
     */
    public void shareVideo(String location, int intentType) {
        File media = new File(location);
        Intent share;
        Uri uri;
        share = new Intent(Intent.ACTION_SEND);
        // The authority is the package name plus ".fileprovider", which has to match the
        // FileProvider declared for the app.
        uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", media);
        share.setDataAndType(uri, "video/mp4");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intentType == 2) share.setPackage("com.whatsapp");
        // setType clears the data URI set just above, so the file reaches the receiver through
        // EXTRA_STREAM.
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, "Snack Video Short Video - Download and Share with your friends : \nhttps://app.example/download");
        startActivity(Intent.createChooser(share, "Share Video"));
    }

    /**
     * Shows a loaded Google interstitial first. Otherwise, if a Facebook ad object exists, it
     * shows that ad when it is loaded and still valid, and requests a new ad when it is not
     * loaded. With neither ad object created, nothing happens.
     */
    public void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            if (fbInterstitialAd != null) {
                if (!fbInterstitialAd.isAdLoaded()) {
                    if (!(interstitialAd == null)) {
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    } else {
                        // With no Google ad object, the whole setup in loadInterstitialAd runs
                        // again.
                        loadInterstitialAd();
                    }
                } else if (!fbInterstitialAd.isAdInvalidated()) {
                    fbInterstitialAd.show();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records visibility for players created later, then starts or pauses the current player
        // to match.
        this.isUserVisible = isVisibleToUser;
        if (!(player == null) && isVisibleToUser) {
            // A player exists only after a feed has loaded and playback has started, and by then
            // the adapter has been set.
            adapter.notifyDataSetChanged();
            player.setPlayWhenReady(true);
        } else if (!(player == null) && !isVisibleToUser) {
            player.setPlayWhenReady(false);
        }
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "RestrictedApi"})
    public void showLikeAnimation(final VideoItem item, final RelativeLayout layout, MotionEvent event) {
        // The image's top-left corner sits 100 px left of and above the tap. For example, a tap at
        // (400, 900) gives margins of 300 and 800.
        int x = (int) event.getX() - 100;
        int y = (int) event.getY() - 100;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final ImageView imageView = new ImageView(com.facebook.FacebookSdk.getApplicationContext());

        params.setMargins(x, y, 0, 0);
        imageView.setLayoutParams(params);
        // If Resources.getDrawable throws, the same drawable is loaded through
        // AppCompatDrawableManager instead.
        try {
            imageView.setImageDrawable(item.liked.equals("1") ? getResources().getDrawable(R.drawable.ic_like_before) : getResources().getDrawable(R.drawable.ic_like_after));
        } catch (Exception e) {
            imageView.setImageDrawable(item.liked.equals("1") ? AppCompatDrawableManager.get().getDrawable(getActivity(), R.drawable.ic_like_before) : AppCompatDrawableManager.get().getDrawable(getActivity(), R.drawable.ic_like_after));
        }
        layout.addView(imageView);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the view at the end of the animation keeps repeated double taps from
                // piling images up in the layout.
                layout.removeView(imageView);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageView.startAnimation(animation);
    }

    /**
     * Parses a single-video response the same way as parseFeedResponse and replaces the entry at
     * position with the new VideoItem. If msg holds several entries, each one overwrites the same
     * slot and the last one stays.
     */
    public void updateFeedItem(int position, String response) {
        try {
            JSONObject responseObject = new JSONObject(response);

            if (responseObject.optString("code").equals("200")) {
                JSONArray msg = responseObject.getJSONArray("msg");
                for (int i = 0; i < msg.length(); i++) {
                    JSONObject videoObject = msg.optJSONObject(i);

                    VideoItem item = new VideoItem();

                    item.user_id = videoObject.optString("user_id");
                    JSONObject userObject = videoObject.optJSONObject("user_info");
                    item.first_name = userObject.optString("first_name", context.getResources().getString(R.string.app_name));
                    item.last_name = userObject.optString("last_name", "User");
                    item.profile_pic = userObject.optString("profile_pic", "null");
                    item.isAdmin = userObject.optString("isAdmin", "0");
                    item.follow_status = videoObject.optString("follow_status", "0");

                    JSONObject soundObject = videoObject.optJSONObject("sound");
                    item.sound_id = soundObject.optString("id");
                    item.sound_name = soundObject.optString("sound_name");
                    item.sound_pic = soundObject.optString("thum");

                    JSONObject countObject = videoObject.optJSONObject("count");
                    item.like_count = countObject.optString("like_count", "0");
                    item.video_comment_count = countObject.optString("video_comment_count", "0");
                    item.views = countObject.optString("view", "0");
                    item.video_id = videoObject.optString("id");
                    item.liked = videoObject.optString("liked");
                    item.video_url = AppUtils.buildUrl(videoObject.optString("video"));
                    item.video_height = videoObject.optInt("video_height", 854);
                    item.video_width = videoObject.optInt("video_width", 480);
                    item.video_description = videoObject.optString("description");
                    item.thum = AppUtils.buildUrl(videoObject.optString("thum"));
                    item.created_date = videoObject.optString("created");

                    if (isActive) {
                        // set keeps the index, so the players and touch listeners bound to this
                        // position still line up.
                        videos.set(position, item);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // A code other than "200" leaves the existing entry in place and shows the
                // server's msg.
                Toast.makeText(context, responseObject.optString("msg") + "", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
