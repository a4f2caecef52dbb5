/*
 * Full-screen image viewer. It takes an array of URLs and a start index from the launching intent,
 * clamps the index and opens a zoomable pager with page numbers shown as text. Before finishing it
 * returns the page being viewed so the caller can keep in step.
 */
package com.belvinex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvinex.widget.ImagePager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 图片全屏查看Activity
 */
public class ImagePagerActivity extends BaseActivity {

    private String[] imageUrls;
    private View backButton;
    public static final String EXTRA_URLS = "extra_urls";
    public final static String EXTRA_INDEX = "EXTRA_INDEX";
    private ImagePager imagePager;
    private int currentIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_image_viewpager);
        hideActionBar();
        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new ImagePagerCloseListener(this));
        imagePager = (ImagePager) findViewById(R.id.image_pager);

        imageUrls = getIntent().getStringArrayExtra(EXTRA_URLS);
        currentIndex = getIntent().getIntExtra(EXTRA_INDEX, 0);

        // Clamps the start index into the array; for example, 7 with three URLs becomes 2, and -1
        // becomes 0.
        currentIndex = Math.min(Math.max(0, currentIndex), (imageUrls.length - 1));

        imagePager.setPagingTextMode(true);
        imagePager.setPagingTextColor(getResources().getColor(R.color.white));
        imagePager.setZoomable(true);

        imagePager.setImages(new ArrayList<String>(Arrays.asList(imageUrls)));
        imagePager.getPager().setCurrentItem(currentIndex);
    }

    @Override
    protected void beforeFinish() {
        // Sends the page on screen back under EXTRA_INDEX with RESULT_OK.
        Intent data = new Intent();
        data.putExtra(EXTRA_INDEX, imagePager.getPager().getCurrentItem());
        setResult(RESULT_OK, data);
    }
}
