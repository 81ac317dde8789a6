/*
 * Fills the profile arguments with the stored user id, name and picture, each defaulting to "",
 * before the base class builds the page, and then hides the back button.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;

/**
 * The main menu's profile page: the logged-in user's own profile.
 */
public class ProfileTabFragment extends ProfileFragment {
    public ProfileTabFragment() {
        // The tab has no close callback.
        super(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilt each time the view is created, so the page shows whatever is stored at that
        // moment, for example after a login.
        Bundle args = new Bundle();
        args.putString("user_id", PrefUtils.getString(getActivity(), AppConstants.USER_ID_KEY, ""));
        args.putString("user_name", PrefUtils.getString(getActivity(), AppConstants.KEY_USER_NAME, ""));
        args.putString("user_pic", PrefUtils.getString(getActivity(), AppConstants.KEY_PROFILE_PIC, ""));
        setArguments(args);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.Goback).setVisibility(View.GONE);
        return view;
    }
}
