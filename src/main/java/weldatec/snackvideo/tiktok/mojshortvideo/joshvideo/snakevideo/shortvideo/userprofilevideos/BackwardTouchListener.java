/*
 * Routes every touch on a page's player view to a GestureDetector backed by
 * BackwardGestureListener, and holds the activity, video, layout and position that listener reads.
 * The activity attaches a new one each time it plays a page after an upward scroll.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.userprofilevideos;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.VideoItem;

class BackwardTouchListener implements View.OnTouchListener {

    final UserProfileVideosActivity activity;
    final VideoItem video;
    final RelativeLayout layout;
    final int position;
    private GestureDetector gestureDetector;


    BackwardTouchListener(UserProfileVideosActivity activity, VideoItem video,
                          RelativeLayout layout, int position) {
        this.activity = activity;
        this.video = video;
        this.layout = layout;
        this.position = position;

        gestureDetector = new GestureDetector(activity.context, new BackwardGestureListener(this));
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        gestureDetector.onTouchEvent(motionEvent);

        // Returning true claims the whole touch stream, which the detector needs in order to see
        // the later events of each gesture.
        return true;
    }

}
