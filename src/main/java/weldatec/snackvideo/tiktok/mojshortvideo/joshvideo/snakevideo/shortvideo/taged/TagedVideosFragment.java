/*
 * Shows a grid of the videos for one hashtag. It reads the tag from the fragment's arguments,
 * titles the screen with that tag, and hands the grid view, the endpoint "api/searchByHashTag" and
 * the tag as its only parameter to VideoGridAdapter.load.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.taged;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.adapter.VideoGridAdapter;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.base.BaseFragment;

/**
 * The videos whose description holds the #tag given as argument "tag".
 */
public class TagedVideosFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_grid, container, false);
        // The caller must set argument "tag". For tag "fun" the title reads "#fun", while the bare
        // "fun", without "#", is what goes into the request parameters.
        String tag = getArguments().getString("tag");
        ((TextView) view.findViewById(R.id.title)).setText("#" + tag);
        // The back arrow goes through the host activity's back handling instead of removing this
        // fragment itself.
        view.findViewById(R.id.Goback).setOnClickListener(v -> getActivity().onBackPressed());
        VideoGridAdapter.load(getActivity(), view.findViewById(R.id.recylerview), "api/searchByHashTag", AppUtils.params("tag", tag), null);
        return view;
    }
}
