/*
 * Shows an HTML string as a vertical stack of views, split at gallery tags. setContent stores the
 * HTML and a map from gallery id to image URL lists, then render rebuilds every child from the
 * list parseContent produces. Text pieces become styled TextViews, a gallery with one URL becomes
 * an ImageView loaded through ImageManager, and one with more URLs becomes an inflated pager.
 * Gallery tags whose id is absent from the map, or whose URL list is empty, produce no view.
 */
package com.belvinex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinex.R;
import com.belvinex.image.AppConfig;
import com.belvinex.image.AppUtil;
import com.belvinex.image.ImageManager;
import com.belvinex.image.ImageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextView extends LinearLayout {
    
    /**
     * Group 1 holds the digit id and group 2 the title, matched lazily up to the first closing
     * tag, as in <gallery id="7">Trip</gallery>.
     */
    private static Pattern GALLERY_PATTERN = Pattern
            .compile("<gallery\\s+id\\=\"(\\d+)\">(.*?)</gallery>");

    /**
     * HTML字符串
     */
    private String mHtml; 
    
    /**
     * 图集
     */
    private HashMap<String, ArrayList<String>> mGalleries;

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical so that text and gallery pieces stack in source order.
        setOrientation(VERTICAL);
    }

    /**
     * 设置文本
     */
    public void setContent(String htm, HashMap<String, ArrayList<String>> galleries) {
        // Rendering runs at once, so each call replaces every child view.
        mHtml = htm;
        mGalleries = galleries;
        render();
    }

    private void render() {
        // Clears earlier children so a repeated setContent does not append to old content.
        removeAllViews();
        for (Object item : parseContent()) {  
            if (item instanceof String) {  
                addView(createTextView((String)item));  
            } else if (item instanceof GalleryItem) {
                GalleryItem gi = (GalleryItem)item;
                // Lists reaching here are never empty, because parseContent skips empty ones.
                if (gi.images.size() == 1) {
                    addView(createSingleImageView(gi));
                } else {
                    addView(createGalleryView(gi));   
                }
            }
        }
    }
    
    private TextView createTextView(String htm) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSize_large));
        textView.setTextColor(getResources().getColor(R.color.dark_grey));
        textView.setLineSpacing(AppUtil.dpToPx(4.0f), 1.0f);
        textView.setText(Html.fromHtml(htm));
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        return textView;
    }
    
    private View createGalleryView(GalleryItem item) {
        View galleryView = LayoutInflater.from(getContext()).inflate(R.layout.gallery, this, false);
        ImagePager pager = (ImagePager)galleryView.findViewById(R.id.image_pager);
        
        // With a 1080 px screen and a 24 px margin, the width is 1032 and the height 3/5 of that,
        // 619.
        int width = AppConfig.screenWidth - getContext().getResources().getDimensionPixelSize(R.dimen.widget_margin) * 2;
        int height = width * 3 / 5;
        ViewGroup.LayoutParams lp = pager.getLayoutParams();
        lp.width = width;
        lp.height = height;
        
        pager.setOnClickListener(new RichTextGalleryClickListener(this, item));
        
        if (item.images != null) {
            pager.setImageSize(width, height);
            pager.setImages(item.images);
        } else {
            pager.setVisibility(View.GONE);
        }
        
        return galleryView;
    }
    
    @SuppressLint("NewApi")
    private View createSingleImageView(GalleryItem item) {
        ImageView galleryView = new ImageView(getContext());
        galleryView.setBackgroundResource(R.drawable.bg_frame2_normal);
        // setCropToPadding exists only from API 16, which is why this call is guarded and the lint
        // warning suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            galleryView.setCropToPadding(true);
        }
        
        // Starts at zero width and height; the request asks for the first URL at screen size.
        LayoutParams lp = new LayoutParams(0, 0);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_margin);
        lp.bottomMargin = lp.topMargin;
        galleryView.setLayoutParams(lp);
        
        galleryView.setOnClickListener(new RichTextSingleImageClickListener(this, item));
        
        ImageRequest request = new ImageRequest();
        request.url = item.images.get(0);
        request.width = AppConfig.screenWidth;
        request.height = AppConfig.screenHeight;
        request.callback = new ImageLoadCallback(this, galleryView);
        ImageManager.getInstance().load(request);
        
        return galleryView;
    }
    
    class GalleryItem {
        public String id;
        public String title;
        public ArrayList<String> images = new ArrayList<String>();

        private GalleryItem() {}
    }

    /**
     * appendReplacement with an empty replacement copies the text before each tag into the reset
     * buffer and drops the tag itself. For example, A<gallery id="3">X</gallery>B with 3 mapped to
     * two URLs yields "A", a gallery item, and "B". Empty pieces are skipped, so adjacent tags
     * create no blank TextView.
     */
    private ArrayList<Object> parseContent() {
        ArrayList<Object> result = new ArrayList<Object>();
        StringBuffer sb = new StringBuffer();
        Matcher m = GALLERY_PATTERN.matcher(mHtml);
        while (m.find()) {
            sb.setLength(0);
            m.appendReplacement(sb, "");
            if (sb.length() > 0) {
                result.add(sb.toString());
            }
            GalleryItem item = new GalleryItem();
            item.id = m.group(1);
            item.title = m.group(2);
            // An empty title is replaced by a fixed default label.
            item.title = TextUtils.isEmpty(item.title) ? "图集" : item.title;
            if (mGalleries != null && mGalleries.containsKey(item.id)) {
                ArrayList<String> urls = mGalleries.get(item.id);
                if (urls.size() > 0) {
                    item.images = urls;
                    result.add(item);
                }
            }
        }
        sb.setLength(0);
        // Adds the text after the last tag, or the whole string when no tag matched.
        m.appendTail(sb);
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result;
    }
}
