/*
 * Shows two fixed tabs, Discover and My Favorites, in a view pager and sends text typed in the
 * search box to the static filter of whichever sound-list fragment is visible. When the box is
 * cleared, that tab's full list is rebuilt from the cached response in MainMenuActivity.dbHelper
 * under "allSounds" or "my_FavSound". When online, it requests a banner and an interstitial
 * through InterstitialLoader. Loaded interstitials come back through the AdLoadListener callbacks
 * and are kept in three fields. A back press, from the hardware key or the Goback button, shows
 * the first ready interstitial and leaves the activity to onAdsDismissed.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.audiolists;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.ads.interstitial.Interstitial;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.InterstitialLoader;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.audiolists.FavouriteSounds.FavouriteSoundFragment;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.CustomViewPager;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.MainMenuActivity;

public class SoundListMainActivity extends AppCompatActivity implements View.OnClickListener, InterstitialLoader.AdLoadListener {

    /**
     * Set by onAdsLoaded and checked first in showInterstitialOrExit, so a loaded Google ad wins
     * over the Facebook and Appnext ones.
     */
    private InterstitialAd adMobInterstitial = null;
    com.facebook.ads.InterstitialAd fbInterstitial = null;
    Interstitial appnextInterstitial = null;
    protected TabLayout tabLayout;
    protected CustomViewPager viewPager;
    EditText searchEdit;
    private SoundPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_list_main);

        tabLayout = findViewById(R.id.groups_tab);
        RecyclerView rV_audio = findViewById(R.id.rv_audioLibrary);
        RelativeLayout tablayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
        // With only two pages, a limit of 2 keeps both fragments attached when the other tab is
        // selected instead of destroying them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPagingEnabled(false);
        pagerAdapter = new SoundPagerAdapter(getResources(), getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Tabs are built from the adapter's page count and getPageTitle, so their labels come from
        // SoundPagerAdapter.
        tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.Goback).setOnClickListener(this);
        searchEdit = findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchText = searchEdit.getText().toString();
                // The filterSounds calls are static and act on the fragment classes, not on the
                // instance found. If getVisibleFragment returns null, the text goes to
                // FavouriteSoundFragment.
                if (!searchText.equalsIgnoreCase("")) {
                    if (getVisibleFragment() instanceof DiscoverSoundListFragment) {
                        DiscoverSoundListFragment.filterSounds(searchText);
                    } else {
                        FavouriteSoundFragment.filterSounds(searchText);
                    }

                } else {

                    // Empty text means the filter was cleared. The full list is restored only if
                    // that tab's static adapter exists and a response is cached under its key;
                    // otherwise nothing changes.
                    Fragment fragment = getVisibleFragment();
                    if (fragment instanceof DiscoverSoundListFragment) {
                        if (DiscoverSoundListFragment.adapter != null) {
                            if (MainMenuActivity.dbHelper.hasResponse("allSounds"))
                                DiscoverSoundListFragment.parseSoundList(MainMenuActivity.dbHelper.getResponse("allSounds"));
                        }
                    } else if (fragment instanceof FavouriteSoundFragment) {
                        if (FavouriteSoundFragment.adapter != null) {

                            if (MainMenuActivity.dbHelper.hasResponse("my_FavSound"))
                                FavouriteSoundFragment.parseSoundList(MainMenuActivity.dbHelper.getResponse("my_FavSound"));
                        }

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // A non-empty "fbbanner" or "fbinterstitial" preference selects network type 1 with that
        // id. Otherwise type 0 is used with the "banner" or "interstitial" preference, falling
        // back to the string resource.
        if (AppUtils.isNetworkAvailable(this)) {
            RelativeLayout banner_ad = findViewById(R.id.bannerAdContainer);
            if (!PrefUtils.getString(this, "fbbanner", "").equalsIgnoreCase(""))
                new InterstitialLoader().loadBanner(this, banner_ad, PrefUtils.getString(this, "fbbanner", getResources().getString(R.string.fb_banner)), 1);
            else
                new InterstitialLoader().loadBanner(this, banner_ad, PrefUtils.getString(this, "banner", getResources().getString(R.string.banner_ad)), 0);

            if (!PrefUtils.getString(this, "fbinterstitial", "").equalsIgnoreCase(""))
                new InterstitialLoader().loadInterstitial(this, PrefUtils.getString(this, "fbinterstitial", getResources().getString(R.string.fb_interstitial)), 1, this);

            else
                new InterstitialLoader().loadInterstitial(this, PrefUtils.getString(this, "interstitial", getResources().getString(R.string.interstitial_ad)), 0, this);
        }

    }

    /**
     * Scans the fragment manager's list in order and returns the first sound-list fragment whose
     * user-visible hint is set. FragmentPagerAdapter sets that hint for the current page. Returns
     * null when no such fragment is marked visible.
     */
    public Fragment getVisibleFragment() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getUserVisibleHint() && fragment instanceof DiscoverSoundListFragment)
                return (DiscoverSoundListFragment) fragment;
            if (fragment != null && fragment.getUserVisibleHint() && fragment instanceof FavouriteSoundFragment)
                return (FavouriteSoundFragment) fragment;
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        showInterstitialOrExit();
    }

    /**
     * Tries the Google ad, then the Facebook ad (loaded and not invalidated), then Appnext.
     * Showing any one returns without leaving, so leaving waits for onAdsDismissed; if none is
     * ready, normal back handling runs at once.
     */
    public void showInterstitialOrExit() {
        if (adMobInterstitial != null) {
            if (adMobInterstitial.isLoaded()) {
                adMobInterstitial.show();
                return;
            }
        }
        if (fbInterstitial!= null) {
            if (fbInterstitial.isAdLoaded()&&!fbInterstitial.isAdInvalidated()) {
                fbInterstitial.show();
                return;
            }
        }

        if(appnextInterstitial != null){
            if (appnextInterstitial.isAdLoaded()){
                appnextInterstitial.showAd();
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onAdsDismissed() {
        // Calls super rather than onBackPressed, so dismissing an ad does not re-enter
        // showInterstitialOrExit and show another.
        super.onBackPressed();
    }

    @Override
    public void onAdsLoaded(InterstitialAd interstitial) {
        this.adMobInterstitial = interstitial;
    }

    @Override
    public void onAdsLoaded(com.facebook.ads.InterstitialAd interstitialAd) {
        this.fbInterstitial = interstitialAd;
    }

    @Override
    public void onAdsLoaded(Interstitial interstitial) {
        this.appnextInterstitial = interstitial;
    }

    /**
     * Failures are ignored: with no ad stored, a back press simply exits.
     */
    @Override
    public void onAdsFailedToLoad(int errorCode) {

    }

    @Override
    public void onClick(View view) {
        // Only Goback is registered here. Routing it through onBackPressed gives it the same
        // ad-then-exit behaviour as the back key.
        switch (view.getId()) {
            case R.id.Goback:
                onBackPressed();
                break;
        }

    }

    // Pager adapter for the Discover and My Favorites tabs; keeps instantiated fragments by position
    class SoundPagerAdapter extends FragmentPagerAdapter {
        /**
         * Filled in instantiateItem and cleared in destroyItem, so it holds only the fragments
         * currently attached, keyed 0 or 1.
         */
        SparseArray<Fragment> fragmentCache = new SparseArray<>();

        public SoundPagerAdapter(Resources pResources, FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at two, matching cases 0 and 1 in getItem and getPageTitle.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the manager has no fragment for the
            // position yet. Later visits reuse the existing one.
            Fragment frag = null;
            switch (position) {
                case 0:
                    frag = new DiscoverSoundListFragment();
                    break;

                case 1:
                    frag = new FavouriteSoundFragment();
                    break;

            }

            return frag;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment already in the manager or one newly made by getItem;
            // either way it is cached under its position.
            Fragment frag = (Fragment) super.instantiateItem(container, position);
            fragmentCache.put(position, frag);
            return frag;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = "Discover";
                    break;

                case 1:
                    title = "My Favorites";
                    break;
            }
            return title;
        }
    }

}
