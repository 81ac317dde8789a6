/*
 * Fills the shared video grid layout with the following feed. It sets the title, hands the
 * recycler view to VideoGridAdapter.load with an empty request body and no callback, and forwards
 * its back button to the host.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.adapter.VideoGridAdapter;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.base.BaseFragment;

/**
 * The videos of the users that the logged-in user follows.
 */
public class FollowingFragment extends BaseFragment {

    /** The host activity, told when this page's back button is pressed. */
    public interface BackPressListener {
        void onBackRequested();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_grid, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.following);
        // The host activity must implement BackPressListener; any other host fails this cast when
        // the button is tapped.
        view.findViewById(R.id.Goback).setOnClickListener(v -> ((BackPressListener) getActivity()).onBackRequested());
        // With null passed here, no callback hears the loaded list.
        VideoGridAdapter.load(getActivity(), view.findViewById(R.id.recylerview), "api/followingVideos", new JSONObject(), null);
        return view;
    }
}
