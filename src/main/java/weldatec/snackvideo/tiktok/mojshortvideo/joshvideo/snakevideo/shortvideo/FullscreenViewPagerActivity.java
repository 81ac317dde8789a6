/*
 * Shows a swipeable full-screen gallery of images taken from the stored EventInfo setting, with a
 * row of page dots, Next/Skip/close controls, and an interstitial ad that may be shown on the way
 * out. onCreate splits EventInfo on commas into eventInfoParts, hands that array to
 * ImagePagerAdapter, builds the dots from the adapter's count, and starts loading one
 * interstitial. Paging updates the dots and the Next label through onPageSelected. Every exit goes
 * through onBackPressed and showAdOrExit. Once an ad is shown, leaving waits for onAdsDismissed.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.appnext.ads.interstitial.Interstitial;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.InterstitialAd;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.InterstitialLoader;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;

/**
 * The activity serves as the pager's page-change listener and as the ad loader's callback target,
 * and onCreate registers it for both.
 */
public class FullscreenViewPagerActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, InterstitialLoader.AdLoadListener {

    ImageView singleImage;
    ImageView closeButton;
    ViewPager viewPager;
    RelativeLayout indicator;
    ProgressBar progressBar;
    ImagePagerAdapter adapter;
    /**
     * One page source per comma-separated part of EventInfo. The adapter keeps this same array, so
     * its length is the page count.
     */
    String[] eventInfoParts;

    private TextView nextButton, skipButton;

    private LinearLayout dotsLayout;
    /**
     * Parallel to the pages: dots[i] marks page i. dotCount is copied from the adapter in initDots
     * and is zero until then.
     */
    private ImageView[] dots;
    private int dotCount;

    /**
     * Each ad field stays null until its onAdsLoaded overload fills it, and showAdOrExit tests
     * them in the order declared here.
     */
    private InterstitialAd adMobInterstitial = null;
    private com.facebook.ads.InterstitialAd facebookInterstitial = null;
    Interstitial appnextInterstitial = null;

    /**
     * Adds one dot view per page to dotsLayout, all inactive, then marks the first one active. It
     * reads adapter, so it must run after the adapter is created. For example, EventInfo "a,b,c"
     * gives three dots.
     */
    private void initDots() {
        dotCount = adapter.getCount();
        dots = new ImageView[dotCount];

        for (int i = 0; i < dotCount; i++) {

            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.non_active_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Margins are raw pixels, giving 4 px on the left and right of each dot.
            params.setMargins(4, 0, 4, 0);

            dotsLayout.addView(dots[i], params);

        }
        // onCreate starts the pager on item 0, so the first dot starts active.
        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.active_dot));
    }


    /**
     * Checks AdMob first, then Facebook (only if loaded and not invalidated), then Appnext. The
     * first ready ad is shown and the activity stays open until onAdsDismissed. With no ready ad
     * it leaves at once.
     */
    public void showAdOrExit() {

        // Show a loaded interstitial if there is one, otherwise go back
        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
           adMobInterstitial.show();

        } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()
                && !facebookInterstitial.isAdInvalidated()) {
            facebookInterstitial.show();
        } else if (appnextInterstitial != null && appnextInterstitial.isAdLoaded()) {
            appnextInterstitial.showAd();
        }  else {
            // This calls super rather than onBackPressed because the override sends control back
            // into this method, which would repeat the ad check.
            super.onBackPressed();
        }
    }

    @Override
    public void onAdsDismissed() {

        // Calling super skips showAdOrExit, so closing one ad leads straight out instead of to
        // another ad.
        super.onBackPressed();
    }

    /**
     * A failed load leaves its field null, so showAdOrExit just falls through to the next network
     * or exits.
     */
    @Override
    public void onAdsFailedToLoad(int adserrorcode) {

    }

    @Override
    public void onAdsLoaded(Interstitial ad) {
        appnextInterstitial = ad;

    }

    @Override
    public void onAdsLoaded(com.facebook.ads.InterstitialAd ad) {
        facebookInterstitial=ad;
    }

    @Override
    public void onAdsLoaded(InterstitialAd ad) {
        adMobInterstitial = ad;
    }

    /**
     * The back key, Skip, close and Next on the last page all arrive here.
     */
    @Override
    public void onBackPressed() {
        showAdOrExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fullscreen_ads);
        closeButton = findViewById(R.id.close_gallery);
        viewPager = findViewById(R.id.viewpager);
        nextButton = findViewById(R.id.btn_next);
        skipButton = findViewById(R.id.btn_skip);
        progressBar = findViewById(R.id.p_bar);
        indicator = findViewById(R.id.Indicator);
        singleImage = findViewById(R.id.single_image);
        dotsLayout = findViewById(R.id.count);
        singleImage.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        String eventInfo = PrefUtils.getString(this, "EventInfo", "");
        // Splitting on commas gives one page per part. For example, "x,y" gives two pages.
        eventInfoParts = eventInfo.split(",");

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the last-page test. With three pages, item 2 + 1 == 3, so Next leaves
                // instead of paging.
                if(viewPager.getCurrentItem() + 1 == dotCount){
                    onBackPressed();
                }else{
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        adapter = new ImagePagerAdapter(this, eventInfoParts);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // Registered after setAdapter. initDots comes next because it needs the adapter's count.
        viewPager.setOnPageChangeListener(this);

        initDots();

        // Loads an ad only when the network is up, and only from the first non-empty stored key in
        // the order AdMob, Facebook, Appnext, so at most one loader is started. Because the stored
        // key was just checked non-empty, the resource default passed to getString isn't used.
        if (AppUtils.isNetworkAvailable(this)) {
            if (!PrefUtils.getString(FullscreenViewPagerActivity.this, "interstitial", "").equalsIgnoreCase("")) {
                new InterstitialLoader().loadInterstitial(FullscreenViewPagerActivity.this, PrefUtils.getString(FullscreenViewPagerActivity.this, "interstitial", getResources().getString(R.string.interstitial_ad)), 0, FullscreenViewPagerActivity.this);
            } else if (!PrefUtils.getString(FullscreenViewPagerActivity.this, "fbinterstitial", "").equalsIgnoreCase("")) {
                new InterstitialLoader().loadInterstitial(FullscreenViewPagerActivity.this, PrefUtils.getString(FullscreenViewPagerActivity.this, "fbinterstitial", getResources().getString(R.string.fb_interstitial)), 1, FullscreenViewPagerActivity.this);
            }  else if (!PrefUtils.getString(FullscreenViewPagerActivity.this, "appnxtinterstitial", "").equalsIgnoreCase("")) {
                new InterstitialLoader().loadInterstitial(FullscreenViewPagerActivity.this, PrefUtils.getString(FullscreenViewPagerActivity.this, "appnxtinterstitial", getResources().getString(R.string.appnxt_interstitial)), 2, FullscreenViewPagerActivity.this);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Resets every dot and then lights the selected one, so exactly one dot is active after
        // each page change.
        for (int i = 0; i < dotCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.non_active_dot));
        }
        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.active_dot));
        // The label goes back to Next on each selection and becomes Got it only on the last page,
        // e.g. position 2 of 3.
        nextButton.setText(getResources().getString(R.string.Next));
        if((position + 1) == dotCount){
            nextButton.setText(getResources().getString(R.string.got_it));
        }
    }

    /**
     * Pager adapter with one page per string. Each page inflates face_item and has Glide load the
     * image, showing a placeholder until it arrives.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        private String[] imageUrls;

        private Context context;

        public ImagePagerAdapter(Context context, String[] imageUrls) {
            this.context = context;
            this.imageUrls = imageUrls;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast needs face_item's root to be a RelativeLayout, the same view
            // instantiateItem returned as the key.
            container.removeView((RelativeLayout) object);
        }


        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            // The view is inflated with attachToRoot false and then added by hand, because
            // PagerAdapter expects instantiateItem itself to add the page to the container.
            View itemView = mInflater.inflate(R.layout.face_item, container, false);
            ImageView imageView = itemView
                    .findViewById(R.id.img_pager_item);
            RequestBuilder requestBuilder = Glide.with(context).load(AppUtils.buildUrl(imageUrls[position]))
                    .placeholder(R.drawable.image_placeholder);
            requestBuilder.into(imageView);
            container.addView(itemView);

            // The returned view is the page key that isViewFromObject matches by identity.
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((RelativeLayout) object);
        }

    }
}
