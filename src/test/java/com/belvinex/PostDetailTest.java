/*
 * Opens a post from a tag's list and checks the detail screen's title, body, source line and
 * two-image gallery. The gallery's first image opens a full-screen pager that gets both image URLs
 * and shows a 1/2 position label. openPost is the shared way into a detail screen.
 */
package com.belvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.belvinex.widget.ImagePager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PostDetailTest extends AppRun {

    /** Taps the post's row in the list and starts the detail screen it opens. */
    static PostDetailActivity openPost(PostListActivity list, String title) throws Exception {
        waitFor(() -> find(list, title) != null);
        ListView rows = list.contentList;
        // The row's position comes from the view showing the title, so the tap hits that post
        // wherever it sits in the list.
        rows.performItemClick(null, rows.getPositionForView(find(list, title)), 0);
        return next(list);
    }

    @Test
    public void showsTitleSourceAndGalleryPagerWhoseImageOpensPager() throws Exception {
        PostDetailActivity detail = openPost(PostListTest.openTag("早期检查", "B超"), "孕期要做几次B超");
        assertTrue(texts(detail).containsAll(Arrays.asList("孕期要做几次B超", "整个孕期一般做4到5次B超。",
                "B超对宝宝是安全的。", "来源：孕期百科")));
        ImagePager gallery = (ImagePager) detail.findViewById(R.id.image_pager);
        assertEquals(2, gallery.getPager().getAdapter().getCount());

        gallery.getPager().getChildAt(0).performClick();
        ImagePagerActivity images = next(detail);
        String[] urls = images.getIntent().getStringArrayExtra(ImagePagerActivity.EXTRA_URLS);
        assertEquals(2, urls.length);
        assertTrue(urls[0].endsWith("img/post1-1.png") && urls[1].endsWith("img/post1-2.png"));
        assertTrue(texts(images).contains("1/2"));
    }
}
