/*
 * Shows photos in a full-screen pager, taken from the "imgUrls" extra split on "|" and starting at
 * the "selectedIndex" extra. An "n/total" title follows the page. Each page is a SimpleDraweeView
 * created when the pager needs it and removed when the pager drops it. Without the extra, items
 * stays empty, so the pager has no pages and the title is blank.
 */
package com.beldetor.detection.common.view.browser;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.beldetor.detection.R;
import com.beldetor.library.util.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 浏览照片：imgUrls 为 "|" 分隔的地址或本地路径，selectedIndex 为起始页
 */
public class PhotoBrowserActivity extends Activity {

    /**
     * An empty default lets getCount and showTitle work when no URLs were passed.
     */
    private List<String> items = Collections.emptyList();
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.det_activity_photo_browser);

        String imgUrls = getIntent().getStringExtra("imgUrls");
        if (Utils.stringIsValid(imgUrls)) {
            // The escape matches a literal "|" in the regex; "a.jpg|b.jpg" gives two items, while
            // "a||b" keeps an empty item in the middle.
            items = Arrays.asList(imgUrls.split("\\u007C"));
        }
        int selectedIndex = getIntent().getIntExtra("selectedIndex", 0);

        tvTitle = findViewById(R.id.tvTitle);
        findViewById(R.id.ivTitleBack).setOnClickListener(v -> finish());
        ViewPager viewer = findViewById(R.id.viewer);
        viewer.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page view is its own key object, as instantiateItem returns the view
                // itself.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                SimpleDraweeView view = new SimpleDraweeView(container.getContext());
                view.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER);
                String url = items.get(position);
                view.setImageURI(url.contains("://") ? url : "file://" + url);
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewer.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        // An out-of-range index is ignored and the pager stays on page 0.
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            viewer.setCurrentItem(selectedIndex, false);
        }
        // Sets the title for the starting page too, including page 0, where no page change is
        // reported.
        showTitle(viewer.getCurrentItem());
    }

    private void showTitle(int position) {
        // Pages are counted from 1: position 1 of 3 items shows "2/3".
        tvTitle.setText(items.isEmpty() ? "" : (position + 1) + "/" + items.size());
    }
}
