/*
 * Builds a three-tab screen whose pages are home, a placeholder and profile. onCreateView stores
 * the layout's tab bar in the static tabLayout and keeps the pager; onActivityCreated then
 * attaches TabPagerAdapter, links the tab bar to the pager and calls setupTabs, which installs
 * custom tab views, click handlers and a selection listener. That order matters, because setupTabs
 * reads tabs 0 to 2, which exist only after setupWithViewPager. Tapping the middle tab checks
 * permissions and login and starts the recorder or login screen. The profile tab is selected only
 * for a logged-in user, and back presses go to the page on screen.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.base.BackPressHandler;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.base.BaseFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.home.HomeFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.login.LoginActivity;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.profile.ProfileTabFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.videorecording.VideoRecoderDemoActivity;

public class MainMenuFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static, so it holds the tab bar of the most recently created view, until that view is
     * destroyed; every method here reads it rather than an instance field.
     */
    public static TabLayout tabLayout;
    /**
     * Created in onActivityCreated with the child fragment manager, so the pages are nested
     * fragments of this one.
     */
    private TabPagerAdapter pagerAdapter;
    /**
     * Set in onAttach and cleared in onDetach; the tab click handlers use it to start activities
     * and set their transition animations.
     */
    FragmentActivity activity;
    /**
     * Taken in onCreateView and used for inflating tab views and resolving colors.
     */
    Context context;
    protected CustomViewPager viewPager;

    /**
     * Maps positions 0, 1 and 2 to home, placeholder and profile pages, and caches the live
     * instance of each page so that getFragment returns the fragment actually shown rather than a
     * fresh one.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        SparseArray<Fragment> fragments = new SparseArray<>();

        public TabPagerAdapter(Resources m, FragmentManager fm) {
            super(fm);
        }

        /**
         * Reads the cache filled by instantiateItem; gives null for any position outside 0 to 2
         * and for a page not yet instantiated or already destroyed.
         */
        public Fragment getFragment(int position) {
            switch (position) {
                case 0:
                    return fragments.get(0);
                case 1:
                    return fragments.get(1);
                case 2:
                    return fragments.get(2);
            }
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the entry first means getFragment never hands back a page the pager has
            // torn down.
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Must stay equal to the cases in getItem and to the getTabAt(0..2) calls in setupTabs
            // and the style methods.
            return 3;
        }

        /**
         * The base adapter calls this only when the fragment manager holds no fragment for the
         * position yet, so restored pages skip it.
         */
        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    return new HomeFragment();
                case 1:
                    return new BlankFragment();
                case 2:
                    return new ProfileTabFragment();
            }

            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return an existing fragment found in the fragment manager, so
            // caching here records the instance really in use.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }
    }

    public static MainMenuFragment newInstance() {
        return new MainMenuFragment();
    }


    /**
     * Needs the three tabs made by setupWithViewPager. Home and profile share item_tablayout
     * (image plus text); the middle tab uses item_add_tab_layout.
     */
    private void setupTabs() {

        View tabHomeView = LayoutInflater.from(context).inflate(R.layout.item_tablayout, null);
        ImageView tabImage = tabHomeView.findViewById(R.id.image);
        tabImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_icon));
        ((TextView) tabHomeView.findViewById(R.id.text)).setText(R.string.home);
        tabLayout.getTabAt(0).setCustomView(tabHomeView);

        View tabBlankView = LayoutInflater.from(context).inflate(R.layout.item_add_tab_layout, null);
        tabLayout.getTabAt(1).setCustomView(tabBlankView);


        View tabProfileView = LayoutInflater.from(context).inflate(R.layout.item_tablayout, null);
        ImageView profileImage = tabProfileView.findViewById(R.id.image);
        profileImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_icon));
        ((TextView) tabProfileView.findViewById(R.id.text)).setText(R.string.profile);
        // Profile starts dimmed to half-white because it is not the selected tab; home gets no
        // filter here.
        profileImage.setColorFilter(ContextCompat.getColor(context, R.color.colorwhite_50), android.graphics.PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(2).setCustomView(tabProfileView);


        // Selecting a tab restyles the whole bar, then resets that tab's icon. For example,
        // selecting tab 2 runs applyDarkTabStyle, turning all three tabs darkgray, and then sets
        // the profile icon back to white. Tab 1 changes nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every tab received a custom view above, so this lookup is expected to find one.
                View tabView = tab.getCustomView();
                ImageView imageView = tabView.findViewById(R.id.image);


                switch (tab.getPosition()) {
                    case 0:
                        applyHomeTabStyle();
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_icon));

                        break;


                    case 1:

                        break;
                    case 2:
                        applyDarkTabStyle();
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_icon));
                        imageView.setColorFilter(ContextCompat.getColor(context, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                        break;


                }

                tab.setCustomView(tabView);


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                // Only the drawable is reset here; the colors come from the style that the newly
                // selected tab applies in onTabSelected.
                View tabView = tab.getCustomView();
                ImageView imageView = tabView.findViewById(R.id.image);
                switch (tab.getPosition()) {
                    case 0:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_icon));
                        break;

                    case 1:

                        break;
                    case 2:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_icon));
                        break;

                }

                tab.setCustomView(tabView);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // The first child of the TabLayout is the strip holding one view per tab. Making tab views
        // 1 and 2 unclickable leaves taps on those tabs to their custom views' listeners instead
        // of selecting the tab.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setEnabled(false);
        linearLayout.getChildAt(1).setClickable(false);

        // Opens a screen only when all four permissions are already granted; otherwise
        // checkPermissions requests them and nothing opens, so the user has to tap again. A
        // logged-in user gets the recorder; anyone else gets a toast and the login screen.
        tabBlankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (checkPermissions()) {
                    Intent intent;

                    if (PrefUtils.getBoolean(getActivity(), AppConstants.IS_LOGGED_IN_KEY, false)) {
                        intent = new Intent(activity, VideoRecoderDemoActivity.class);
                    } else {
                        Toast.makeText(context, "You have to login First", Toast.LENGTH_SHORT).show();
                        intent = new Intent(activity, LoginActivity.class);
                    }

                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                }


            }
        });

        linearLayout.getChildAt(2).setClickable(false);
        // A logged-in user selects the profile tab, which fires onTabSelected. Otherwise the login
        // screen opens and the current tab stays selected.
        tabProfileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (PrefUtils.getBoolean(getActivity(), AppConstants.IS_LOGGED_IN_KEY, false)) {
                    tabLayout.getTabAt(2).select();
                } else {
                    Intent intent;
                    intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                }


            }
        });


    }

    /**
     * Home is shown white and the other two half-white. The pager gets wrap-content parameters
     * with no positioning rule, unlike applyDarkTabStyle, which keeps it above the tab bar.
     */
    public void applyHomeTabStyle() {

        TabLayout.Tab firstTabPosition = tabLayout.getTabAt(0);
        View tabTextView = firstTabPosition.getCustomView();
        TextView tabText = tabTextView.findViewById(R.id.text);
        ImageView imageView = tabTextView.findViewById(R.id.image);
        int tabIconColor = ContextCompat.getColor(context, R.color.white);
        imageView.setColorFilter(tabIconColor, android.graphics.PorterDuff.Mode.SRC_IN);
        tabText.setTextColor(context.getResources().getColor(R.color.white));
        firstTabPosition.setCustomView(tabTextView);


        TabLayout.Tab middleTabPosition = tabLayout.getTabAt(1);
        View middleTabIcon = middleTabPosition.getCustomView();
        imageView = middleTabIcon.findViewById(R.id.image);
        tabIconColor = ContextCompat.getColor(context, R.color.colorwhite_50);
        imageView.setColorFilter(tabIconColor, android.graphics.PorterDuff.Mode.SRC_IN);
        middleTabPosition.setCustomView(middleTabIcon);

        TabLayout.Tab thirdTabPosition = tabLayout.getTabAt(2);
        View lastTabIcon = thirdTabPosition.getCustomView();
        TextView textView = lastTabIcon.findViewById(R.id.text);
        ImageView tabImage = lastTabIcon.findViewById(R.id.image);
        textView.setTextColor(context.getResources().getColor(R.color.colorwhite_50));
        tabImage.setColorFilter(ContextCompat.getColor(context, R.color.colorwhite_50), android.graphics.PorterDuff.Mode.SRC_IN);

        thirdTabPosition.setCustomView(lastTabIcon);


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        viewPager.setLayoutParams(params);

    }


    /**
     * Turns all three tabs darkgray for the profile page and places the pager above R.id.tabs.
     */
    public void applyDarkTabStyle() {

        TabLayout.Tab firstTabPosition = tabLayout.getTabAt(0);
        View tabTextView = firstTabPosition.getCustomView();
        TextView tabText = tabTextView.findViewById(R.id.text);
        ImageView imageView = tabTextView.findViewById(R.id.image);
        int tabIconColor = ContextCompat.getColor(context, R.color.darkgray);
        imageView.setColorFilter(tabIconColor, android.graphics.PorterDuff.Mode.SRC_IN);
        tabText.setTextColor(context.getResources().getColor(R.color.darkgray));
        firstTabPosition.setCustomView(tabTextView);


        TabLayout.Tab middleTabPosition = tabLayout.getTabAt(1);
        View middleTabIcon = middleTabPosition.getCustomView();
        imageView = middleTabIcon.findViewById(R.id.image);
        tabIconColor = ContextCompat.getColor(context, R.color.darkgray);
        imageView.setColorFilter(tabIconColor, android.graphics.PorterDuff.Mode.SRC_IN);
        middleTabPosition.setCustomView(middleTabIcon);


        TabLayout.Tab thirdTabPosition = tabLayout.getTabAt(2);
        View lastTabIcon = thirdTabPosition.getCustomView();
        TextView textView = lastTabIcon.findViewById(R.id.text);
        ImageView tabImage = lastTabIcon.findViewById(R.id.image);
        textView.setTextColor(context.getResources().getColor(R.color.darkgray));
        tabImage.setColorFilter(ContextCompat.getColor(context, R.color.darkgray), android.graphics.PorterDuff.Mode.SRC_IN);


        thirdTabPosition.setCustomView(lastTabIcon);


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ABOVE, R.id.tabs);
        viewPager.setLayoutParams(params);


    }


    /**
     * Returns false at the first permission that is not granted. It returns true when context or
     * permissions is null or the array is empty, since nothing is checked then.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns false right after issuing the request with code 2, so the caller acts only when
     * every permission was already granted beforehand.
     */
    public boolean checkPermissions() {
        String[] permissions = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO, CAMERA};
        if (!hasPermissions(context, permissions)) {
            // Permission is not granted
            requestPermissions(permissions, 2);
            return false;
        }
        return true;

    }


    /**
     * Runs after onCreateView, so viewPager and tabLayout are already set here.
     */
    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        pagerAdapter = new TabPagerAdapter(getResources(), getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Creates one tab per page, three in all, which setupTabs then customizes. Calling
        // setupTabs earlier would find no tabs.
        tabLayout.setupWithViewPager(viewPager);
        setupTabs();
    }


    /**
     * The identity check clears the static field only if it still points to this view's tab bar,
     * so a tab bar set by a newer instance is left alone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tab bar of a view that is gone is not kept.
        if (tabLayout == getView().findViewById(R.id.tabs)) tabLayout = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public boolean onBackPressed() {
        // Asks the page on screen, found through the adapter's cache, to handle the back press; a
        // missing page gives false.
        BackPressHandler currentFragment = (BackPressHandler) pagerAdapter.getFragment(viewPager.getCurrentItem());
        return currentFragment != null && currentFragment.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Context is captured here, so setupTabs and the style methods, which use it, must run
        // after this call.
        View view = inflater.inflate(R.layout.fragment_main_menu, container, false);
        context = getContext();

        // Written to the static field, so the most recently created view wins.
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);
        // A limit of 3 exceeds the two other pages, so all pages stay alive; destroyItem then
        // isn't triggered by switching, and getFragment keeps returning them.
        viewPager.setOffscreenPageLimit(3);

        viewPager.setPagingEnabled(false);
        // A click listener makes the root clickable, so taps on its empty area are consumed here
        // and do not reach views behind it.
        view.setOnClickListener(this);

        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the activity is not held after this fragment leaves it.
        activity = null;

    }


}
