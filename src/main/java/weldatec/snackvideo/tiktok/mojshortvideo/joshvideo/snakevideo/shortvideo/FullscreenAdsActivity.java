/*
 * Shows a swipeable gallery of images whose addresses come from the comma-separated EventUrl
 * preference, with a row of dots marking the current page. The pager adapter inflates one image
 * page per URL, and the page-change callback keeps the dots and the next button label in step with
 * the selected page. Next advances one page or, on the last page, opens the main menu; skip and
 * close open it at once. Every exit forwards this activity's intent extras when present, and the
 * back key is ignored.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo;

import android.content.Context;
import android.content.Intent;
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

import com.bumptech.glide.Glide;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.MainMenuActivity;

public class FullscreenAdsActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    ImageView closeButton;
    private TextView skipButton;
    private TextView nextButton;
    ViewPager viewPager;
    RelativeLayout indicatorLayout;
    private int dotCount;
    private ImageView[] dots;
    private LinearLayout dotsContainer;
    ProgressBar progressBar;
    ImageView singleImage;
    String[] urls;
    ImagePagerAdapter adapter;


    /**
     * Builds one page per URL, loading each image through AppUtils.buildUrl with a placeholder
     * shown until it arrives. The adapter keeps its own reference to the array it was given.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        private Context context;
        private String[] urls;

        public ImagePagerAdapter(Context context, String[] urls) {
            this.context = context;
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return this.urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Relies on the object being the view returned by instantiateItem, so the face_item
            // layout root must be a RelativeLayout or this cast throws.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.face_item, container, false);
            Glide.with(this.context).load(AppUtils.buildUrl(this.urls[position])).placeholder(R.drawable.image_placeholder).into((ImageView) itemView.findViewById(R.id.img_pager_item));
            // The page is added to the container here and removed in destroyItem, because the
            // pager itself only tracks the returned object.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }
    }

    /**
     * Creates one inactive dot per adapter page with 4-pixel side margins, then marks the first
     * one active. It must run after the adapter is set, since it reads the page count from it.
     * dots[0] always exists because the URL array has at least one entry.
     */
    private void initDots() {
        this.dotCount = this.adapter.getCount();
        this.dots = new ImageView[this.dotCount];
        for (int i = 0; i < this.dotCount; i++) {
            this.dots[i] = new ImageView(this);
            this.dots[i].setImageDrawable(getResources().getDrawable(R.drawable.non_active_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);
            this.dotsContainer.addView(this.dots[i], params);
        }
        this.dots[0].setImageDrawable(getResources().getDrawable(R.drawable.active_dot));
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_ads);
        this.closeButton = findViewById(R.id.close_gallery);
        this.viewPager = findViewById(R.id.viewpager);
        this.nextButton = findViewById(R.id.btn_next);
        this.skipButton = findViewById(R.id.btn_skip);
        this.progressBar = findViewById(R.id.p_bar);
        this.indicatorLayout = findViewById(R.id.Indicator);
        this.singleImage = findViewById(R.id.single_image);
        this.dotsContainer = findViewById(R.id.count);
        // The pager and indicator are shown, while the single image and progress bar stay hidden.
        this.singleImage.setVisibility(View.GONE);
        this.viewPager.setVisibility(View.VISIBLE);
        this.indicatorLayout.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
        // String.split returns at least one element, so an empty preference gives one page with an
        // empty URL. Trailing empty parts are dropped, so "a,b," gives two pages and "a,b,c" gives
        // three.
        this.urls = PrefUtils.getString(this, "EventUrl", "").split(",");
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last page is reached when index plus one equals dotCount, for example index
                // 2 of 3 pages; there the menu opens instead of the pager advancing.
                if (FullscreenAdsActivity.this.viewPager.getCurrentItem() + 1 == FullscreenAdsActivity.this.dotCount) {
                    Intent i = new Intent(FullscreenAdsActivity.this.getApplicationContext(), MainMenuActivity.class);
                    if (FullscreenAdsActivity.this.getIntent().getExtras() != null) {
                        i.putExtras(FullscreenAdsActivity.this.getIntent().getExtras());
                    }
                    FullscreenAdsActivity.this.startActivity(i);
                    FullscreenAdsActivity.this.finish();
                    return;
                }
                FullscreenAdsActivity.this.viewPager.setCurrentItem(FullscreenAdsActivity.this.viewPager.getCurrentItem() + 1);
            }
        });
        this.skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FullscreenAdsActivity.this.getApplicationContext(), MainMenuActivity.class);
                if (FullscreenAdsActivity.this.getIntent().getExtras() != null) {
                    i.putExtras(FullscreenAdsActivity.this.getIntent().getExtras());
                }
                FullscreenAdsActivity.this.startActivity(i);
                FullscreenAdsActivity.this.finish();
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close behaves exactly like skip: it opens the main menu with the same forwarded
                // extras.
                Intent i = new Intent(FullscreenAdsActivity.this.getApplicationContext(), MainMenuActivity.class);
                if (FullscreenAdsActivity.this.getIntent().getExtras() != null) {
                    i.putExtras(FullscreenAdsActivity.this.getIntent().getExtras());
                }
                FullscreenAdsActivity.this.startActivity(i);
                FullscreenAdsActivity.this.finish();
            }
        });
        this.adapter = new ImagePagerAdapter(this, this.urls);
        this.viewPager.setAdapter(this.adapter);
        this.viewPager.setCurrentItem(0);
        // The listener is registered after the initial selection, so page 0 is never reported to
        // onPageSelected; initDots highlights its dot instead.
        this.viewPager.setOnPageChangeListener(this);
        initDots();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every dot is reset before the selected one is activated, so only one dot is active at a
        // time.
        for (int i = 0; i < this.dotCount; i++) {
            this.dots[i].setImageDrawable(getResources().getDrawable(R.drawable.non_active_dot));
        }
        this.dots[position].setImageDrawable(getResources().getDrawable(R.drawable.active_dot));
        // The label is reset to Next before the last-page check, so swiping back from the final
        // page replaces got_it with Next again.
        this.nextButton.setText(getResources().getString(R.string.Next));
        if (position + 1 == this.dotCount) {
            this.nextButton.setText(getResources().getString(R.string.got_it));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
