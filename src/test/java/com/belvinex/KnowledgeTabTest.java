/*
 * Exercises the knowledge tab: tag cards filtered by pregnancy week, and the toggle between the
 * smart view and the full view, which must survive a restart. It follows a card's tag through its
 * child tags to a post list, and checks the fetch that runs when the local tag table is empty.
 * Other tests use openKnowledgeTab as their way in; it waits for a known card title, so callers
 * get the tags already on screen.
 */
package com.belvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belvinex.db.DatabaseHelper;
import com.belvinex.image.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeTabTest extends AppRun {

    /** From the app's start: the knowledge tab, once its tags are shown. */
    static MainActivity openKnowledgeTab() throws Exception {
        return openKnowledgeTab(launchToMain());
    }

    static MainActivity openKnowledgeTab(MainActivity main) throws Exception {
        main.findViewById(R.id.tab_knowledge).performClick();
        waitFor(() -> find(main, "生活起居") != null);
        return main;
    }

    @Test
    public void cardsFilteredByWeekSwitchKeptAndTagsOpenChildTagsThenPosts() throws Exception {
        MainActivity main = openKnowledgeTab();
        // week 7 (due date skipped): the smart view leaves out the mid and late pregnancy cards
        List<String> shown = texts(main);
        assertTrue(shown.contains("早孕反应") && shown.contains("孕期常识") && shown.contains("全部显示"));
        assertFalse(shown.contains("孕中期") || shown.contains("孕晚期"));
        // the cached tags are refreshed once by version
        waitFor(() -> "1".equals(main.getSharedPreferences("Business", Context.MODE_PRIVATE)
                .getString("knowledge_tag_version", "")));

        find(main, "全部显示").performClick();
        // After the toggle the later-pregnancy cards appear, and the button label switches to the
        // smart-view text.
        assertTrue(texts(main).containsAll(Arrays.asList("孕中期", "孕晚期", "智能显示")));
        // the next start of the app keeps the choice
        MainActivity again = openKnowledgeTab(next(launch()));
        assertTrue(texts(again).containsAll(Arrays.asList("孕晚期", "智能显示")));

        find(again, "早孕反应").performClick();
        SubTagListActivity sub = next(again);
        waitFor(() -> find(sub, "孕吐") != null);
        assertTrue(texts(sub).containsAll(Arrays.asList("早孕反应", "孕吐", "疲倦")));
        find(sub, "孕吐").performClick();
        PostListActivity list = next(sub);
        // The post list opens with type 1 and the tapped tag's id, "111", in its intent extras.
        assertEquals(1, list.getIntent().getIntExtra(PostListActivity.EXTRA_TYPE, 0));
        assertEquals("111", list.getIntent().getStringExtra(PostListActivity.EXTRA_TAG_ID));
        waitFor(() -> find(list, "NT检查是什么") != null);
    }

    @Test
    public void emptyTagTableIsFetchedAndAFailedFetchRetried() throws Exception {
        MainActivity main = launchToMain();
        // Emptying the table makes the tab fetch its tags instead of reading them locally, and
        // that is why the failing address leads to the error text.
        DatabaseHelper.getInstance().getWritableDatabase().execSQL("DELETE FROM knowledgeTag");
        String server = AppConfig.apiUrl;
        System.setProperty("belvinex.api.url", "http://127.0.0.1:1/");
        AppConfig.init();
        main.findViewById(R.id.tab_knowledge).performClick();
        waitFor(() -> find(main, "加载失败，请稍后重试") != null);

        System.setProperty("belvinex.api.url", server);
        AppConfig.init();
        find(main, "重新加载").performClick();
        waitFor(() -> find(main, "生活起居") != null);
        assertTrue(texts(main).containsAll(Arrays.asList("孕早期", "早孕反应", "全部显示")));
    }
}
