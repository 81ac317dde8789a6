/*
 * Attaches to a page's player view after a forward scroll and passes every touch to a
 * GestureDetector whose VideoGestureListener acts on that page's item and position. Returning true
 * for every event makes the player view consume all touches.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.home;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.VideoItem;

class VideoTouchListener implements View.OnTouchListener {
    private GestureDetector gestureDetector;
    final HomeFragment homeFragment;
    final VideoItem item;
    final RelativeLayout layout;
    final int position;
    final List list;

    VideoTouchListener(HomeFragment homeFragment, VideoItem item, RelativeLayout layout, int position, List list) {
        this.homeFragment = homeFragment;
        this.item = item;
        this.layout = layout;
        this.position = position;
        this.list = list;
        // startPlayback builds one detector per page when it installs this listener, using the
        // fragment's context.
        this.gestureDetector = new GestureDetector(homeFragment.context, new VideoGestureListener(this));
    }

    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

}
