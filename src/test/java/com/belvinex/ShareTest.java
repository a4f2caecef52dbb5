/*
 * Checks sharing through SocialShareHelper's service. Sharing a post from its detail menu fills
 * the same title, text and link for each of the five g values and opens the share board. Sharing
 * the app from the user tab fills fixed texts and a fixed link. The board is closed before each
 * share: the service is reached through a static getter, so a board left open by an earlier test
 * would let boardShowing pass for nothing.
 */
package com.belvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvinex.image.SocialShareHelper;
import com.umeng.socialize.bean.g;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.ShareContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppRun {

    @Test
    public void sharePostFillsContentsAndOpensBoard() throws Exception {
        PostDetailActivity detail = PostDetailTest.openPost(PostListTest.openTag("早期检查", "验血"), "看懂血常规报告");
        SocialShareHelper.closeShareBoardIfShowing();
        shadowOf(detail).clickMenuItem(R.id.action_share);
        UMSocialService service = SocialShareHelper.getSocialService();
        assertTrue(service.boardShowing);
        // Each listed g value needs its own content entry, or content.title would throw.
        for (g platform : new g[] { g.QZONE, g.QQ, g.SINA, g.WEIXIN, g.WEIXIN_CIRCLE }) {
            ShareContent content = service.shareContents.get(platform);
            assertEquals("看懂血常规报告", content.title);
            assertEquals("血红蛋白低于110克每升提示贫血，需要补铁。", content.text);
            assertTrue(content.targetUrl.startsWith("http"));
            assertEquals("", content.image.url);
        }
    }

    @Test
    public void shareAppFromUserTab() throws Exception {
        MainActivity main = launchToMain();
        main.findViewById(R.id.tab_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SocialShareHelper.closeShareBoardIfShowing();
        main.findViewById(R.id.share_item).performClick();
        UMSocialService service = SocialShareHelper.getSocialService();
        assertTrue(service.boardShowing);
        ShareContent content = service.shareContents.get(g.WEIXIN_CIRCLE);
        assertEquals("嗨皮孕期", content.title);
        assertEquals("我最新下载了一个孕期管理app，很不错哦，分享给大家~", content.text);
        assertEquals("http://share.example/", content.targetUrl);
        assertTrue(content.image.url.startsWith("https://open.weixin.qq.com/"));
        // The back key closes the open board.
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(!service.boardShowing);
    }
}
