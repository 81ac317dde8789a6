/*
 * Builds a profile page in the shared video grid layout from its arguments. The picture loads with
 * Glide and opens full size when tapped. The follow button is hidden on the stored user's own id;
 * for a logged-in user, a tap flips followStatus through AppUtils.setFollowStatus. The user's
 * videos load through VideoGridAdapter.load, and the first video's follow_status sets the button's
 * starting state. On detach the callback receives an empty Bundle.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.SeeFullImageFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.ApiCallback;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.BundleCallback;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.adapter.VideoGridAdapter;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.base.BaseFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.VideoItem;

/**
 * A user's profile (arguments user_id, user_name, user_pic): picture, name, a follow button when
 * it is someone else's, and the user's videos. The callback hears when it closes.
 */
public class ProfileFragment extends BaseFragment {
    /**
     * May be null, as ProfileTabFragment passes it; it is checked before use.
     */
    private final BundleCallback callback;
    /**
     * "1" means followed. It stays "0" until the video list or a successful toggle sets it, and it
     * decides which state the next tap asks for.
     */
    String followStatus = "0";

    public ProfileFragment(BundleCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_grid, container, false);
        final Bundle args = getArguments();
        final String userId = args.getString("user_id");
        // Resolved once and used for both the header image and the full-size view.
        final String picture = AppUtils.buildUrl(args.getString("user_pic"));
        ((TextView) view.findViewById(R.id.title)).setText(args.getString("user_name"));
        view.findViewById(R.id.Goback).setOnClickListener(v -> getActivity().onBackPressed());
        ImageView image = view.findViewById(R.id.profile_image);
        image.setVisibility(View.VISIBLE);
        Glide.with(this).load(picture).placeholder(R.drawable.ic_profile).into(image);
        image.setOnClickListener(v -> {
            SeeFullImageFragment fullImage = new SeeFullImageFragment();
            Bundle imageArgs = new Bundle();
            imageArgs.putString("image_url", picture);
            fullImage.setArguments(imageArgs);
            // getId() is this fragment's container, so the full image opens in the same place over
            // the profile, and the back button removes it.
            getParentFragmentManager().beginTransaction().addToBackStack(null).add(getId(), fullImage).commit();
        });
        final TextView follow = view.findViewById(R.id.follow_btn);
        final String me = PrefUtils.getString(getActivity(), AppConstants.USER_ID_KEY, "");
        // When nothing is stored, me is "" and only an empty user_id hides the button.
        follow.setVisibility(userId.equals(me) ? View.GONE : View.VISIBLE);
        follow.setOnClickListener(v -> {
            // Taps from a logged-out user do nothing and show no message.
            if (!PrefUtils.getBoolean(getActivity(), AppConstants.IS_LOGGED_IN_KEY, false)) return;
            // The request asks for the opposite of the shown state, so "1" asks for "0". The
            // button changes only once the server call succeeds.
            final String status = followStatus.equals("1") ? "0" : "1";
            AppUtils.setFollowStatus(getActivity(), me, userId, status, new ApiCallback() {
                @Override
                public void onSuccess(String response) {
                    showFollowStatus(follow, status);
                }

                @Override
                public void onFailure(String error) {
                }

                @Override
                public void onListLoaded(ArrayList listObject) {
                }
            });
        });
        // An empty user_id, as a logged-out own profile has, skips the video request.
        if (!userId.isEmpty())
            VideoGridAdapter.load(getActivity(), view.findViewById(R.id.recylerview), "api/userVideos", AppUtils.params("profile_user_id", userId), new ApiCallback() {
                @Override
                public void onSuccess(String response) {
                }

                @Override
                public void onFailure(String error) {
                }

                // Each video carries whether the asking user follows its owner.
                @Override
                public void onListLoaded(ArrayList videos) {
                    // A user with no videos leaves followStatus at "0" and the button's text as
                    // the layout sets it.
                    if (!videos.isEmpty()) showFollowStatus(follow, ((VideoItem) videos.get(0)).follow_status);
                }
            });
        return view;
    }

    /**
     * Keeps the field and the label in step; any value other than "1" counts as not following.
     */
    private void showFollowStatus(TextView follow, String status) {
        followStatus = status;
        follow.setText(status.equals("1") ? R.string.unfollow : R.string.follow);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Carries no data; the callback learns only that the page has gone.
        if (callback != null) callback.onResult(new Bundle());
    }
}
