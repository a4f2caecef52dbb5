/*
 * Tests the home week page. It moves between weeks by vertical pulls that stay within weeks 1 to
 * 40, picks a week from the grid, and opens a week's detail and its full-screen images. The grid
 * test also checks that week 24 ends up stored in WeeklyTable and that the course and nutrition
 * pages follow the picked week. settle follows every gesture because the swipe layout and the
 * pagers only move as frames run.
 */
package com.belvinex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.belvinex.ImagePagerActivity;
import com.belvinex.MainActivity;
import com.belvinex.R;
import com.belvinex.WeeklyDetailActivity;
import com.belvinex.db.WeeklyTable;
import com.belvinex.widget.ImagePager;
import com.belvinex.widget.VerticalSwipeLayout;
import com.belvinex.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeWeekTest extends HomeRun {

    @Test
    public void storedWeekShowsAndPullsMoveBetweenWeeksWithin1To40() throws Exception {
        MainActivity main = launchInWeek(2);
        settleOn(main, "卵子成熟");
        assertTrue(texts(main).contains("孕2周"));
        View swipe = main.findViewById(R.id.pull2refresh);
        // a drag that the system cancels settles back, on the same week
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 100, 200, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 100, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_CANCEL, 100, 400, 0));
        // After the cancel, the layout must return to STATE_IDLE and stay on week 2.
        settle(main, () -> ((VerticalSwipeLayout) swipe).getState() == VerticalSwipeLayout.STATE_IDLE);
        assertTrue(texts(main).contains("孕2周"));
        // A downward pull of 380 px from the top goes to the week before.
        drag(swipe, 100, 20, 100, 400);
        settleOn(main, "还没有宝宝");
        assertTrue(texts(main).contains("孕1周"));
        // Week 1 has no week before it, so the same pull settles back and week 1 stays.
        drag(swipe, 100, 20, 100, 400);
        settle(main, () -> ((VerticalSwipeLayout) swipe).getState() == VerticalSwipeLayout.STATE_IDLE);
        assertTrue(texts(main).contains("孕1周"));
        // An upward pull goes to the next week.
        drag(swipe, 100, 400, 100, 20);
        settleOn(main, "卵子成熟");
        assertTrue(texts(main).contains("孕2周"));
    }

    @Test
    public void gridPicksWeekFetchedFromServerAndOtherPagesFollow() throws Exception {
        MainActivity main = launchToMain();
        settleOn(main, "有了心跳");
        assertTrue(texts(main).contains("孕7周"));
        int red = main.getResources().getColor(R.color.red);
        settle(main, () -> colorOf(main, "第一课：孕早期须知") == red);
        View grid = main.findViewById(R.id.week_grid);
        main.findViewById(R.id.week_btn1).performClick();
        // Opening the grid hides week_btn1. A back press then closes only the grid, not the
        // screen.
        settle(main, () -> grid.isShown() && main.findViewById(R.id.week_btn1).getVisibility() == View.GONE);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(main, () -> !grid.isShown());
        assertFalse(main.isFinishing());
        main.findViewById(R.id.week_btn1).performClick();
        settle(main, () -> grid.isShown() && main.findViewById(R.id.week_btn1).getVisibility() == View.GONE);
        // Grid cells are tagged with their week number as an Integer. After the pick, week 24's
        // text shows, the grid closes and the week is found in WeeklyTable.
        grid.findViewWithTag(24).performClick();
        settleOn(main, "像个玉米");
        assertTrue(texts(main).contains("孕24周"));
        assertFalse(grid.isShown());
        assertNotNull(new WeeklyTable().findByWeek(24));
        // The course for the new week turns red and the first course loses red. The nutrition page
        // then shows mid-pregnancy content.
        settle(main, () -> colorOf(main, "第二课：孕中期营养") == red);
        assertFalse(colorOf(main, "第一课：孕早期须知") == red);
        main.findViewById(R.id.nutrition_btn).performClick();
        settleOn(main, "补铁");
        assertTrue(texts(main).contains("孕中期营养"));
    }

    @Test
    public void weekItemOpensDetailAndImageOpensFullScreenPagerWhoseIndexComesBack() throws Exception {
        MainActivity main = launchToMain();
        settleOn(main, "有了心跳");
        tap(main, "有了心跳");
        WeeklyDetailActivity detail = next(main);
        assertEquals("宝宝发育", detail.getSupportActionBar().getTitle());
        assertTrue(texts(detail).contains("胚胎约1厘米长，B超可以看到心跳了。"));
        ViewPager pager = ((ImagePager) detail.findViewById(R.id.image_pager)).getPager();
        assertEquals(2, pager.getAdapter().getCount());
        drag(pager, 250, 100, 50, 100);
        // The wait covers both the index and the finished scroll, so that shownPage can find the
        // page at the scroll offset.
        settle(detail, () -> pager.getCurrentItem() == 1 && pager.getScrollX() == pager.getWidth());
        shownPage(pager).performClick();

        ImagePagerActivity full = next(detail);
        assertTrue(texts(full).contains("2/2"));
        ViewPager fullPager = ((ImagePager) full.findViewById(R.id.image_pager)).getPager();
        drag(fullPager, 50, 100, 250, 100);
        // A drag to the right in the full-screen pager goes back to the first image.
        settleOn(full, "1/2");
        full.findViewById(R.id.back_btn).performClick();
        settle(full, full::isFinishing);
        returnResult(full, detail);
        // The full-screen pager's position comes back to the detail screen, whose pager must then
        // be at item 0.
        assertEquals(0, pager.getCurrentItem());
    }

    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page is the child whose left edge equals the pager's scroll, so children
            // are matched by position instead of being taken by index.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }
}
