/*
 * Tests the search screen opened from the knowledge tab's menu. An empty keyword shows a toast and
 * loads nothing, a keyword lists only the matching posts, and a keyword with no match shows the
 * empty-list text.
 */
package com.belvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostSearchTest extends AppRun {

    @Test
    public void searchItemOnKnowledgeTabFindsPostsByKeyword() throws Exception {
        MainActivity main = KnowledgeTabTest.openKnowledgeTab();
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.action_search).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_search);
        PostListActivity search = next(main);
        // Search runs in a PostListActivity whose search box is shown.
        assertTrue(search.searchInput.isShown());

        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        // another action comes with no key event and starts nothing
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNull(search.adapter);

        search.searchInput.setText("胎");
        // A single character is enough to search: both titles that hold it are listed, and one
        // that does not is left out.
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> find(search, "胎位不正怎么办") != null);
        assertTrue(texts(search).contains("胎心监护怎么看"));
        assertFalse(texts(search).contains("待产包清单"));

        search.searchInput.setText("没有这个词");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> find(search, "暂无文章~") != null);
    }
}
