// Stand-in for Banner 1.x (com.youth.banner), which no registry serves (the served 2.x has another API): shows its
// pictures one at a time through the ImageLoader, turns to the next while auto-play runs, and reports taps.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one picture at a time and switches to the next every two seconds while auto-play runs;
 * unlike Banner 1.x, it draws no indicator or titles and cannot be swiped.
 */
public class Banner extends FrameLayout {
    private static final int DELAY_MILLIS = 2000;

    private ImageLoader imageLoader;
    private final List<Object> images = new ArrayList<>();
    private OnBannerListener listener;
    private int current;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % getChildCount());
            postDelayed(this, DELAY_MILLIS);
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setImageLoader(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public Banner setImages(List<?> list) {
        images.clear();
        images.addAll(list);
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** Makes one image view a picture, shows the first and starts auto-play. */
    public Banner start() {
        removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            ImageView view = imageLoader.createImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int position = i;
            view.setOnClickListener(v -> {
                if (listener != null) listener.OnBannerClick(position);
            });
            imageLoader.displayImage(getContext(), images.get(i), view);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        show(0);
        startAutoPlay();
        return this;
    }

    /**
     * The turn is an instant visibility swap with no page animation, where Banner 1.x slides its
     * pages in a ViewPager.
     */
    private void show(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
    }

    public void startAutoPlay() {
        removeCallbacks(turn);
        if (getChildCount() > 1) postDelayed(turn, DELAY_MILLIS);
    }

    public void stopAutoPlay() {
        removeCallbacks(turn);
    }
}
