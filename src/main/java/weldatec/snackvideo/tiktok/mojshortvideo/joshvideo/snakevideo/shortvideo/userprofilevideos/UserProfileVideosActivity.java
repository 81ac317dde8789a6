/*
 * Plays a vertical, page-snapping feed of short videos and handles likes, comments, profiles,
 * tags, reports, saving and sharing for them. The videos arrive either as a list with a start
 * position or by id from a deep link. On each scroll, setupRecyclerView computes the page and
 * calls playVideoForward or playVideoBackward. These swap the single currentPlayer, preload
 * nextPlayer for the following page and attach the Forward or Backward touch listeners. Saving
 * downloads the raw file, watermarks it through GPUMp4Composer and WatermarkCallback, then shares
 * or keeps it. Interstitials appear after a set number of page changes and before leaving.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.userprofilevideos;

import android.Manifest;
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
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;

import com.appnext.ads.interstitial.Interstitial;
import com.daasuu.gpuv.composer.GPUMp4Composer;
import com.daasuu.gpuv.egl.filter.GlWatermarkFilter;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AdsListener;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.home.VideoFeedAdapter;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.ApiCallback;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.ApiClient;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.BundleCallback;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.InterstitialLoader;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.ResponseCallback;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.SnakeIndia;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.audiolists.VideoSoundActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.comments.CommentFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.MainMenuActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.MainMenuFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.VideoItem;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.profile.ProfileFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.taged.TagedVideosFragment;

public class UserProfileVideosActivity extends AppCompatActivity implements Player.EventListener, View.OnClickListener, AdsListener, InterstitialLoader.AdLoadListener {

    Context context;
    RecyclerView recyclerView;
    ArrayList<VideoItem> videos;
    LinearLayoutManager layoutManager;
    VideoFeedAdapter adapter;
    ProgressBar progressBar;
    /**
     * Page to open with, taken from the intent extras and scrolled to at the end of
     * setupRecyclerView.
     */
    int startPosition = 0;
    /**
     * Page now playing. It starts at -1, so the first computed page, which is 0 or more, counts as
     * a forward move.
     */
    int currentPosition = -1;
    /**
     * Exit ads handed in through the onAdsLoaded overloads and shown by showAdThenExit;
     * gmsInterstitial and fbInterstitial below are the separate swipe ads.
     */
    private InterstitialAd loadedGmsAd = null;
    com.facebook.ads.InterstitialAd loadedFbAd = null;
    EditText messageEdit;
    ImageButton sendButton;
    ProgressBar sendProgress;
    VideoItem currentVideo;
    /**
     * Video id from a deep link. When set, leaving the screen starts MainMenuActivity instead of
     * going back.
     */
    String deepLinkValue;
    /**
     * currentPlayer is the player shown. nextPlayer is prepared but paused for the page after the
     * one playing, and is null after the last page.
     */
    SimpleExoPlayer currentPlayer,nextPlayer;
    InterstitialAd gmsInterstitial;
    com.facebook.ads.InterstitialAd fbInterstitial;
    InterstitialAdListener fbAdListener;
    /**
     * Built in onBackPressed before showAdThenExit, and started by the exit paths when
     * deepLinkValue is set.
     */
    Intent pendingIntent;
    Interstitial loadedAppnextAd = null;
    AlertDialog reportDialog;

    SimpleCache videoCache;
    CacheDataSourceFactory cacheDataSourceFactory;

    /**
     * Counts page changes since the last swipe-ad attempt; onCreate replaces swipeLimit with the
     * stored swipecount setting.
     */
    int swipeCount = 0;
    int swipeLimit = 5;// swipes allowed before an interstitial is shown

    /**
     * Kept in a field so the click listener reads the same labels the dialog shows.
     */
    CharSequence[] dialogOptions;

    /**
     * Shows a list dialog for a long-pressed video. Only the signed-in owner, whose stored user id
     * equals video.user_id, also gets Delete Video. Choices are matched by their label text, so
     * the labels here and in the checks below must stay equal.
     */
    final void showOptionsDialog(final VideoItem video) {

        dialogOptions = new CharSequence[]{"Save Video", "Cancel"};

        if (video.user_id.equals(PrefUtils.getString(getApplicationContext(),AppConstants.USER_ID_KEY,""))) {
            dialogOptions = new CharSequence[]{"Save Video", "Delete Video", "Cancel"};
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle(null);
        builder.setItems(dialogOptions, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (dialogOptions[item].equals("Save Video")) {
                    // Type 1 means save only: the file is watermarked and kept, with no share.
                    if (AppUtils.checkStoragePermission(UserProfileVideosActivity.this))
                        downloadVideo(video, 1);
                } else if (dialogOptions[item].equals("Delete Video")) {
                    AppUtils.showLoadingDialog(UserProfileVideosActivity.this,false,false);
                    // Whether the request succeeds or fails, the loading dialog closes and the
                    // activity finishes.
                    AppUtils.requestUserDetails(UserProfileVideosActivity.this,video.video_id, new ApiCallback() {
                        @Override
                        public void onSuccess(String message) {
                            AppUtils.dismissLoadingDialog();
                            finish();
                        }

                        @Override
                        public void onFailure(String message) {
                            AppUtils.dismissLoadingDialog();
                            finish();
                        }

                        @Override
                        public void onListLoaded(ArrayList arrayList) {

                        }
                    });
                } else if (dialogOptions[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Returns true only if every listed permission is granted. A null context, a null array or an
     * empty array also gives true, because no check runs.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Refetches one video by id, and refreshVideoItem swaps the fresh copy into the list at the
     * same position. The request carries the stored user id ("0" when absent), the app secret and
     * the device token. A bad position throws inside the try and is dropped by the catch-all.
     */
    private void fetchVideoInfo(final int position) {

        try {

            JSONObject params = new JSONObject();
            params.put("user_id", PrefUtils.getString(getApplicationContext(),AppConstants.USER_ID_KEY,"0"));
            params.put("app_secret", PrefUtils.getString(getApplicationContext(),AppConstants.APP_SECRET_KEY,""));
            params.put("token", PrefUtils.getString(getApplicationContext(),AppConstants.DEVICE_TOKEN,"Null"));
            params.put("video_id", videos.get(position).video_id);

            ApiClient.postJson(context, SnakeIndia.baseUrl +
                    AppConstants.VIDEO_BY_ID_URL, params, new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    refreshVideoItem(position, response);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    /**
     * Deep-link path: asks the server for the single video and lets parseVideoList build the list
     * and the feed. The shared FCM token is filled from Firebase when still null, though this
     * request does not send it.
     */
    private void fetchVideoById(final String videoId) {

        if(MainMenuActivity.fcmToken==null){
            MainMenuActivity.fcmToken = FirebaseInstanceId.getInstance().getToken();
        }


        final JSONObject params = new JSONObject();
        try {

            params.put("user_id", PrefUtils.getString(getApplicationContext(),AppConstants.USER_ID_KEY, "0"));
            params.put("app_secret", PrefUtils.getString(getApplicationContext(),AppConstants.APP_SECRET_KEY, ""));
            params.put("video_id", videoId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.postJson(context, SnakeIndia.baseUrl + AppConstants.VIDEO_BY_ID_URL, params, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                parseVideoList(response);
            }
        });
    }

    /**
     * Opens the tag's video list over the feed in the WatchVideo_F container. The back stack entry
     * lets back return to the feed, and keeps onResume from restarting the video while the tag
     * list is shown.
     */
    private void openTagVideos(String tag) {

        Fragment fragment = new TagedVideosFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);

        Bundle bundle = new Bundle();

        bundle.putString("tag", tag);

        fragment.setArguments(bundle);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.WatchVideo_F, fragment).commit();

    }

    /**
     * For the signed-in user's own video, switches the main menu to its third tab. For anyone
     * else, it pushes a ProfileFragment with the uploader's id, full name and picture. When that
     * fragment reports a result, the page at currentPosition is refetched through fetchVideoInfo.
     * comingFromRight picks horizontal slide animations; otherwise vertical ones are used.
     */
    final void openUserProfile(VideoItem video, boolean comingFromRight) {

        if (PrefUtils.getString(getApplicationContext(),AppConstants.USER_ID_KEY,"0").equals(video.user_id)) {
            MainMenuFragment.tabLayout.getTabAt(2).select();
        } else {

            Fragment fragment = new ProfileFragment(new BundleCallback() {
                @Override
                public void onResult(Bundle bundle) {
                    fetchVideoInfo(currentPosition);
                }
            });

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            if (comingFromRight)
                fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
            else
                fragmentTransaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);

            Bundle bundle = new Bundle();

            bundle.putString("user_id", video.user_id);
            bundle.putString("user_name", video.first_name + " " + video.last_name);
            bundle.putString("user_pic", video.profile_pic);

            fragment.setArguments(bundle);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.WatchVideo_F, fragment).commit();

        }
    }

    /**
     * Drops a heart image at the touch point inside the page layout and removes it when the fade
     * ends. The image's top-left corner sits 100 pixels up and left of the touch, so a tap at
     * (400, 700) gives margins (300, 600).
     */
    public void showLikeAnimation(final VideoItem video, final RelativeLayout mainLayout, MotionEvent motionEvent) {

        int x = ((int) motionEvent.getX()) - 100;
        int y = ((int) motionEvent.getY()) - 100;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        final ImageView imageView = new ImageView(getApplicationContext());
        layoutParams.setMargins(x, y, 0, 0);

        imageView.setLayoutParams(layoutParams);

        // The gesture listeners call this before toggleLike, so liked still holds the state before
        // the tap: an already liked video shows ic_like_before.
        if (video.liked.equals("1")) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_before));
        } else {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_after));
        }

        mainLayout.addView(imageView);

        Animation groupFadeAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out);

        groupFadeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mainLayout.removeView(imageView);
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        imageView.startAnimation(groupFadeAnim);
    }

    /**
     * Parses a server reply. For a code of "200", it replaces the item at position with each entry
     * of msg in turn, so with several entries the last one stays. Any other code shows the
     * server's msg text. Missing counts fall back to "0", a missing size to 854 by 480, and
     * missing names to the app name and "User".
     */
    public void refreshVideoItem(int position, String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.optString("code").equals("200")) {
                JSONArray msg = object.getJSONArray("msg");

                for (int i = 0; i < msg.length(); i++) {

                    JSONObject dataObject = msg.optJSONObject(i);

                    VideoItem videoItem = new VideoItem();

                    videoItem.user_id = dataObject.optString("user_id");

                    JSONObject userInfoObject = dataObject.optJSONObject("user_info");

                    videoItem.first_name = userInfoObject.optString("first_name", context.getResources().getString(R.string.app_name));
                    videoItem.last_name = userInfoObject.optString("last_name", "User");
                    videoItem.profile_pic = userInfoObject.optString("profile_pic", "null");
                    videoItem.isAdmin = userInfoObject.optString("isAdmin", "0");

                    JSONObject audioObject = dataObject.optJSONObject("sound");

                    videoItem.sound_id = audioObject.optString("id");
                    videoItem.sound_name = audioObject.optString("sound_name");
                    videoItem.sound_pic = audioObject.optString("thum");

                    JSONObject countObject = dataObject.optJSONObject("count");

                    videoItem.like_count = countObject.optString("like_count", "0");
                    videoItem.video_comment_count = countObject.optString("video_comment_count", "0");
                    videoItem.views = countObject.optString("view", "0");

                    videoItem.video_id = dataObject.optString("id");
                    videoItem.liked = dataObject.optString("liked");
                    videoItem.video_url = AppUtils.buildUrl(dataObject.optString("video"));
                    videoItem.video_height = dataObject.optInt("video_height", 854);
                    videoItem.video_width = dataObject.optInt("video_width", 480);
                    videoItem.video_description = dataObject.optString("description");
                    videoItem.thum = AppUtils.buildUrl(dataObject.optString("thum"));
                    videoItem.created_date = dataObject.optString("created");

                    videos.remove(position);
                    videos.add(position, videoItem);
                    adapter.notifyDataSetChanged();

                }
            } else {
                Toast.makeText(context, "" + object.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when storage, audio and camera permissions are all granted. Otherwise it
     * starts the system request with code 2 and returns false, so the caller's action does not run
     * on this tap.
     */
    public boolean checkPermissions() {
        String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        if (!hasPermissions(context, PERMISSIONS)) {
            ActivityCompat.requestPermissions(UserProfileVideosActivity.this, PERMISSIONS, 2);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Both menu items open the same report dialog, told apart by the type string that
     * showReportDialog checks.
     */
    public void showReportMenu(final VideoItem video, View view) {
        PopupMenu popup = new PopupMenu(UserProfileVideosActivity.this, view);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.block_user:
                        showReportDialog(video, "block_user");
                        return false;
                    case R.id.report_user:
                        showReportDialog(video, "report_user");
                        return false;
                }
                return false;
            }
        });
        popup.inflate(R.menu.report);
        popup.show();
    }

    /**
     * Switches playback to page index after a downward scroll. Out-of-range indexes, including any
     * index on an empty list, do nothing. The old player is detached from this activity and
     * released before the new one takes over.
     */
    public void playVideoForward(int index) {

        if (index >= 0 && videos.size() > 0 && index <= videos.size() - 1) {

            if (currentPlayer != null) {
                currentPlayer.removeListener(this);
                currentPlayer.release();
            }

            VideoItem videoItem = videos.get(index);

            // reuse the preloaded player when there is one
            SimpleExoPlayer simpleExoPlayer = nextPlayer;

            // There is no preload on the first page played or after the last page. In that case a
            // looping player is built here, reading through SnakeIndia.cache.
            if (nextPlayer==null) {

                videoCache=SnakeIndia.cache;

                cacheDataSourceFactory =
                        new CacheDataSourceFactory(
                                videoCache,
                                new DefaultDataSourceFactory(context, Util.getUserAgent(context, "Snack Video")),
                                CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

                simpleExoPlayer = new SimpleExoPlayer.Builder(getApplicationContext()).build();

                ProgressiveMediaSource
                        mediaSource = new ProgressiveMediaSource
                        .Factory(cacheDataSourceFactory)
                        .createMediaSource(Uri.parse(videoItem.video_url));

                simpleExoPlayer.prepare(mediaSource);

                simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

            }
            // The new or the preloaded player drives the buffering spinner.
            simpleExoPlayer.addListener(this);

            currentPlayer=simpleExoPlayer;

            // The page's view comes from the layout manager, so index must already be laid out on
            // screen.
            View itemView = layoutManager.findViewByPosition(index);
            PlayerView playerView = itemView.findViewById(R.id.playerview);

            playerView.setPlayer(currentPlayer);
            // A preloaded player was prepared paused, so playback starts here.
            currentPlayer.setPlayWhenReady(true);

            try {

                // Both sizes are ints, so the division truncates before widening to float. 854 by
                // 480 gives 1, which fills the view with cropping; 480 by 854 gives 0 and keeps
                // the default fit. A width of 0 throws ArithmeticException, which is caught and
                // skips the scaling.
                float heightVal= videoItem.video_height/ videoItem.video_width;

                if(heightVal>=1){
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    currentPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                }

            }catch (ArithmeticException e){

            }

            final RelativeLayout mainLayout = itemView.findViewById(R.id.mainlayout);

            // The page after this one is prepared paused, so the next forward scroll can start
            // from buffered data. The last page has no next page.
            if (index!=videos.size()-1) {
                nextPlayer= createPreloadPlayer(index+1);
            }else if (index==videos.size()-1){
                nextPlayer=null;
            }

            // The touch listener captures this page's video, layout and index, which the like,
            // profile and options gestures act on.
            playerView.setOnTouchListener(new ForwardTouchListener(this, videoItem, mainLayout, index));

            TextView textViewDescription = itemView.findViewById(R.id.desc_txt);

            // Hashtags in the description become clickable. A click pauses playback through
            // onPause and opens that tag's feed.
            HashTagHelper.Creator.create(getResources().getColor(R.color.maincolor),
                    new HashTagHelper.OnHashTagClickListener() {
                        @Override
                        public void onHashTagClicked(String tag) {
                            onPause();
                            openTagVideos(tag);
                        }
                    }).handle(textViewDescription);

            // Only descriptions from admin accounts get their web links made clickable.
            if (videoItem.isAdmin != null && videoItem.isAdmin.equalsIgnoreCase("1")) {
                textViewDescription.setLinkTextColor(context.getResources().getColor(R.color.app_color));
                Linkify.addLinks(textViewDescription, Linkify.WEB_URLS);

            }

            RelativeLayout soundLayout = itemView.findViewById(R.id.sound_image_layout);
            Animation an = AnimationUtils.loadAnimation(context, R.anim.d_clockwise_rotation);
            soundLayout.startAnimation(an);

            // Views are reported to the server only for signed-in users.
            if (PrefUtils.getBoolean(getApplicationContext(),AppConstants.IS_LOGGED_IN_KEY, false)) {

                AppUtils.reportVideoView(this, videoItem.video_id);
            }

            // With the default limit of 5, the sixth page change tries a swipe ad and the count
            // restarts at 0.
            swipeCount=swipeCount+1;

            if (swipeCount>swipeLimit){
                showInterstitialIfReady();
                swipeCount=0;
            }
        }
    }

    /**
     * Does the same switch as playVideoForward, for an upward scroll. It always builds a fresh
     * looping player for index, since nextPlayer was prepared for a later page.
     */
    public void playVideoBackward(int index) {

        if (index >= 0 && videos.size() > 0 && index <= videos.size() - 1) {

            if (currentPlayer != null) {
                currentPlayer.removeListener(this);
                currentPlayer.release();
            }

            VideoItem videoItem = videos.get(index);

            videoCache=SnakeIndia.cache;

            cacheDataSourceFactory =
                    new CacheDataSourceFactory(
                            videoCache,
                            new DefaultDataSourceFactory(context, Util.getUserAgent(context, "Snack Video")),
                            CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

            SimpleExoPlayer simpleExoPlayer = new SimpleExoPlayer.Builder(getApplicationContext()).build();

            ProgressiveMediaSource
                    mediaSource = new ProgressiveMediaSource
                    .Factory(cacheDataSourceFactory)
                    .createMediaSource(Uri.parse(videoItem.video_url));

            simpleExoPlayer.prepare(mediaSource);

            simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
            simpleExoPlayer.addListener(this);

            currentPlayer=simpleExoPlayer;

            View itemView = layoutManager.findViewByPosition(index);
            PlayerView playerView = itemView.findViewById(R.id.playerview);

            playerView.setPlayer(currentPlayer);
            currentPlayer.setPlayWhenReady(true);

            // The player preloaded for the page after the one left is released and replaced.
            if (nextPlayer != null) nextPlayer.release();
            if (index!=videos.size()-1) {
                nextPlayer= createPreloadPlayer(index+1);
            }else if (index==videos.size()-1){
                nextPlayer=null;
            }

            try {

                float heightVal= videoItem.video_height/ videoItem.video_width;

                if(heightVal>=1){
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    currentPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                }

            }catch (ArithmeticException e){

            }

            final RelativeLayout mainLayout = itemView.findViewById(R.id.mainlayout);

            playerView.setOnTouchListener(new BackwardTouchListener(this, videoItem, mainLayout, index));

            TextView textViewDescription = itemView.findViewById(R.id.desc_txt);

            HashTagHelper.Creator.create(getResources().getColor(R.color.maincolor),
                    new HashTagHelper.OnHashTagClickListener() {
                        @Override
                        public void onHashTagClicked(String tag) {
                            onPause();
                            openTagVideos(tag);
                        }
                    }).handle(textViewDescription);


            if (videoItem.isAdmin.equalsIgnoreCase("1")) {
                textViewDescription.setLinkTextColor(context.getResources().getColor(R.color.app_color));
                Linkify.addLinks(textViewDescription, Linkify.WEB_URLS);

            }

            RelativeLayout soundLayout = itemView.findViewById(R.id.sound_image_layout);
            Animation an = AnimationUtils.loadAnimation(context, R.anim.d_clockwise_rotation);
            soundLayout.startAnimation(an);

            if (PrefUtils.getBoolean(getApplicationContext(),AppConstants.IS_LOGGED_IN_KEY, false)) {
                AppUtils.reportVideoView(this, videoItem.video_id);
            }

            swipeCount=swipeCount+1;

            if (swipeCount>swipeLimit){
                showInterstitialIfReady();
                swipeCount=0;
            }
        }
    }

    /**
     * Handles leaving the screen. It shows the first ready exit ad in the order loadedGmsAd,
     * loadedFbAd, loadedAppnextAd; onAdsDismissed runs the same exit steps afterwards. With no ad
     * ready it exits now. A deep-link start opens MainMenuActivity through pendingIntent and
     * finishes; otherwise the default back handling runs.
     */
    public void showAdThenExit(){

        if (loadedGmsAd != null && loadedGmsAd.isLoaded()) {

            loadedGmsAd.show();

        } else if (loadedFbAd != null && loadedFbAd.isAdLoaded() && !loadedFbAd.isAdInvalidated()) {

            loadedFbAd.show();

        } else if (loadedAppnextAd != null && loadedAppnextAd.isAdLoaded()) {

            loadedAppnextAd.showAd();

        } else {

            if(deepLinkValue!=null){
                startActivity(pendingIntent);
                finish();
            }else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Stores a new comment count on the playing page and redraws the list. The text must parse as
     * an int: "7" works, while an empty string throws NumberFormatException. Parsing and printing
     * back turns "07" into "7".
     */
    @Override
    public void onCommentCountChanged(String commentCount) {
        int count = Integer.parseInt(commentCount);
        VideoItem videoItem = videos.get(currentPosition);
        videoItem.video_comment_count = "" + count;
        videos.remove(currentPosition);
        videos.add(currentPosition, videoItem);
        adapter.notifyDataSetChanged();
    }

    /**
     * Writes a copy of the file at inputPath to HelloIndia/<video_id>.mp4 on external storage,
     * with the raw watermark bitmap at the bottom right. The compose runs asynchronously after
     * start. WatermarkCallback reports progress and, on completion or failure, deletes the
     * temporary file and shares, keeps or reports the result according to type.
     */
    public void applyWatermark(VideoItem video, String inputPath, int type) {

        File outputFileNew = new File(Environment.getExternalStorageDirectory() + "/HelloIndia/",
                video.video_id + ".mp4");

        InputStream is = context.getResources().openRawResource(R.raw.watermark);

        Bitmap bitmap = null;

        try {

            bitmap = BitmapFactory.decodeStream(is);

        } finally {
            // The stream is closed whether or not decoding succeeded, and a close error is
            // ignored.
            try {

                is.close();

            } catch (IOException e) {
            }
        }

        final GlWatermarkFilter filter = new GlWatermarkFilter(bitmap, GlWatermarkFilter.Position.RIGHT_BOTTOM);

        final String outputPath = outputFileNew.getAbsolutePath();

        GPUMp4Composer gpuMp4Composer = new GPUMp4Composer(inputPath, outputPath);
        gpuMp4Composer.filter(filter);
        gpuMp4Composer.listener(new WatermarkCallback(this, video, outputPath, type));

        gpuMp4Composer.start();
    }

    /**
     * Removes the unwatermarked download named <video_id>no_watermark.mp4, which downloadVideo
     * writes and applyWatermark reads. A missing file is left alone.
     */
    public void deleteTempVideo(VideoItem video) {

        File outputFile = new File(Environment.getExternalStorageDirectory() + "/HelloIndia/",
                video.video_id + "no_watermark.mp4");

        if (outputFile.exists())
            outputFile.delete();
    }

    /**
     * Flips the like state locally and sends it to the server without waiting. liked "1" with
     * count "10" becomes "0" and "9" with action "0"; the reverse adds one with action "1".
     * like_count must parse as an int. The server reply is ignored, so the local change stands
     * whatever the request's outcome.
     */
    public void toggleLike(View likeLayout, int position, VideoItem video) {

        int count = 0;
        String action_type = "0";

        if (video.liked.equals("1")) {

            count = Integer.parseInt(video.like_count);
            count = count - 1;
            video.like_count = "" + count;
            video.liked = "0";
            action_type = "0";

        } else {

            count = Integer.parseInt(video.like_count);
            count = count + 1;
            video.like_count = "" + count;
            video.liked = "1";
            action_type = "1";
        }

        videos.remove(position);
        videos.add(position, video);

        // Gestures pass null and rely on the adapter refresh. Taps on the like button pass that
        // layout, whose first child is the icon and second the count, and both are updated at
        // once.
        if (likeLayout != null) {

            LinearLayout linearLayout = (LinearLayout) likeLayout;

            AppCompatImageView imageView = (AppCompatImageView) linearLayout.getChildAt(0);
            TextView textViewCount = (TextView) linearLayout.getChildAt(1);
            // A null, empty or "null" count is shown as 0.
            textViewCount.setText(AppUtils.formatCount(Long.parseLong(video.like_count != null && !video.like_count.isEmpty() && !video.like_count.equalsIgnoreCase(
                    "null") ? video.like_count : "0")));

            if (video.liked.equals("1")) {
                imageView.setImageResource(R.drawable.ic_like_after);
            } else {

                imageView.setImageResource(R.drawable.ic_like_before);
            }

        }

        adapter.notifyDataSetChanged();

        AppUtils.sendVideoAction(UserProfileVideosActivity.this, video.video_id, action_type,
                new ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onFailure(String message) {
                    }

                    @Override
                    public void onListLoaded(ArrayList list) {
                    }
                });
    }

    /**
     * Loads the swipe ad that showInterstitialIfReady shows, but only when the stored adsLevel
     * exceeds 1; with the default of 1 nothing loads. A non-empty interstitial id selects the gms
     * ad first, which reloads itself after each close. A non-empty fbinterstitial id on its own
     * selects the fb ad.
     */
    public void loadInterstitialAd(){

        if(PrefUtils.getInt(context,"adsLevel",1)>1) {

            if (!PrefUtils.getString(context, "interstitial", "").equalsIgnoreCase("")) {

                gmsInterstitial = new InterstitialAd(context);
                gmsInterstitial.setAdUnitId(PrefUtils.getString(context, "interstitial", context.getResources().getString(R.string.interstitial_ad)));

                gmsInterstitial.loadAd(new AdRequest.Builder().build());

                gmsInterstitial.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        gmsInterstitial.loadAd(new AdRequest.Builder().build());
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);

                        // A failed gms load falls back to the fb ad if its id is set, else retries
                        // gms. That fb ad's dismissal reloads the gms ad rather than itself.
                        if (!PrefUtils.getString(context, "fbinterstitial", "").equalsIgnoreCase("")) {

                            fbInterstitial = new com.facebook.ads.InterstitialAd(context, PrefUtils.getString(context, "fbinterstitial", context.getResources().getString(R.string.fb_interstitial)));


                            fbAdListener = new AbstractAdListener() {

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    super.onAdLoaded(ad);
                                }

                                @Override
                                public void onError(Ad ad,AdError error) {
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {

                                    gmsInterstitial.loadAd(new AdRequest.Builder().build());

                                }
                            };

                            fbInterstitial.loadAd(
                                    fbInterstitial.buildLoadAdConfig()
                                            .withAdListener(fbAdListener)
                                            .build());

                        } else {

                            gmsInterstitial.loadAd(new AdRequest.Builder().build());

                        }
                    }
                });

            } else if (!PrefUtils.getString(context, "fbinterstitial", "").equalsIgnoreCase("")) {

                fbInterstitial = new com.facebook.ads.InterstitialAd(context, PrefUtils.getString(context, "fbinterstitial", context.getResources().getString(R.string.fb_interstitial)));

                fbAdListener = new AbstractAdListener() {

                    @Override
                    public void onAdLoaded(Ad ad) {
                        super.onAdLoaded(ad);

                    }

                    @Override
                    public void onError(Ad ad,AdError error) {

                        // An fb error falls back to a gms ad if its id is set; otherwise it loads
                        // the fb ad again.
                        if (!PrefUtils.getString(context, "interstitial", "").equalsIgnoreCase("")) {

                            gmsInterstitial = new InterstitialAd(context);
                            gmsInterstitial.setAdUnitId(PrefUtils.getString(context, "interstitial", context.getResources().getString(R.string.interstitial_ad)));

                            gmsInterstitial.loadAd(new AdRequest.Builder().build());

                            gmsInterstitial.setAdListener(new AdListener() {

                                @Override
                                public void onAdClosed() {
                                    gmsInterstitial.loadAd(new AdRequest.Builder().build());
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError adError) {
                                    super.onAdFailedToLoad(adError);

                                }
                            });

                        }else {

                            fbInterstitial.loadAd(
                                    fbInterstitial.buildLoadAdConfig()
                                            .withAdListener(fbAdListener)
                                            .build());

                        }
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        fbInterstitial.loadAd(
                                fbInterstitial.buildLoadAdConfig()
                                        .withAdListener(fbAdListener)
                                        .build());
                    }
                };

                fbInterstitial.loadAd(
                        fbInterstitial.buildLoadAdConfig()
                                .withAdListener(fbAdListener)
                                .build());
            }
        }
    }

    /**
     * Builds a looping player for pos, prepared with playWhenReady false so it buffers through
     * SnakeIndia.cache without playing until playVideoForward adopts it. It also sets currentVideo
     * to that item. pos must be a valid index, and the callers skip this after the last page.
     */
    public SimpleExoPlayer createPreloadPlayer(int pos){

        currentVideo = videos.get(pos);

        videoCache=SnakeIndia.cache;

        cacheDataSourceFactory =
                new CacheDataSourceFactory(
                        videoCache,
                        new DefaultDataSourceFactory(context, Util.getUserAgent(context, "Snack Video")),
                        CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

        SimpleExoPlayer exoPlayer = new SimpleExoPlayer.Builder(getApplicationContext()).build();

        ProgressiveMediaSource
                mediaSource = new ProgressiveMediaSource
                .Factory(cacheDataSourceFactory)
                .createMediaSource(Uri.parse(currentVideo.video_url));

        exoPlayer.setPlayWhenReady(false);

        exoPlayer.prepare(mediaSource);

        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

        return exoPlayer;

    }

    /**
     * Pushes a CommentFragment with the video's current comment count, which must parse as an int,
     * and its video and owner ids. The back stack entry lets back close it.
     */
    public void openComments(VideoItem video) {

        int commentCount = Integer.parseInt(video.video_comment_count);
        Fragment fragment = new CommentFragment(commentCount, this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);

        Bundle bundle = new Bundle();
        bundle.putString("video_id", video.video_id);
        bundle.putString("user_id", video.user_id);
        fragment.setArguments(bundle);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.WatchVideo_F, fragment).commit();
    }

    /**
     * Exits after an exit ad closes, making the same deep-link choice as showAdThenExit.
     */
    @Override
    public void onAdsDismissed() {

        if(deepLinkValue!=null){
            startActivity(pendingIntent);
            finish();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * A failed exit ad changes nothing stored, so showAdThenExit falls through to another network
     * or exits directly.
     */
    @Override
    public void onAdsFailedToLoad(int i) {

    }

    /**
     * Each network's loaded exit ad is kept in its own field for showAdThenExit.
     */
    @Override
    public void onAdsLoaded(Interstitial ad) {
        loadedAppnextAd = ad;
    }

    @Override
    public void onAdsLoaded(com.facebook.ads.InterstitialAd ad) {
        loadedFbAd = ad;
    }

    @Override
    public void onAdsLoaded(InterstitialAd ad) {
        loadedGmsAd = ad;
    }

    /**
     * Every back press, including the on-screen back button, goes through showAdThenExit, with
     * pendingIntent ready in case this screen came from a deep link.
     */
    @Override
    public void onBackPressed() {

        pendingIntent = new Intent(UserProfileVideosActivity.this,
                MainMenuActivity.class);

        showAdThenExit();
    }

    @Override
    public void onClick(View view) {
        // Posts the typed comment on the playing video when the user is signed in and the text is
        // not empty; the video owner's id goes along for the notification.
        if (view.getId() == R.id.send_btn) {
            if(PrefUtils.getBoolean(getApplicationContext(),AppConstants.IS_LOGGED_IN_KEY, false)) {
                String message = messageEdit.getText().toString();
                if (!TextUtils.isEmpty(message)) {
                    postComment(videos.get(currentPosition).user_id,
                            videos.get(currentPosition).video_id, message);
                }
            }
            else{
                Toast.makeText(context,"Please Login into app",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sets a black status bar and the feed layout, then picks the data source. Without intent
     * data, the list and start position come from extras and the feed starts at once. With data,
     * the video id is fetched and the feed starts after parseVideoList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        setContentView(R.layout.fragment_watchvideo);

        context = this;
        progressBar = findViewById(R.id.p_bar);

        // Page changes allowed before a swipe ad, read from the stored swipecount setting, with 5
        // when unset.
        swipeLimit=PrefUtils.getInt(this,"swipecount",5);

        Intent intent=getIntent();

        if(intent!=null){

            Uri deepLinkData=intent.getData();

            if(deepLinkData==null){
                videos = (ArrayList<VideoItem>) intent.getSerializableExtra("arraylist");
                startPosition = intent.getIntExtra("position", 0);
                setupRecyclerView();
            }else{
                String query=deepLinkData.toString();
                // The id is the text after the first '='. With further '=' signs it stops at the
                // next one, and data with no '=' throws ArrayIndexOutOfBoundsException.
                String parts[]=query.split("=");
                deepLinkValue=parts[1];
                fetchVideoById(parts[1]);
            }

        }

        findViewById(R.id.Goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        RelativeLayout messageLayout = findViewById(R.id.write_layout);
        messageEdit = findViewById(R.id.message_edit);
        sendButton = findViewById(R.id.send_btn);

        sendButton.setOnClickListener(this);

        sendProgress = findViewById(R.id.send_progress);

        findViewById(R.id.WatchVideo_F).post(new Runnable() {
            @Override
            public void run() {
            }
        });

        // Two ad paths load here. loadInterstitialAd handles the swipe ads. InterstitialLoader,
        // only when online, loads the exit ad, passing 1 with a stored fb id and otherwise 0 with
        // the gms id.
        loadInterstitialAd();

        if (AppUtils.isNetworkAvailable(this)) {
            if (!PrefUtils.getString(this, "fbinterstitial", "").equalsIgnoreCase("")) {

                new InterstitialLoader().loadInterstitial(this,
                        PrefUtils.getString(this, "fbinterstitial", getResources().getString(R.string.fb_interstitial)), 1, this);
            } else {

                new InterstitialLoader().loadInterstitial(this,
                        PrefUtils.getString(this, "interstitial", getResources().getString(R.string.interstitial_ad)), 0, this);

            }
        }

    }

    /**
     * Releases the playing and the preloaded player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (currentPlayer != null) {

            currentPlayer.release();
        }
        if (nextPlayer != null) nextPlayer.release();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPause() {
        // Pauses without releasing, so the player and its position stay for onResume.
        super.onPause();

        if (currentPlayer != null) {
            currentPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    /**
     * Shows the spinner while the player this activity listens to is buffering and hides it once
     * ready; idle and ended leave it as it is.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                progressBar.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_READY:
                progressBar.setVisibility(View.GONE);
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
        // The video paused in onStop plays again, unless a screen of this activity is on top.
        if (currentPlayer != null && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            currentPlayer.setPlayWhenReady(true);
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
        // Leaving the foreground pauses the player; onResume starts it again.
        if (currentPlayer != null) {
            currentPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    /**
     * Replaces the list with the server's videos, in reply order, and builds the feed only for
     * code "200". Any other code shows the server's msg and leaves the feed unbuilt. Unlike
     * refreshVideoItem, it also reads follow_status, with "0" by default.
     */
    public void parseVideoList(String response) {

        videos = new ArrayList<>();

        try {
            JSONObject object = new JSONObject(response);
            if (object.optString("code").equals("200")) {
                JSONArray msg = object.getJSONArray("msg");

                for (int i = 0; i < msg.length(); i++) {

                    JSONObject dataObject = msg.optJSONObject(i);

                    VideoItem videoItem = new VideoItem();

                    videoItem.user_id = dataObject.optString("user_id");

                    JSONObject userInfoObject = dataObject.optJSONObject("user_info");

                    videoItem.first_name = userInfoObject.optString("first_name", getResources().getString(R.string.app_name));
                    videoItem.last_name = userInfoObject.optString("last_name", "User");
                    videoItem.profile_pic = userInfoObject.optString("profile_pic", "null");
                    videoItem.isAdmin = userInfoObject.optString("isAdmin", "0");

                    videoItem.follow_status = dataObject.optString("follow_status", "0");

                    JSONObject audioObject = dataObject.optJSONObject("sound");

                    videoItem.sound_id = audioObject.optString("id");
                    videoItem.sound_name = audioObject.optString("sound_name");
                    videoItem.sound_pic = audioObject.optString("thum");

                    JSONObject countObject = dataObject.optJSONObject("count");

                    videoItem.like_count = countObject.optString("like_count", "0");
                    videoItem.video_comment_count = countObject.optString("video_comment_count", "0");
                    videoItem.views = countObject.optString("view", "0");

                    videoItem.video_id = dataObject.optString("id");
                    videoItem.liked = dataObject.optString("liked");
                    videoItem.video_url = AppUtils.buildUrl(dataObject.optString("video"));
                    videoItem.video_height = dataObject.optInt("video_height", 854);
                    videoItem.video_width = dataObject.optInt("video_width", 480);
                    videoItem.video_description = dataObject.optString("description");
                    videoItem.thum = AppUtils.buildUrl(dataObject.optString("thum"));
                    videoItem.created_date=dataObject.optString("created");

                    videos.add(videoItem);

                }
                setupRecyclerView();
            } else {
                Toast.makeText(context, "" + object.optString("msg"), Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the report form for a video and sends it with reportVideo once every field passes. Its
     * views are looked up on the shown dialog.
     */
    public void showReportDialog(final VideoItem item, final String type) {
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialog);
        View dView = inflater.inflate(R.layout.report_user, null);
        builder.setCancelable(false);
        builder.setView(dView);
        reportDialog = builder.create();
        reportDialog.setCancelable(true);
        reportDialog.show();

        final RadioGroup radioGroup = reportDialog.findViewById(R.id.radioGroup);
        final EditText mailId = reportDialog.findViewById(R.id.mailid);
        final EditText reason = reportDialog.findViewById(R.id.editText);
        TextView save = reportDialog.findViewById(R.id.save);
        TextView cancel = reportDialog.findViewById(R.id.cancel);

        save.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure: a reason option, a non-empty
                // email, a valid email, then a non-empty reason text.
                if (radioGroup.getCheckedRadioButtonId() == -1 ){
                    Toast.makeText(UserProfileVideosActivity.this, "Select any one option for violation content", Toast.LENGTH_SHORT).show();
                }
                else if (mailId.getText().toString().length() == 0){
                    Toast.makeText(UserProfileVideosActivity.this, "Enter Email", Toast.LENGTH_SHORT).show();
                }
                else if (!AppUtils.isValidEmail(mailId.getText().toString())){
                    Toast.makeText(UserProfileVideosActivity.this, "Enter valid Email", Toast.LENGTH_SHORT).show();
                }
                else if (reason.getText().toString().length() == 0){
                    Toast.makeText(UserProfileVideosActivity.this, "Enter Reason", Toast.LENGTH_SHORT).show();
                }
                else {
                    if (type.equals("report_user")) {
                        int check = radioGroup.getCheckedRadioButtonId();
                        // The report reason is the tag of the checked radio button. block_user
                        // sends an empty reason with the same email and text.
                        String reportReason = reportDialog.findViewById(check).getTag().toString();
                        AppUtils.reportVideo(UserProfileVideosActivity.this, reportReason, String.valueOf(item.video_id),
                                mailId.getText().toString().trim(), reason.getText().toString().trim());
                    } else if (type.equals("block_user")) {
                        AppUtils.reportVideo(UserProfileVideosActivity.this, "", String.valueOf(item.video_id),
                                mailId.getText().toString().trim(), reason.getText().toString().trim());
                    }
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

        // The last setCancelable call wins, so back presses and outside taps do not close the
        // form; only Cancel or a valid Save do.
        reportDialog.setCancelable(false);
    }

    /**
     * Saves or shares a video as a watermarked file. Type 1 keeps it with a toast, 2 shares to the
     * one package set in shareVideo, and 3 opens the general share chooser. A file already at
     * HelloIndia/<video_id>.mp4 is reused without downloading. Otherwise the raw video downloads
     * under the temporary no_watermark name and applyWatermark takes over, so the progress dialog
     * covers both stages.
     */
    public void downloadVideo(final VideoItem video, final int type) {

        String path = Environment.getExternalStorageDirectory() + "/HelloIndia/" + video.video_id + ".mp4";

        File outputFileNew = new File(path);

        if (outputFileNew.exists()) {

            scanMedia(path);

            if (type != 1)
                shareVideo(path, type);
            else {
                Toast.makeText(context, "Download Successfully...", Toast.LENGTH_SHORT).show();
            }

        } else {

            final File outputFile = new File(Environment.getExternalStorageDirectory() + "/HelloIndia/",
                    video.video_id + "no_watermark.mp4");

            AppUtils.showProgressDialog(context, false, false);

            // The downloader is initialised on every call, before the request is built.
            PRDownloader.initialize(getApplicationContext());

            DownloadRequest task = PRDownloader.download(video.video_url,
                    Environment.getExternalStorageDirectory() + "/HelloIndia/",
                    video.video_id + "no_watermark.mp4")
                    .build();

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
                public void onProgress(Progress downloadItem) {

                    // The download fills the first half of the bar. For example, 30 of 60 bytes
                    // gives 50, then /2 gives 25. A totalBytes of 0 throws ArithmeticException.
                    int progress = (int) ((downloadItem.currentBytes * 100L) / downloadItem.totalBytes) / 2;

                    AppUtils.updateProgress(progress, UserProfileVideosActivity.this);
                }
            });

            task.start(new OnDownloadListener() {
                @Override
                public void onDownloadComplete() {

                    // The watermark stage reads the temporary file and reports progress from 50
                    // up.
                    applyWatermark(video, outputFile.getAbsolutePath(), type);

                }

                @Override
                public void onError(com.downloader.Error downloadError) {
                    // A failed download removes any partial temporary file and closes the progress
                    // dialog.
                    deleteTempVideo(video);
                    Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                    AppUtils.dismissProgressDialog();

                }
            });
        }
    }

    /**
     * Asks the system media scanner to index the file so it appears in gallery apps; the scan
     * result is only logged.
     */
    public void scanMedia(String videoFileName) {

        MediaScannerConnection.scanFile(this, new String[]{videoFileName}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned " + path + ":");
                Log.i("ExternalStorage", "-> uri=" + uri);
            }
        });
    }

    /**
     * Asks the server to push a comment notice to the video's owner, titled with the signed-in
     * user's name. It is sent with no response callback, so its outcome is not seen here.
     */
    public void sendCommentNotification(String userId,String commentText) {

        JSONObject requestObject = new JSONObject();

        try {
            requestObject.put("title", PrefUtils.getString(getApplicationContext(),AppConstants.KEY_USER_NAME,"")+ " Comment on your video");
            requestObject.put("message", commentText);
            requestObject.put("app_secret", PrefUtils.getString(getApplicationContext(),AppConstants.APP_SECRET_KEY, ""));
            requestObject.put("icon", PrefUtils.getString(getApplicationContext(),AppConstants.KEY_PROFILE_PIC, ""));
            requestObject.put("senderid", PrefUtils.getString(getApplicationContext(),AppConstants.USER_ID_KEY, ""));
            requestObject.put("receiverid", userId);
            requestObject.put("action_type", "comment");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.postJson(context, SnakeIndia.baseUrl + AppConstants.SEND_PUSH_NOTIFICATION, requestObject, null);

    }

    /**
     * Swaps the send button for a spinner and posts the comment. The list-loaded callback acts as
     * success: it clears the text, restores the button and raises the playing page's count by one,
     * from "4" to "5" for example, through onCommentCountChanged. The push notice goes out at
     * once, without waiting for the post.
     */
    public void postComment(final String userId,String videoId, String commentText) {

        sendProgress.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);

        AppUtils.postVideoComment(UserProfileVideosActivity.this, videoId, commentText,  new ApiCallback() {
            @Override
            public void onSuccess(String response) {
            }

            // A failed post brings the send button back, so the comment can be sent again.
            @Override
            public void onFailure(String message) {
                sendProgress.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onListLoaded(ArrayList list) {
                messageEdit.setText(null);

                sendProgress.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);

                // The new count comes from the stored count text, not from the server reply.
                int count = Integer.parseInt(videos.get(currentPosition).video_comment_count) + 1;

                onCommentCountChanged("" + count);
            }
        });

        sendCommentNotification(userId,commentText);
    }

    /**
     * Builds the feed: a vertical list where PagerSnapHelper settles on one full page at a time,
     * an adapter whose click listener routes each button, and a scroll listener that drives
     * playback.
     */
    public void setupRecyclerView() {
        recyclerView = findViewById(R.id.recylerview);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        adapter = new VideoFeedAdapter(context, videos, new VideoFeedAdapter.ItemClickListener() {

            @Override
            public void onItemClick(int position, VideoItem item, View view) {

                switch (view.getId()) {
                    case R.id.like_layout:

                        // Likes need a signed-in user; comments open for anyone.
                        if (PrefUtils.getBoolean(getApplicationContext(),AppConstants.IS_LOGGED_IN_KEY, false)) {
                            toggleLike(view, position, item);
                        } else{

                            Toast.makeText(context, "Please Login.", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case R.id.comment_layout:

                            openComments(item);

                        break;

                    // Both share buttons need storage permission and go through downloadVideo,
                    // type 2 for the package-specific share and 3 for the chooser.
                    case R.id.washared_layout:
                        if (AppUtils.checkStoragePermission(UserProfileVideosActivity.this))
                            downloadVideo(item, 2);
                        break;

                    case R.id.shared_layout:
                        if (AppUtils.checkStoragePermission(UserProfileVideosActivity.this))
                            downloadVideo(item, 3);
                        break;

                    case R.id.report_layout:
                        showReportMenu(item, view);
                        break;

                    case R.id.sound_image_layout:

                        // Opening the sound screen needs a signed-in user and all four permissions
                        // from checkPermissions.
                        if (PrefUtils.getBoolean(getApplicationContext(),AppConstants.IS_LOGGED_IN_KEY, false)) {
                            if (checkPermissions()) {
                                Intent intent = new Intent(UserProfileVideosActivity.this, VideoSoundActivity.class);
                                intent.putExtra("data", item);
                                startActivity(intent);
                            }
                        } else{
                            Toast.makeText(context, "Please Login.", Toast.LENGTH_SHORT).show();
                        }

                        break;
                }
            }
        });
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pages fill the list's height, so the offset over the height is the page index:
                // an offset of 2160 in a 1080-pixel list gives page 2. A larger index than before
                // plays forward; a smaller one plays backward.
                int position = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();
                int previousPosition = currentPosition;
                if (position != previousPosition) {
                    currentPosition = position;
                    if (position > previousPosition)
                        playVideoForward(position);
                    else
                        playVideoBackward(position);
                }
            }
        });

        // A layout that changes the visible item raises onScrolled, and that is how the start page
        // begins playing as a forward move from -1.
        recyclerView.scrollToPosition(startPosition);
    }

    /**
     * Shares the file through a content URI from the app's FileProvider, with read permission
     * granted to the receiver. Type 2 limits the intent to a single package.
     */
    public void shareVideo(String path, int type) {

        File outputFile = new File(path);

        Intent share = new Intent(Intent.ACTION_SEND);

        Uri mAttachedOutput = FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".fileprovider", outputFile);

        share.setDataAndType(mAttachedOutput, "video/mp4");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (type == 2)
            share.setPackage("com.whatsapp");

        // setType also clears the data URI set above, so the file travels only as EXTRA_STREAM.
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, mAttachedOutput);

        startActivity(Intent.createChooser(share, "Share Video"));
    }

    /**
     * Shows the swipe ad if one is ready: the gms ad first, else a loaded and still valid fb ad.
     * An fb ad that is loaded but invalidated is left as is. One not yet loaded triggers a gms
     * reload when a gms ad exists, or a full loadInterstitialAd otherwise, for a later turn.
     */
    public void showInterstitialIfReady() {

        if (gmsInterstitial != null && gmsInterstitial.isLoaded()) {
            gmsInterstitial.show();
        } else if (fbInterstitial != null) {

            if (fbInterstitial.isAdLoaded()) {

                if (!fbInterstitial.isAdInvalidated()) {
                    fbInterstitial.show();
                }

            } else {

                if (gmsInterstitial != null) {
                    gmsInterstitial.loadAd(new AdRequest.Builder().build());
                    return;
                } else {

                    loadInterstitialAd();
                }
            }
        }
    }

}
