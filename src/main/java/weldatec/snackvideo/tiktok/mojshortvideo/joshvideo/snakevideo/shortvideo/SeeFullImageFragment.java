/*
 * Fragment that shows one image, from its "image_url" argument, at full size with a close button.
 * A progress bar stays visible until Glide reports the load as done or failed.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class SeeFullImageFragment extends Fragment {

    Context context;
    View rootView;
    String imageUrl;
    ImageView closeButton;
    ProgressBar progressBar;
    ImageView fullImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_see_full_image,container,false);
        context = getContext();

        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        // The fragment must be created with arguments that contain "image_url", or this line fails
        // on null arguments.
        imageUrl = getArguments().getString("image_url");

        closeButton = rootView.findViewById(R.id.close_gallery);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is left to the host activity's own back handling.
                getActivity().onBackPressed();
            }
        });

        progressBar = rootView.findViewById(R.id.p_bar);
        fullImage = rootView.findViewById(R.id.single_image);
        progressBar.setVisibility(View.VISIBLE);

        RequestBuilder requestBuilder = Glide.with(context).load(imageUrl)

                .placeholder(R.drawable.image_placeholder);
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false still lets Glide put the drawable into fullImage. Returning true
                // would tell Glide the listener had handled the target itself.
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // The progress bar is hidden on failure too, and false leaves Glide's normal
                // failure handling in place.
                return false;
            }
        });

        requestBuilder.into(fullImage);
        return rootView;
    }
}
