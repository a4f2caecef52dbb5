/*
 * Runs login and sharing through one static UMSocialService from the Umeng social library.
 * loginWithQq and loginWithSina give the service an auth listener. When the uid is non-empty, that
 * listener hands the service a second listener, and both paths end in LoginCallback.onLoginResult.
 * share builds one content object per platform from the same four strings and passes each to the
 * service along with its own handler, then a ShareBoardListener. Every instance shares the service
 * and the shareBoardShowing flag.
 */
package com.belvinex.image;

import android.os.Bundle;

import com.belvinex.BaseActivity;
import com.belvinex.MainActivity;
import com.umeng.socialize.bean.g;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.b_2;
import com.umeng.socialize.sso.i;
import com.umeng.socialize.sso.k;
import com.umeng.socialize.weixin.a.a_2;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Map;

public class SocialShareHelper {

	/**
	 * success is true only when the user-info listener got code 200 and a non-null map; when it is
	 * false, bundle and map may be null.
	 */
	public interface LoginCallback {
		void onLoginResult(boolean success, Bundle bundle, Map<String, Object> map);
	}

	/**
	 * Argument used once when socialService is created; the result is held statically, so all
	 * instances share it.
	 */
	public static final String LOGIN_ENTITY = "com.umeng.login";

	// qq登录，社交分享，微信，新浪微博
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
	private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

	/**
	 * Set by ShareBoardListener and cleared here; static, so it spans all helper instances.
	 */
	static boolean shareBoardShowing;
	/**
	 * Created at class load, before the static block runs; that block reads MainActivity.instance
	 * at that moment, so whatever the field holds then is what it uses.
	 */
	static UMSocialService socialService = com.umeng.socialize.controller.a_2.a(LOGIN_ENTITY);

	static {
		// qq登录
		new com.umeng.socialize.sso.k(MainActivity.instance, QQ_APP_ID, QQ_APP_KEY).i();
	}

	/**
	 * Package-private so QqAuthListener and SinaAuthListener can pass it to the service.
	 */
	BaseActivity activity;

	public SocialShareHelper(BaseActivity activity) {
		this.activity = activity;
	}

	public static UMSocialService getSocialService() {
		return socialService;
	}

	/**
	 * Calls socialService.a() and clears the flag only when the flag was set; the return value
	 * tells the caller whether it acted.
	 */
	public static boolean closeShareBoardIfShowing() {
		if (shareBoardShowing) {
			socialService.a();
			shareBoardShowing = false;
			return true;
		}
		return false;
	}

	public void loginWithQq(LoginCallback callback) {
		socialService.a(activity, g.QQ, new QqAuthListener(this, callback));
	}

	public void loginWithSina(LoginCallback callback) {
		// A new i instance is created and passed to socialService.b().a on every Sina login,
		// before the auth call.
		i sinaSsoHandler = new i();
		socialService.b().a(sinaSsoHandler);
		socialService.a(activity, g.SINA, new SinaAuthListener(this, callback));
	}

	/**
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            分享内容
	 * @param targetUrl
	 *            跳转url
	 * @param imgUrl
	 *            网络图片的url
	 */
	public void share(String title, String content, String targetUrl, String imgUrl) {
		// 配置分享平台
		socialService.b().a(g.QZONE, g.QQ, g.SINA, g.WEIXIN, g.WEIXIN_CIRCLE);
		// The same five platforms go to both calls, and the content objects below cover exactly
		// those five.
		socialService.b().c(g.QZONE, g.QQ, g.SINA, g.WEIXIN, g.WEIXIN_CIRCLE);

		// ---配置Qzone
		b_2 qzoneSsoHandler = new b_2(activity, QQ_APP_ID, QQ_APP_KEY);
		qzoneSsoHandler.i();
		socialService.b().a(qzoneSsoHandler);
		// 配置分享到Qzone的内容
		QZoneShareContent qzoneShareContent = buildQZoneContent(title, content, targetUrl, imgUrl);
		socialService.a(qzoneShareContent);

		// ---配置qq
		k qqSsoHandler = new k(activity, QQ_APP_ID, QQ_APP_KEY);
		qqSsoHandler.i();
		socialService.b().a(qqSsoHandler);
		// 配置分享到qq的内容
		QQShareContent qqShareContent = buildQQContent(title, content, targetUrl, imgUrl);
		socialService.a(qqShareContent);

		// ---配置新浪微博
		i sinaSsoHandler = new i();
		sinaSsoHandler.i();
		socialService.b().a(sinaSsoHandler);
		// 配置新浪微博分享内容
		SinaShareContent sinaShareContent = buildSinaContent(title, content, targetUrl, imgUrl);
		socialService.a(sinaShareContent);

		// ---配置微信
		a_2 wechatSsoHandler = new a_2(activity, WECHAT_APP_ID, WECHAT_APP_SECRET);
		wechatSsoHandler.i();
		socialService.b().a(wechatSsoHandler);
		// 配置分享内容
		WeiXinShareContent wechatShareContent = buildWeixinContent(title, content, targetUrl, imgUrl);
		socialService.a(wechatShareContent);

		// ---配置微信朋友圈
		a_2 wxCircleHandler = new a_2(activity, WECHAT_APP_ID, WECHAT_APP_SECRET);
		wxCircleHandler.d(true);// 分享到微信朋友圈
		wxCircleHandler.i();
		socialService.b().a(wxCircleHandler);
		// 配置分享内容
		CircleShareContent circleShareContent = buildCircleContent(title, content, targetUrl, imgUrl);
		socialService.a(circleShareContent);

		socialService.a(new ShareBoardListener(this));

		// Called last, after every handler, content object and the listener have been passed in.
		socialService.a(activity, false);
	}

	/**
	 * Every builder maps targetUrl to d, title to b, content to a(String), and an UMImage made
	 * from the activity and imgUrl to a(UMImage); only the call order differs between builders.
	 */
	private QZoneShareContent buildQZoneContent(String title, String content, String targetUrl, String imgUrl) {
		QZoneShareContent qzoneShareContent = new QZoneShareContent();
		qzoneShareContent.d(targetUrl);
		qzoneShareContent.b(title);
		qzoneShareContent.a(content);
		qzoneShareContent.a(new UMImage(activity, imgUrl));
		return qzoneShareContent;
	}

	private QQShareContent buildQQContent(String title, String content, String targetUrl, String imgUrl) {
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.d(targetUrl);
		qqShareContent.a(content);
		qqShareContent.a(new UMImage(activity, imgUrl));
		qqShareContent.b(title);
		return qqShareContent;
	}

	private SinaShareContent buildSinaContent(String title, String content, String targetUrl, String imgUrl) {
		SinaShareContent sinaShareContent = new SinaShareContent();
		sinaShareContent.d(targetUrl);
		sinaShareContent.a(content);
		sinaShareContent.a(new UMImage(activity, imgUrl));
		sinaShareContent.b(title);
		return sinaShareContent;
	}

	private WeiXinShareContent buildWeixinContent(String title, String content, String targetUrl, String imgUrl) {
		WeiXinShareContent wechatShareContent = new WeiXinShareContent();
		wechatShareContent.d(targetUrl);
		wechatShareContent.a(content);
		wechatShareContent.a(new UMImage(activity, imgUrl));
		wechatShareContent.b(title);
		return wechatShareContent;
	}

	private CircleShareContent buildCircleContent(String title, String content, String targetUrl, String imgUrl) {
		CircleShareContent circleShareContent = new CircleShareContent();
		circleShareContent.d(targetUrl);
		circleShareContent.a(content);
		circleShareContent.a(new UMImage(activity, imgUrl));
		circleShareContent.b(title);
		return circleShareContent;
	}
}
