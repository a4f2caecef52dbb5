/*
 * Detail screen for one WeeklyItem passed as a Serializable extra. onCreate titles the action bar
 * with postTitle, gives the image URLs and a click listener to the ImagePager, and inflates one
 * card per attachment into content_view. The full-screen viewer answers with an index in
 * onActivityResult, which moves the pager to that page.
 */
package com.belvinex;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinex.model.TextItem;
import com.belvinex.model.WeeklyItem;
import com.belvinex.widget.ImagePager;
import com.belvinex.widget.RichTextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows one WeeklyItem from EXTRA_WEEKLY_ITEM: its images in a pager, then its text cards.
 */
public class WeeklyDetailActivity extends BaseActivity {

    public static final String EXTRA_WEEKLY_ITEM = "extra_weekly_item";

    /**
     * WeeklyDetailImageClickListener opens the full-screen pager with this code.
     */
    static final int REQUEST_IMAGE_PAGER = 1;

    WeeklyItem weeklyItem;
    ImagePager imagePager;
    private ViewGroup contentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_detail);
        contentContainer = (ViewGroup) findViewById(R.id.content_view);
        imagePager = (ImagePager) findViewById(R.id.image_pager);
        showHomeAsUp();

        // EXTRA_WEEKLY_ITEM is required, because weeklyItem is dereferenced on the next line with
        // no null check.
        weeklyItem = (WeeklyItem) getIntent().getSerializableExtra(EXTRA_WEEKLY_ITEM);
        getSupportActionBar().setTitle(weeklyItem.postTitle);

        // imageUrls is comma-separated; an item without images hides the pager.
        if (!TextUtils.isEmpty(weeklyItem.imageUrls)) {
            imagePager.setOnClickListener(new WeeklyDetailImageClickListener(this));
            // split keeps empty parts between commas but drops trailing ones, so "a,,b" gives
            // three URLs including an empty one, while "a,b," gives two.
            imagePager.setImages(new ArrayList<String>(Arrays.asList(weeklyItem.imageUrls.split(","))));
        } else {
            imagePager.setVisibility(View.GONE);
        }

        LayoutInflater inflater = getLayoutInflater();
        // attachments must be non-null; an empty list leaves only the pager. Cards are inflated
        // without attaching and then added in list order.
        for (TextItem text : weeklyItem.attachments) {
            View card = inflater.inflate(R.layout.card_rich, contentContainer, false);
            ((TextView) card.findViewById(R.id.title)).setText(text.label);
            ((RichTextView) card.findViewById(R.id.description)).setContent(text.value, null);
            contentContainer.addView(card);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pager follows the image that was last shown full screen.
        if (requestCode == REQUEST_IMAGE_PAGER && resultCode == RESULT_OK) {
            // A reply without EXTRA_INDEX falls back to page 0.
            imagePager.getPager().setCurrentItem(data.getIntExtra(ImagePagerActivity.EXTRA_INDEX, 0));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
