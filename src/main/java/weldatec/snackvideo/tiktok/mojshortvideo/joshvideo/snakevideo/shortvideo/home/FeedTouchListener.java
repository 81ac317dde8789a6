/*
 * Attaches to a feed page's player view and passes every touch event to a GestureDetector whose
 * FeedGestureListener acts on that page's item and position. It returns true for every event, so
 * the player view consumes all touches itself.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.home;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.VideoItem;

class FeedTouchListener implements View.OnTouchListener {
    private GestureDetector gestureDetector;
    final HomeFragment homeFragment;
    final VideoItem item;
    final RelativeLayout layout;
    final int position;
    final List list;

    FeedTouchListener(HomeFragment homeFragment, VideoItem item, RelativeLayout layout, int position, List list) {
        this.homeFragment = homeFragment;
        this.item = item;
        this.layout = layout;
        this.position = position;
        this.list = list;
        // One detector is built per page, when startPreviousPlayback installs this listener on the
        // page's player view.
        this.gestureDetector = new GestureDetector(homeFragment.context, new FeedGestureListener(this));
    }

    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

}
