/*
 * Turns gestures on a feed page into actions on the fragment, using the fragment, item, page
 * layout, position and list held by the FeedTouchListener that created it. A single tap toggles
 * playback. A double tap resumes playback and likes the video for a logged-in user. A long press
 * opens the save dialog, and a leftward horizontal fling opens the uploader's profile.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.home;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;

class FeedGestureListener extends GestureDetector.SimpleOnGestureListener {
    final FeedTouchListener touchListener;

    FeedGestureListener(FeedTouchListener feedTouchListener) {
        this.touchListener = feedTouchListener;
    }

    public boolean onDoubleTap(MotionEvent e) {

        // Playback resumes on a double tap before the like is handled, whether or not the user is
        // logged in.
        if (touchListener.homeFragment.player != null && !touchListener.homeFragment.player.getPlayWhenReady()) {
            touchListener.homeFragment.player.setPlayWhenReady(true);
        }
        if (PrefUtils.getBoolean(touchListener.homeFragment.getActivity(), AppConstants.IS_LOGGED_IN_KEY, false)) {
            touchListener.homeFragment.showLikeAnimation(touchListener.item, touchListener.layout, e);
            // Passing a null button makes toggleLike skip the direct view update and rely on the
            // adapter refresh instead.
            touchListener.homeFragment.toggleLike(null, touchListener.position, touchListener.item, touchListener.list);
        } else {
            Toast.makeText(touchListener.homeFragment.context, "Please Login into app", Toast.LENGTH_SHORT).show();
        }

        return super.onDoubleTap(e);
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        super.onFling(e1, e2, velocityX, velocityY);
        float deltaX = e1.getX() - e2.getX();
        float deltaXAbs = Math.abs(deltaX);
        // a leftward swipe opens the uploader's profile
        if (deltaXAbs > 100 && deltaXAbs < 1000) {
            if (deltaX > 0) {
                touchListener.homeFragment.openProfile(touchListener.item, true);
            }
        }
        return true;
    }

    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        touchListener.homeFragment.showVideoOptions(touchListener.item);
    }

    public boolean onSingleTapUp(MotionEvent e) {
        super.onSingleTapUp(e);
        if (touchListener.homeFragment.player != null) {
            if (!touchListener.homeFragment.player.getPlayWhenReady()) {
                touchListener.homeFragment.player.setPlayWhenReady(true);
            } else {
                touchListener.homeFragment.player.setPlayWhenReady(false);
            }
        }
        return true;
    }

}
