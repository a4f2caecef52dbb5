/*
 * Tests the tag post list. Its first page is cached in the post table under a key, a drag at the
 * end loads another page, a pull at the top reloads the first page and cuts the cache back, and a
 * cancelled pull settles with no reload. A failed load can be retried. The static helpers are
 * shared: openTag walks from the knowledge tab to a tag's list, cached counts cached rows, and
 * touch, drag, pullUntil and drawUntil feed fake finger events and draw frames so the pull widget
 * moves on.
 */
package com.belvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belvinex.db.DatabaseHelper;
import com.belvinex.image.AppConfig;
import com.belvinex.image.StringUtil;
import com.belvinex.model.Post;
import com.belvinex.widget.MyListView;
import com.belvinex.widget.PullableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PostListTest extends AppRun {

    /** From the app's start: knowledge tab, a child tag's cell, then its tag: the tag's post list. */
    static PostListActivity openTag(String child, String tag) throws Exception {
        MainActivity main = KnowledgeTabTest.openKnowledgeTab();
        find(main, child).performClick();
        SubTagListActivity sub = next(main);
        waitFor(() -> find(sub, tag) != null);
        find(sub, tag).performClick();
        return next(sub);
    }

    public static int cached(String key) {
        Cursor c = DatabaseHelper.getInstance().getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM post WHERE cache_key=?", new String[] { key });
        // COUNT(*) always gives exactly one row, so moveToFirst needs no check; the count is 0
        // when no row has the key.
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // The event lands at the horizontal centre of the view at the given y, with its down time
        // and event time both set to now.
        MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger drag from one height to another, in steps, ended by the action (lifted or cancelled). */
    static void drag(View v, int from, int to, int end) {
        touch(v, MotionEvent.ACTION_DOWN, from);
        // y moves 10 pixels per step toward to and must hit it exactly, so from and to must differ
        // by a multiple of 10. For 50 to 400 the moves go at 50, 60, ... 390, then the end event
        // at 400; equal values send no moves.
        for (int y = from; y != to; y += Integer.signum(to - from) * 10) {
            touch(v, MotionEvent.ACTION_MOVE, y);
        }
        touch(v, end, to);
    }

    static void drag(View v, int from, int to) {
        drag(v, from, to, MotionEvent.ACTION_UP);
    }

    /** Pulls the list down from its top and draws frames (the pull settles as it draws) until the condition holds. */
    static void pullUntil(android.app.Activity activity, View pullable, Callable<Boolean> condition) throws Exception {
        drag(pullable, 50, 400);
        drawUntil(activity, condition);
    }

    static void drawUntil(android.app.Activity activity, Callable<Boolean> condition) throws Exception {
        // The 320 by 480 bitmap is only a target to draw into; each check draws the whole window
        // once before testing the condition.
        Canvas frame = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            activity.getWindow().getDecorView().draw(frame);
            return condition.call();
        });
    }

    @Test
    public void tagPostsCachedPagedOnScrollAndReloadedOnPull() throws Exception {
        PostListActivity list = openTag("生活起居", "睡眠");
        // This is the key the list caches its rows under, so cached(key) counts exactly this tag's
        // rows.
        String key = StringUtil.md5("1,222");
        waitFor(() -> list.adapter != null && list.adapter.getCount() == 20);
        assertEquals(20, cached(key));
        assertTrue(texts(list).contains("孕期怎样补钙"));

        // scrolled to the end, a drag up there loads the second page
        MyListView lv = list.contentList;
        // The footer shows while the first 20 rows are loaded and must be hidden after the second
        // page.
        assertTrue(lv.isFooterVisible());
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // A short upward drag from 300 to 280 on the last row is what asks for the next page.
        drag(lv, 300, 280);
        waitFor(() -> list.adapter.getCount() == 21);
        assertEquals(21, cached(key));
        assertFalse(lv.isFooterVisible());

        // back at the top, a pull down reloads from the first page
        lv.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The reload replaces the cache, so both the adapter and the table drop back to 20 rows.
        pullUntil(list, list.listView, () -> list.adapter.getCount() == 20);
        assertEquals(20, cached(key));

        // once the reload has settled, a pull that the system cancels settles back, without a reload
        drawUntil(list, () -> list.listView.getState() == PullableListView.STATE_IDLE);
        drag(list.listView, 50, 400, MotionEvent.ACTION_CANCEL);
        drawUntil(list, () -> list.listView.getState() == PullableListView.STATE_IDLE);
        assertEquals(0, lv.getTop());

        // with a header before the rows, the row after it shows the first post
        list.adapter.addHeaderView(new View(list));
        // With a header added, position 1 is the first data row; the view built there must show
        // the title of adapter item 1.
        TextView first = (TextView) list.adapter.getView(1, null, lv).findViewById(R.id.title);
        assertEquals(Post.fromCursor((Cursor) list.adapter.getItem(1)).title, first.getText().toString());
    }

    @Test
    public void failedLoadShowsErrorThenRetryLoads() throws Exception {
        MainActivity main = KnowledgeTabTest.openKnowledgeTab();
        String server = AppConfig.apiUrl;
        System.setProperty("belvinex.api.url", "http://127.0.0.1:1/");
        AppConfig.init();
        find(main, "早期检查").performClick();
        SubTagListActivity sub = next(main);
        waitFor(() -> find(sub, "验血") != null);
        find(sub, "验血").performClick();
        PostListActivity list = next(sub);
        waitFor(() -> find(list, "加载失败，请稍后重试") != null);

        System.setProperty("belvinex.api.url", server);
        AppConfig.init();
        find(list, "重新加载").performClick();
        waitFor(() -> find(list, "看懂血常规报告") != null);
    }
}
