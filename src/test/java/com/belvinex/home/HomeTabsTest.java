/*
 * Checks the bottom tabs of the main screen, the home pager's page buttons and swipes, and the two
 * swipe guides that show only once. shownTab finds a tab's fragment by the tag "1", "2" or "3" and
 * counts it only while it is visible. The guides are recorded in the "Business" preferences, which
 * prefs reads, so a second launch within a test must not show them again.
 */
package com.belvinex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.belvinex.LaunchActivity;
import com.belvinex.MainActivity;
import com.belvinex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest extends HomeRun {

    /**
     * A single down event is what the main screen's back handling is driven with. The
     * sliding-screen test sends an up event separately where it needs one.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    private static boolean shownTab(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isVisible();
    }

    @Test
    public void tabsSwitchPagesAndTitlesAndBackTwiceWithin2sLeaves() throws Exception {
        MainActivity main = launchToMain();
        main.findViewById(R.id.tab_knowledge).performClick();
        // Each switch must both show the new tab and hide the old one, so settle waits for both.
        settle(main, () -> shownTab(main, "2") && !shownTab(main, "1"));
        assertTrue(main.getSupportActionBar().isShowing());
        assertEquals("藏经阁", main.getSupportActionBar().getTitle());
        main.findViewById(R.id.tab_user).performClick();
        settle(main, () -> shownTab(main, "3") && !shownTab(main, "2"));
        assertEquals("个人中心", main.getSupportActionBar().getTitle());
        main.findViewById(R.id.tab_home).performClick();
        settle(main, () -> shownTab(main, "1") && !shownTab(main, "3"));
        // The home tab hides the action bar that the other tabs show.
        assertFalse(main.getSupportActionBar().isShowing());

        main.dispatchKeyEvent(BACK);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 2100 ms runs past the 2 s window, so the second back counts as a first press again and
        // the screen stays. The third back comes 1900 ms later, inside the window, and must finish
        // both the main screen and the launch screen.
        pass(2100);
        main.dispatchKeyEvent(BACK);
        assertFalse(main.isFinishing());
        pass(1900);
        main.dispatchKeyEvent(BACK);
        assertTrue(main.isFinishing());
        assertTrue(LaunchActivity.instance.isFinishing());
    }

    @Test
    public void homePagerMovesByTabsAndSwipesAndItsGuideShowsOnceClosingOnOk() throws Exception {
        MainActivity main = launchToMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        View guide = main.findViewById(R.id.swipe_left_guide);
        main.findViewById(R.id.nutrition_btn).performClick();
        // Nutrition is page 1, so the pager has arrived when its scroll equals one page width.
        // Prenatal is page 2 and courses page 3.
        settle(main, () -> pager.getScrollX() == pager.getWidth());
        assertTrue(main.findViewById(R.id.tab_nutrition).isSelected());
        assertTrue(guide.isShown());
        // The flag is already set while the guide is still showing, before it is closed. That is
        // why the relaunch below finds it set.
        assertTrue(prefs(main).getBoolean("FRAGMENT_SWIPE_GUIDE_SHOWN", false));
        main.findViewById(R.id.guide_ok).performClick();
        assertFalse(guide.isShown());

        // A 220 px drag to the left moves to the next page, and the drag back to the right
        // returns.
        drag(pager, 250, 200, 30, 200);
        settle(main, () -> pager.getScrollX() == 2 * pager.getWidth());
        assertTrue(main.findViewById(R.id.tab_prenatal_care).isSelected());
        drag(pager, 30, 200, 250, 200);
        settle(main, () -> pager.getScrollX() == pager.getWidth());
        assertTrue(main.findViewById(R.id.tab_nutrition).isSelected());
        main.findViewById(R.id.course_btn).performClick();
        settle(main, () -> pager.getScrollX() == 3 * pager.getWidth());
        assertTrue(main.findViewById(R.id.tab_course).isSelected());
        assertFalse(guide.isShown());

        // A relaunch in the same test must not show the guide again, because the flag is already
        // stored.
        MainActivity again = next(launch());
        ViewPager pagerAgain = (ViewPager) again.findViewById(R.id.pager);
        again.findViewById(R.id.prenatal_btn).performClick();
        settle(again, () -> pagerAgain.getScrollX() == 2 * pagerAgain.getWidth());
        assertFalse(again.findViewById(R.id.swipe_left_guide).isShown());
    }

    @Test
    public void slidingScreenShowsItsGuideOnceOnBackAndClosesBySwipeRight() throws Exception {
        MainActivity main = launchToMain();
        settleOn(main, "有了心跳");
        tap(main, "有了心跳");
        Activity detail = next(main);
        // The first back on a sliding screen shows its guide and records it, instead of leaving
        // the screen.
        detail.dispatchKeyEvent(BACK);
        assertFalse(detail.isFinishing());
        assertTrue(prefs(detail).getBoolean("ACTIVITY_SWIPE_GUIDE_SHOWN", false));
        tap(detail, "向右滑动即可返回上一页，知道了");
        assertFalse(texts(detail).contains("向右滑动即可返回上一页，知道了"));
        // A drag from near the left edge to the right closes the screen.
        drag(detail.getWindow().getDecorView(), 10, 400, 300, 400);
        settle(detail, detail::isFinishing);

        tap(main, "恶心嗜睡");
        Activity second = next(main);
        second.dispatchKeyEvent(BACK);
        // On the next sliding screen the guide is already recorded, so a back press must not bring
        // it up again, and the screen finishes.
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(texts(second).contains("向右滑动即可返回上一页，知道了"));
        settle(second, second::isFinishing);
    }

    private static android.content.SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences("Business", Context.MODE_PRIVATE);
    }
}
