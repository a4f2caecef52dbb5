/*
 * Shows the user center page: the account card, the login entry, the menu rows and the avatar
 * change flow. refreshUserInfo fills the card from the logged-in session or a guest profile and
 * tells WeekFragment the current week; it runs when the activity is created, on resume when
 * needsRefresh is set, and after the user info screen returns OK. Changing the avatar goes camera
 * or gallery, then a square crop of at most 480 pixels, then showing the cropped file, uploading
 * it, and storing the returned URL in the session before sending the user info. Each step hands
 * over through onActivityResult request codes and UploadCallback.
 */
package com.belvinex.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinex.AboutActivity;
import com.belvinex.BaseActivity;
import com.belvinex.ContactActivity;
import com.belvinex.FavoriteListActivity;
import com.belvinex.LoginActivity;
import com.belvinex.MainActivity;
import com.belvinex.R;
import com.belvinex.UserInfoActivity;
import com.belvinex.api.UpdateUserInfoRequest;
import com.belvinex.api.UploadFileRequest;
import com.belvinex.http.FormFile;
import com.belvinex.image.AppUtil;
import com.belvinex.image.ImageManager;
import com.belvinex.image.ImageRequest;
import com.belvinex.image.SocialShareHelper;
import com.belvinex.data.UserSession;
import com.belvinex.widget.ListSelectDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Request codes for screens started here; only the favorite and user info codes are handled in
	 * onActivityResult, while the login code goes to the superclass.
	 */
	private static final int REQUEST_LOGIN = 1234;
	private static final int REQUEST_FAVORITE_LOGIN = 1235;
	private static final int REQUEST_USER_INFO = 1236;

	/**
	 * Static so other code can ask for a reload; onResume clears it and refreshes the card once.
	 */
	public static boolean needsRefresh;

	private View userInfoItem;
	private ImageView avatarView;
	private TextView nicknameText;
	private TextView dueDateText;
	private View loginButton;
	private View loginArrow;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here, after onCreateView has bound the views that refreshUserInfo writes to.
		refreshUserInfo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_user, container, false);
		userInfoItem = rootView.findViewById(R.id.userinfo_item);
		avatarView = (ImageView) rootView.findViewById(R.id.avatar);
		nicknameText = (TextView) rootView.findViewById(R.id.nickname);
		dueDateText = (TextView) rootView.findViewById(R.id.duedate);
		loginButton = rootView.findViewById(R.id.login_btn);
		loginArrow = rootView.findViewById(R.id.login_arrow);
		userInfoItem.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		loginButton.setOnClickListener(this);

		// Every menu row routes to onClick, which tells them apart by view id.
		rootView.findViewById(R.id.favorite_post_item).setOnClickListener(this);
		rootView.findViewById(R.id.feedback_item).setOnClickListener(this);
		rootView.findViewById(R.id.umeng_upgrade_item).setOnClickListener(this);
		rootView.findViewById(R.id.about_item).setOnClickListener(this);
		rootView.findViewById(R.id.qq_group_item).setOnClickListener(this);
		rootView.findViewById(R.id.share_item).setOnClickListener(this);
		return rootView;
	}

	/**
	 * A logged-in user gets the highlighted card, the arrow instead of the login button and the
	 * saved avatar; a guest gets the plain card and the default avatar. Either way the method ends
	 * by pushing the week derived from the current session's due date to WeekFragment.
	 */
	private void refreshUserInfo() {
		if (UserSession.isLoggedIn()) {
			UserSession user = UserSession.loadUser();
			userInfoItem.setBackgroundResource(R.drawable.bg_card);
			loginButton.setVisibility(View.GONE);
			loginArrow.setVisibility(View.VISIBLE);
			nicknameText.setText(user.nickname);
			dueDateText.setText(UserSession.formatPregnancyAge(user.dueDate));
			// With no saved avatar URL the view keeps whatever image it already shows.
			if (!TextUtils.isEmpty(user.avatarUrl)) {
				ImageRequest imageRequest = new ImageRequest();
				imageRequest.url = user.avatarUrl;
				// The avatar is requested at the size given by the avatar dimension resources.
				imageRequest.width = getResources().getDimensionPixelSize(R.dimen.avatar_width);
				imageRequest.height = getResources().getDimensionPixelSize(R.dimen.avatar_height);
				imageRequest.imageView = avatarView;
				ImageManager.getInstance().display(imageRequest);
			}
		} else {
			UserSession user = UserSession.guest();
			userInfoItem.setBackgroundResource(R.drawable.bg_card_normal);
			loginButton.setVisibility(View.VISIBLE);
			loginArrow.setVisibility(View.GONE);
			nicknameText.setText(user.nickname);
			dueDateText.setText(UserSession.formatPregnancyAge(user.dueDate));
			avatarView.setImageResource(R.drawable.ic_default_avatar);
		}
		// Uses UserSession.current() rather than the user loaded above; WeekFragment.instance is
		// checked because it may be null.
		int currentWeek = UserSession.currentWeek(UserSession.current().dueDate);
		if (WeekFragment.instance != null) {
			WeekFragment.instance.onWeekChanged(currentWeek);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_btn) {
			AppUtil.trackUmengEvent("UserCenter_Login");
			startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_LOGIN);
		} else if (v.getId() == R.id.avatar) {
			if (UserSession.isLoggedIn()) {
				AppUtil.trackUmengEvent("UserCenter_Photo");
				// The order of these two entries fixes the positions AvatarSourceListener acts on:
				// 0 camera, 1 gallery.
				String[] items = { "拍照", "从手机相册选择" };
				ListSelectDialog dialog = new ListSelectDialog(getActivity(), new ArrayList<String>(Arrays.asList(items)));
				dialog.setItemClickListener(new AvatarSourceListener(this));
				dialog.show();
			}
		} else if (v.getId() == R.id.userinfo_item) {
			if (UserSession.isLoggedIn()) {
				startActivityForResult(new Intent(getActivity(), UserInfoActivity.class), REQUEST_USER_INFO);
			}
		} else if (v.getId() == R.id.favorite_post_item) {
			AppUtil.trackUmengEvent("UserCenter_Save_Post_Question");
			if (!UserSession.isLoggedIn()) {
				// The separate request code lets onActivityResult open the favorites once login
				// returns OK.
				startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_FAVORITE_LOGIN);
			} else {
				startActivity(new Intent(getActivity(), FavoriteListActivity.class));
			}
		} else if (v.getId() == R.id.feedback_item) {
			AppUtil.trackUmengEvent("UserCenter_Feedback");
			new com.umeng.fb.l(getActivity()).f();
		} else if (v.getId() == R.id.umeng_upgrade_item) {
			AppUtil.trackUmengEvent("UserCenter_Umeng_Update");
			// Requires MainActivity.instance to be set while this page is shown.
			MainActivity.instance.showUpgrade();
		} else if (v.getId() == R.id.about_item) {
			AppUtil.trackUmengEvent("UserCenter_About");
			startActivity(new Intent(getActivity(), AboutActivity.class));
		} else if (v.getId() == R.id.qq_group_item) {
			AppUtil.trackUmengEvent("UserCenter_QQ_group");
			startActivity(new Intent(getActivity(), ContactActivity.class));
		} else if (v.getId() == R.id.share_item) {
			AppUtil.trackUmengEvent("UserCenter_Recommend");
			// Shares a fixed title, text, link and image through SocialShareHelper; the host
			// activity must be a BaseActivity for the cast.
			String title = "嗨皮孕期";
			String content = "我最新下载了一个孕期管理app，很不错哦，分享给大家~";
			String imgUrl = "https://open.weixin.qq.com/cgi-bin/openproxy?url=http%3A%2F%2Fmmbiz.qpic.cn%2Fmmbiz%2F8GFFhQR43XhICb5icE3dzoe4Rm6iaGyKN2v9NYHiaOcIhBW51YubWW8EV57IPAqW2yjLiaC1ibxU39qEPKLP5NeHQGA%2F0"; 
			new SocialShareHelper((BaseActivity) getActivity()).share(title, content, "http://share.example/", imgUrl);
		}
	}

	/**
	 * Always the same photo.jpg at the external storage root, so each capture overwrites the last
	 * one; null when storage is not mounted, which callers answer with a toast.
	 */
	final Uri photoUri() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File dir = Environment.getExternalStorageDirectory();
			return Uri.fromFile(new File(dir, "photo.jpg"));
		} else {
			return null;
		}
	}

	/**
	 * Same rule for the crop output crop.jpg; the cropped image is read back from this path for
	 * display and upload.
	 */
	private Uri cropUri() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File dir = Environment.getExternalStorageDirectory();
			return Uri.fromFile(new File(dir, "crop.jpg"));
		} else {
			return null;
		}
	}

	/**
	 * Decodes the local cropped file at the avatar view's current size through ImageManager; if
	 * decoding gives no bitmap the old image stays.
	 */
	private void setAvatar(Uri uri) {
		ImageRequest imageRequest = new ImageRequest();
		imageRequest.setLocalPath(uri.getPath());
		imageRequest.width = avatarView.getWidth();
		imageRequest.height = avatarView.getHeight();
		Bitmap bitmap = ImageManager.getInstance().decodeAndCache(imageRequest);
		if (bitmap != null) {
			avatarView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Keeps the uploaded avatar URL in the session and sends it with the user info.
	 */
	final void updateAvatar(String url) {
		UserSession userInfo = UserSession.loadUser();
		userInfo.avatarUrl = url;
		// The session is saved before the request is sent, so the new URL is kept locally whatever
		// the server answers.
		UserSession.save(userInfo);
		UpdateUserInfoRequest request = new UpdateUserInfoRequest();
		request.userInfo = userInfo;
		// UploadCallback also handles this response, showing its failure toast when the status is
		// not OK.
		request.execute(new UploadCallback(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared before refreshing so one request triggers one reload.
		if (needsRefresh) {
			needsRefresh = false;
			refreshUserInfo();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera result: the captured photo.jpg is cropped into crop.jpg as a square no larger
		// than 480 by 480; a non-OK result goes on to the superclass.
		if (requestCode == 9163) {
			if (resultCode == Activity.RESULT_OK) {
				Uri input = photoUri();
				Uri output = cropUri();
				// Both files live on external storage; if either is unavailable a toast is shown
				// and the method returns without calling super.
				if (input != null && output != null) {
					startActivityForResult(com.soundcloud.android.crop.Crop.of(input, output).asSquare()
							.withMaxSize(480, 480).getIntent(getActivity()),
							com.soundcloud.android.crop.Crop.REQUEST_CROP);
				} else {
					Toast.makeText(getActivity(), "SD卡不可用", Toast.LENGTH_LONG).show();
					return;
				}
			}
		} else if (requestCode == com.soundcloud.android.crop.Crop.REQUEST_PICK) {
			if (resultCode == Activity.RESULT_OK) {
				Uri output = cropUri();
				if (output != null) {
					// Gallery result: the Uri of the picked image, taken from the returned intent,
					// is cropped into crop.jpg with the same square 480-pixel limit.
					startActivityForResult(com.soundcloud.android.crop.Crop.of(data.getData(), output)
							.asSquare().withMaxSize(480, 480).getIntent(getActivity()),
							com.soundcloud.android.crop.Crop.REQUEST_CROP);
				} else {
					Toast.makeText(getActivity(), "SD卡不可用", Toast.LENGTH_LONG).show();
					return;
				}
			}
		} else if (requestCode == com.soundcloud.android.crop.Crop.REQUEST_CROP) {
			if (resultCode == Activity.RESULT_OK) {
				// Crop result: the cropped file is shown at once, before any upload response
				// arrives.
				Uri uri = cropUri();
				if (uri != null) {
					setAvatar(uri);
					// The cropped file is uploaded first; UploadCallback then saves and sends its URL.
					FormFile file = new FormFile();
					// Sent as a single JPEG form part named file.
					file.name = "file";
					file.path = uri.getPath();
					file.contentType = "image/jpeg";
					UploadFileRequest upload = new UploadFileRequest();
					upload.files = new ArrayList<FormFile>(Arrays.asList(file));
					upload.execute(new UploadCallback(this));
				} else {
					Toast.makeText(getActivity(), "SD卡不可用", Toast.LENGTH_LONG).show();
					return;
				}
			}
		} else if (requestCode == REQUEST_FAVORITE_LOGIN && resultCode == Activity.RESULT_OK) {
			if (UserSession.isLoggedIn()) {
				startActivity(new Intent(getActivity(), FavoriteListActivity.class));
			}
			return;
		} else if (requestCode == REQUEST_USER_INFO && resultCode == Activity.RESULT_OK) {
			// The user info screen returned OK, so the card is reloaded from the session.
			refreshUserInfo();
			return;
		}
		// Reached on every path except the unavailable-storage toasts and the OK results for the
		// favorite and user info codes, including after each crop step has started its next
		// activity.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
