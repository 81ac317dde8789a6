/*
 * Turns gestures on a page that was reached by scrolling forward into player and activity actions.
 * ForwardTouchListener feeds it every touch event through a GestureDetector and supplies the
 * activity, video, layout and position it acts on. A single tap toggles playback. A double tap
 * likes or unlikes when the user is signed in. A leftward fling opens the uploader's profile, and
 * a long press opens the options dialog.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.userprofilevideos;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;

class ForwardGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ForwardTouchListener touchListener;

    ForwardGestureListener(ForwardTouchListener touchListener) {
        super();
        this.touchListener=touchListener;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {

        // onSingleTapUp has already run for the first tap of the pair and may have paused the
        // video, so playback is forced back on before the like.
        if (!touchListener.activity.currentPlayer.getPlayWhenReady()) {
            touchListener.activity.currentPlayer.setPlayWhenReady(true);
        }

        // Signed-out users get a toast and no like.
        if (PrefUtils.getBoolean(touchListener.activity.getApplicationContext(),AppConstants.IS_LOGGED_IN_KEY, false)) {

            touchListener.activity.showLikeAnimation(touchListener.video,touchListener.layout, e);
            touchListener.activity.toggleLike(null, touchListener.position,touchListener.video);
        } else {

            Toast.makeText(touchListener.activity.context, "Please Login into app", Toast.LENGTH_SHORT).show();
        }

        return super.onDoubleTap(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        super.onFling(e1, e2, velocityX, velocityY);

        float valX = e1.getX() - e2.getX();
        float value = Math.abs(valX);

        // Only a horizontal travel between 100 and 1000 pixels, both exclusive, counts. A start at
        // x 600 ending at x 300 gives valX 300 and opens the profile, while the reverse gives -300
        // and does nothing.
        if (value > 100.0F && value < 1000.0F) {

            if (valX > 0) {

                touchListener.activity.openUserProfile(touchListener.video, true);

            }
        }

        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);

        touchListener.activity.showOptionsDialog(touchListener.video);
    }


    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        super.onSingleTapUp(e);

        if (!touchListener.activity.currentPlayer.getPlayWhenReady()) {
            touchListener.activity.currentPlayer.setPlayWhenReady(true);
        } else {
            touchListener.activity.currentPlayer.setPlayWhenReady(false);
        }

        return true;
    }

}
