/*
 * Covers favouriting from a post's detail screen as a guest. The tap sends the user to login, and
 * once the login result is back the pending favourite goes through without a second tap. favIcon
 * and login are shared helpers that other tests use to read the menu icon and to get past the
 * login screen.
 */
package com.belvinex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.belvinex.data.UserSession;
import com.belvinex.db.FavoriteTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoritePostTest extends AppRun {

    static int favIcon(Activity detail) {
        // Reads which drawable resource built the favourite menu item's icon, so tests can compare
        // it with ic_fav or ic_unfav.
        return shadowOf(shadowOf(detail).getOptionsMenu().findItem(R.id.action_favorite).getIcon())
                .getCreatedFromResId();
    }

    /** Signs in on the login screen the activity opened, with QQ, and hands the result back. */
    static void login(Activity opener) throws Exception {
        LoginActivity login = next(opener);
        login.findViewById(R.id.qq_login).performClick();
        waitFor(login::isFinishing);
        returnResult(login, opener);
    }

    @Test
    public void guestLogsInThenFavoritesAndRemoves() throws Exception {
        PostDetailActivity detail = PostDetailTest.openPost(PostListTest.openTag("早期检查", "B超"), "NT检查是什么");
        assertTrue(favIcon(detail) == R.drawable.ic_unfav);
        shadowOf(detail).clickMenuItem(R.id.action_favorite);
        assertFalse(UserSession.isLoggedIn());
        login(detail);
        String userId = UserSession.current().userId;
        waitFor(() -> favIcon(detail) == R.drawable.ic_fav);
        // The favourite is also kept in the local table, keyed by user and post id "2", and its
        // row is gone again after removal.
        String favId = new FavoriteTable().findFavoriteId(userId, "2");
        assertFalse(favId == null || favId.isEmpty());

        shadowOf(detail).clickMenuItem(R.id.action_favorite);
        waitFor(() -> favIcon(detail) == R.drawable.ic_unfav);
        assertNull(new FavoriteTable().findFavoriteId(userId, "2"));
    }
}
