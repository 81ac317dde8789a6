/*
 * Shows a video's comment list and lets a logged-in user add to it. On creation it posts the video
 * id to the comment endpoint, and a Comments callback fills the list; a send goes through
 * AppUtils.postVideoComment with a second callback. Each list that reaches onListLoaded replaces
 * the rows and resets the counter. Only the callback made for a send passes the new count on to
 * the listener.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.comments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import java.util.ArrayList;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AdsListener;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.ApiCallback;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.base.BaseFragment;

/**
 * The comments of a video (arguments video_id, user_id) and a box to add one; after a comment is
 * posted the listener hears the new count.
 */
public class CommentFragment extends BaseFragment {
    /**
     * Starts as the count the caller passed, which is shown before any answer arrives, and is then
     * replaced by the size of each loaded list.
     */
    private int commentCount;
    /**
     * May be null; it is checked before use.
     */
    private final AdsListener listener;
    private TextView countText;
    private ListView list;

    public CommentFragment(int commentCount, AdsListener listener) {
        this.commentCount = commentCount;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, container, false);
        // Read once and captured by both the first load and the send handler, so every request
        // names the same video.
        final String videoId = getArguments().getString("video_id");
        countText = view.findViewById(R.id.comment_count);
        list = view.findViewById(R.id.listview);
        final EditText message = view.findViewById(R.id.message_edit);
        // Fills the header with the caller's count right away, so it is not blank while the list
        // loads.
        showCount();
        view.findViewById(R.id.Goback).setOnClickListener(v -> getActivity().onBackPressed());
        // posted is false here, so the first load refreshes the rows and count without telling the
        // listener.
        AppUtils.post(getActivity(), "api/showVideoComments", AppUtils.params("video_id", videoId), new Comments(false));
        view.findViewById(R.id.send_btn).setOnClickListener(v -> {
            String text = message.getText().toString().trim();
            // A logged-out user gets a toast and nothing is sent. For a logged-in user, text that
            // is empty after trimming, such as "   ", is dropped silently.
            if (!PrefUtils.getBoolean(getActivity(), AppConstants.IS_LOGGED_IN_KEY, false)) {
                Toast.makeText(getActivity(), "Please Login into app", Toast.LENGTH_SHORT).show();
            } else if (!text.isEmpty()) {
                // The box is cleared as soon as the request is made, before any answer arrives.
                message.setText(null);
                AppUtils.postVideoComment(getActivity(), videoId, text, new Comments(true));
            }
        });
        return view;
    }

    private void showCount() {
        countText.setText(commentCount + " comments");
    }

    /** Shows the comments the server answers; after a post, tells the listener their number. */
    private class Comments implements ApiCallback {
        /**
         * True only for the callback created by a send; it decides whether the listener hears the
         * new count.
         */
        private final boolean posted;

        Comments(boolean posted) {
            this.posted = posted;
        }

        @Override
        public void onSuccess(String response) {
        }

        @Override
        public void onFailure(String error) {
            // Skipped when the fragment is no longer attached, since there is then no context for
            // the toast.
            if (getActivity() != null) Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onListLoaded(ArrayList comments) {
            // An answer can arrive after the fragment has left its activity; in that case nothing
            // is touched.
            if (getActivity() == null) return;
            ArrayList<String> rows = new ArrayList<>();
            for (Object comment : comments) {
                // Each element is expected to be a JSONObject. A missing key reads as empty text,
                // so user_name "sam" and comments "nice" give "sam: nice".
                JSONObject c = (JSONObject) comment;
                rows.add(c.optString("user_name") + ": " + c.optString("comments"));
            }
            list.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_text, rows));
            // The counter follows the list actually loaded, whatever the constructor was given;
            // for example, 7 elements show "7 comments".
            commentCount = comments.size();
            showCount();
            // Sent as a string, for example "7".
            if (posted && listener != null) listener.onCommentCountChanged("" + commentCount);
        }
    }
}
