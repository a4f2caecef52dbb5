/*
 * Drives the favourites screen end to end under Robolectric: a user signs in from the user tab,
 * favourites are added straight on the server through favoriteElsewhere, and the list must show
 * them when opened and when pulled. The first test also checks that removing a favourite on a
 * post's detail screen drops it from the list once the detail hands its result back. The second
 * test points AppConfig at an address where the fetch fails, then restores it for the retry. Both
 * tests need a signed-in session before favoriteElsewhere runs, because it reads
 * UserSession.current().
 */
package com.belvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvinex.api.CollectPostRequest;
import com.belvinex.data.UserSession;
import com.belvinex.image.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoriteListTest extends AppRun {

    /** A post favourited on another device: on the server only. */
    static void favoriteElsewhere(String postId) throws Exception {
        CollectPostRequest request = new CollectPostRequest();
        request.userId = UserSession.current().userId;
        request.postId = postId;
        // A one-element array, because the lambda cannot assign a local; the callback sets it and
        // waitFor checks it, so the method returns only after the reply.
        boolean[] done = new boolean[1];
        request.execute(r -> done[0] = true);
        waitFor(() -> done[0]);
    }

    @Test
    public void favoritesFromUserTabAreFetchedRefetchedOnPullAndOpenPost() throws Exception {
        MainActivity main = launchToMain();
        main.findViewById(R.id.tab_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.favorite_post_item).performClick();
        FavoritePostTest.login(main);
        // Before login the favourites item opens the login screen; once its result is handed back,
        // the favourites screen that starts shows the empty-list text.
        FavoriteListActivity empty = next(main);
        waitFor(() -> find(empty, "暂无收藏~") != null);

        favoriteElsewhere("4");
        // A second tap starts a new favourites screen, and its fetch now returns the post
        // favourited on the server.
        main.findViewById(R.id.favorite_post_item).performClick();
        FavoriteListActivity favs = next(main);
        waitFor(() -> find(favs, "唐氏筛查高风险怎么办") != null);

        favoriteElsewhere("7");
        PostListTest.pullUntil(favs, favs.listView, () -> find(favs, "胎位不正怎么办") != null);
        // The pull brings in the new favourite and keeps the earlier one.
        assertTrue(texts(favs).contains("唐氏筛查高风险怎么办"));

        int row = favs.innerListView.getPositionForView(find(favs, "唐氏筛查高风险怎么办"));
        favs.innerListView.performItemClick(null, row, 0);
        PostDetailActivity detail = next(favs);
        assertEquals("唐氏筛查高风险怎么办", detail.post.title);
        assertEquals(R.drawable.ic_fav, FavoritePostTest.favIcon(detail));

        // removed there, it is gone from the list on coming back
        shadowOf(detail).clickMenuItem(R.id.action_favorite);
        waitFor(() -> FavoritePostTest.favIcon(detail) == R.drawable.ic_unfav);
        detail.finish();
        waitFor(detail::isFinishing);
        returnResult(detail, favs);
        assertTrue(find(favs, "唐氏筛查高风险怎么办") == null);
        assertTrue(texts(favs).contains("胎位不正怎么办"));
    }

    @Test
    public void failedFetchShowsErrorThenRetryFetches() throws Exception {
        MainActivity main = launchToMain();
        main.findViewById(R.id.tab_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.login_btn).performClick();
        FavoritePostTest.login(main);
        // Post 9 is favourited while the working address is still set, so the retry later has a
        // row to show.
        favoriteElsewhere("9");
        // The working address is saved so it can be restored; AppConfig.init is called after each
        // property change so that apiUrl picks up the new value.
        String server = AppConfig.apiUrl;
        System.setProperty("belvinex.api.url", "http://127.0.0.1:1/");
        AppConfig.init();
        main.findViewById(R.id.favorite_post_item).performClick();
        FavoriteListActivity favs = next(main);
        waitFor(() -> find(favs, "加载失败，请稍后重试") != null);

        System.setProperty("belvinex.api.url", server);
        AppConfig.init();
        find(favs, "重新加载").performClick();
        waitFor(() -> find(favs, "临产的三大征兆") != null);
    }
}
