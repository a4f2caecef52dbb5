/*
 * Covers the nutrition, prenatal-care and course pages of the home pager and the screens they
 * open. Each test starts on the main screen and moves the pager with a page button. It waits with
 * settle until the page has shown its data, then taps items and checks the next screen's texts and
 * extras. assertPostList checks the extras a post list is opened with. The last test marks the
 * stored visits and courses as version "0" so that a server refresh has to replace them.
 */
package com.belvinex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinex.ImagePagerActivity;
import com.belvinex.MainActivity;
import com.belvinex.PostListActivity;
import com.belvinex.PostListTest;
import com.belvinex.PrenatalCareDetailActivity;
import com.belvinex.R;
import com.belvinex.db.CourseTable;
import com.belvinex.db.DatabaseHelper;
import com.belvinex.db.PrenatalCareTable;
import com.belvinex.image.StringUtil;
import com.belvinex.widget.HeaderFooterListAdapter;
import com.belvinex.widget.PullableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePagesTest extends HomeRun {

    private static void assertPostList(Activity list, String title, String postIds) {
        assertEquals(PostListActivity.class, list.getClass());
        assertEquals(title, list.getIntent().getStringExtra(PostListActivity.EXTRA_TITLE));
        // Every post list opened from these pages must carry type 2, with its post ids as one
        // comma-separated string.
        assertEquals(2, list.getIntent().getIntExtra(PostListActivity.EXTRA_TYPE, 0));
        assertEquals(postIds, list.getIntent().getStringExtra(PostListActivity.EXTRA_POST_ID));
    }

    @Test
    public void nutritionCardAndRowsOpenDetailsAndPyramidImageOpensPager() throws Exception {
        MainActivity main = launchToMain();
        main.findViewById(R.id.nutrition_btn).performClick();
        // The page fills in after the click, so the test waits for one row's text instead of
        // reading at once.
        settleOn(main, "清淡饮食");
        assertTrue(texts(main).contains("孕早期营养"));
        tap(main, "清淡饮食");
        Activity card = next(main);
        assertTrue(texts(card).contains("早孕反应明显时饮食宜清淡，不必强迫进食。"));

        tap(main, "膳食宝塔");
        Activity pyramid = next(main);
        assertTrue(texts(pyramid).contains("孕早期膳食宝塔"));
        pyramid.findViewById(R.id.img_ssbt).performClick();
        ImagePagerActivity image = next(pyramid);
        // Only the end of the image URL is fixed. With a single image, the counter must read 1/1.
        assertTrue(image.getIntent().getStringArrayExtra(ImagePagerActivity.EXTRA_URLS)[0].endsWith("img/pyramid-early.png"));
        assertTrue(texts(image).contains("1/1"));
    }

    @Test
    public void visitsColouredAgainstWeekOpenDetailWhoseExamOpensItsPosts() throws Exception {
        MainActivity main = launchToMain();
        main.findViewById(R.id.prenatal_btn).performClick();
        settleOn(main, "(6-12周)");
        // launchToMain leaves the app in week 7, as HomeWeekTest checks. That falls within 6-12,
        // so that visit is red and a later visit is dark grey.
        assertEquals(main.getResources().getColor(R.color.red), colorOf(main, "(6-12周)"));
        assertEquals(main.getResources().getColor(R.color.dark_grey), colorOf(main, "(13-20周)"));
        assertTrue(texts(main).contains("备注"));
        tap(main, "(6-12周)");
        PrenatalCareDetailActivity visit = next(main);
        assertEquals("第1次产检（6-12周）", visit.getSupportActionBar().getTitle());
        assertTrue(texts(visit).contains("确认宫内妊娠，建立围产保健手册。"));
        assertTrue(texts(visit).containsAll(java.util.Arrays.asList("B超", "血常规", "NT检查")));

        tap(visit, "血常规");
        Activity posts = next(visit);
        // The exam opens a post list titled with the exam's name and the id "3".
        assertPostList(posts, "血常规", "3");
        settleOn(posts, "看懂血常规报告");
    }

    @Test
    public void coursesMarkTheCurrentOneAndOpenTheirPosts() throws Exception {
        MainActivity main = launchToMain();
        main.findViewById(R.id.course_btn).performClick();
        int red = main.getResources().getColor(R.color.red);
        // The course colours can change after the page first shows, so the test polls the colour
        // instead of checking it once.
        settle(main, () -> colorOf(main, "第一课：孕早期须知") == red);
        ListView list = (ListView) main.findViewById(R.id.listview);
        // Row 1 is the second course, and its list must carry the ids "4,6,12".
        shadowOf(list).performItemClick(1);
        Activity posts = next(main);
        assertPostList(posts, "第二课：孕中期营养", "4,6,12");
        settleOn(posts, "唐氏筛查高风险怎么办");
        // Three posts must be found under the md5 of "2,4,6,12", the key PostListTest.cached
        // reads. The list's footer must stay hidden.
        assertEquals(3, PostListTest.cached(StringUtil.md5("2,4,6,12")));
        assertFalse(((PullableListView) posts.findViewById(R.id.listview)).getListView().isFooterVisible());
    }

    @Test
    public void serverRefreshOfOlderStoredVisitsAndCoursesReplacesThemNumberingVisitsFrom1() throws Exception {
        Activity dueDate = next(launch());
        // With every stored version set to "0", opening the prenatal page must bring in the
        // server's rows. The settle below waits until the first row of both tables reads version
        // "1".
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        db.execSQL("UPDATE prenatalCare SET version = '0'");
        db.execSQL("UPDATE course SET version = '0'");
        // Skip leaves the due-date screen without picking a date.
        shadowOf(dueDate).clickMenuItem(R.id.action_skip);
        MainActivity main = next(dueDate);
        main.findViewById(R.id.prenatal_btn).performClick();
        settle(main, () -> "1".equals(new PrenatalCareTable().loadPrenatalCares().get(0).version)
                && "1".equals(new CourseTable().loadCourses().get(0).version));

        // A new launch shows the replaced rows: the first visit must be numbered 1 and the course
        // list must hold 4 items.
        MainActivity again = next(launch());
        again.findViewById(R.id.prenatal_btn).performClick();
        settleOn(again, "(6-12周)");
        // The visit number sits in the same row as the week range, so the search climbs to that
        // row and looks up R.id.visit there.
        View firstVisit = (View) shown(again, "(6-12周)").getParent();
        assertEquals("1", ((TextView) firstVisit.findViewById(R.id.visit)).getText().toString());
        assertTrue(texts(again).contains("产检小贴士"));
        ListView courses = (ListView) again.findViewById(R.id.listview);
        // The course adapter is set only after the courses load, so the wait has to come before
        // the count.
        settle(again, () -> courses.getAdapter() != null);
        assertEquals(4, ((HeaderFooterListAdapter) courses.getAdapter()).getItems().size());
    }
}
