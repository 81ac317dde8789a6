/*
 * Shows the contest leaderboard: the user's own name, picture and rank in a header, and every
 * contestant in a list below it. onCreateView binds the views, fills the header from stored
 * preferences, and calls loadContestList. That method posts the user's id and app secret to the
 * contest endpoint, and its callback passes the reply to parseContestResponse. The parser writes
 * the rank text, rebuilds the shared contestants list and attaches a new ContestAdapter. Because
 * the parser touches profileLayout, userRankText and recyclerView, the load must start only after
 * onCreateView has bound them. A banner ad from the first configured network fills the bottom
 * container.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.contest;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.FullscreenViewPagerActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.ApiClient;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.BundleCallback;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.InterstitialLoader;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.ResponseCallback;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.SnakeIndia;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.base.BaseFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.model.Contestant;

public class ContestEventFragment extends BaseFragment implements View.OnClickListener {

    View rootView;
    Context context;
    BundleCallback callback;
    TextView titleText;
    ImageView infoButton;
    RecyclerView recyclerView;
    LinearLayout profileLayout;
    TextView nameText, userRankText;
    ImageView profileImage;
    /**
     * Reused across loads; the parser clears it before refilling, so a repeated load replaces rows
     * instead of appending to them.
     */
    ArrayList<Contestant> contestants=new ArrayList<>();

    /**
     * The loading dialog is dismissed in the callback before parsing, so a reply that fails to
     * parse still removes it.
     */
    public void loadContestList() {
        AppUtils.showLoadingDialog(getActivity(), false, false);
        JSONObject jsonObject = new JSONObject();

        try {
            // Missing preferences are sent as empty strings rather than leaving the keys out.
            jsonObject.put("user_id", PrefUtils.getString(getActivity(), AppConstants.USER_ID_KEY, ""));
            jsonObject.put("app_secret", PrefUtils.getString(getActivity(), AppConstants.APP_SECRET_KEY, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.postJson(context, SnakeIndia.baseUrl + AppConstants.CONTEST_LIST_PATH, jsonObject, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                AppUtils.dismissLoadingDialog();
                parseContestResponse(response);
            }
        });
    }

    /**
     * Only a "code" of "200" fills the screen; any other code shows the server's "msg" in a toast
     * and leaves the list and header as they were. optString returns "" for absent keys, so a
     * reply without "code" takes the toast branch.
     */
    public void parseContestResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String success = jsonObject.optString("code");
            if (success.equals("200")) {
                profileLayout.setVisibility(View.VISIBLE);

                // A rank of "0" is treated as not yet entered: the text then asks the user to join
                // the stored event type, which defaults to "contest".
                String rank=jsonObject.optString("user_rank");
                userRankText.setText(rank.equalsIgnoreCase("0")?"Please Participate in "+PrefUtils.getString(getActivity(), "EventType", "contest"):"Your Rank is : "+jsonObject.optString("user_rank"));
                contestants.clear();

                // A missing or non-array "contestantsList" skips the loop, so the screen gets an
                // empty list with the header still shown.
                JSONArray jsonArray= jsonObject.optJSONArray("contestantsList");

                if (jsonArray!=null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object=jsonArray.getJSONObject(i);
                        Contestant data=new Contestant();
                        data.setRank(object.optString("rank"));
                        data.setUser_name(object.optString("user_name"));
                        // The server's "user_id" is stored in the fb_id field.
                        data.setFb_id(object.optString("user_id"));
                        data.setFirst_name(object.optString("first_name"));
                        data.setLast_name(object.optString("last_name"));
                        data.setProfile_pic(object.optString("profile_pic"));
                        data.setTotal_likes(object.optString("total_likes"));
                        data.setTotal_views(object.optString("total_views"));
                        data.setTotal_video(object.optString("total_video"));
                        contestants.add(data);
                    }
                }

                // A new adapter is attached on each successful parse instead of notifying the old
                // one.
                ContestAdapter adapter=new ContestAdapter(getActivity(),contestants);
                recyclerView.setAdapter(adapter);

            } else {
                Toast.makeText(context, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        }   catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Goback)
            getActivity().onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contest_event, container, false);
        context = getContext();

        rootView.findViewById(R.id.Goback).setOnClickListener(this);
        profileLayout = rootView.findViewById(R.id.ll_profile);
        titleText = rootView.findViewById(R.id.title);
        userRankText = rootView.findViewById(R.id.user_rank);
        profileImage = rootView.findViewById(R.id.profile_image);
        infoButton=rootView.findViewById(R.id.info);
        nameText = rootView.findViewById(R.id.firstname_edit);
        recyclerView = rootView.findViewById(R.id.rv_contestlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        // The title is the stored event type, or empty if none is saved.
        titleText.setText(PrefUtils.getString(getActivity(), "EventType", ""));
        nameText.setText(PrefUtils.getString(getActivity(), AppConstants.KEY_FIRST_NAME, "") + " " + PrefUtils.getString(getActivity(), AppConstants.KEY_LAST_NAME, ""));
        // A missing picture URL leaves the placeholder, cropped to the same 200×200 square as a
        // loaded picture.
        Glide.with(context)
                .load(PrefUtils.getString(getActivity(), AppConstants.KEY_PROFILE_PIC, ""))
                .placeholder(R.drawable.ic_profile).override(200,200).centerCrop()
                .into(profileImage);

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),FullscreenViewPagerActivity.class));
            }
        });

        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked} // checked
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int[] colors = new int[]{
                    getResources().getColor(R.color.dimgray),
                    getResources().getColor(R.color.white)
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
        }

        // Runs after all views are bound, because the response handler writes into them.
        loadContestList();

        // The networks are tried in a fixed order, "banner", "fbbanner", then "appnxtbanner", and
        // the first key holding a non-empty id wins. Its index 0, 1 or 2 tells the loader which
        // network to use. If all three are empty, no banner loads.
        if (AppUtils.shouldShowAds(getActivity())) {
            RelativeLayout bannerRel = rootView.findViewById(R.id.bannerAdContainer);
            if (!PrefUtils.getString(getActivity(), "banner", "").equalsIgnoreCase(""))
                new InterstitialLoader().loadBanner(getActivity(), bannerRel, PrefUtils.getString(getActivity(), "banner", getResources().getString(R.string.banner_ad)), 0);
            else if (!PrefUtils.getString(getActivity(), "fbbanner", "").equalsIgnoreCase(""))
                new InterstitialLoader().loadBanner(getActivity(), bannerRel, PrefUtils.getString(getActivity(), "fbbanner", getResources().getString(R.string.fb_banner)), 1);
            else if (!PrefUtils.getString(getActivity(), "appnxtbanner", "").equalsIgnoreCase("")) {
                new InterstitialLoader().loadBanner(getActivity(), bannerRel, PrefUtils.getString(getActivity(), "appnxtbanner", getResources().getString(R.string.appnxt_banner)), 2);
            }
        }
        return rootView;
    }

    /**
     * Tells the callback, if one was set, that this screen is gone, passing an empty Bundle.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (callback != null)
            callback.onResult(new Bundle());
    }
}
