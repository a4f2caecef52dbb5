/*
 * Keeps the signed-in user's profile and token in the private "Business" preferences file,
 * together with a default guest id and due date that survive logout. current picks the stored user
 * when a USER_ID is present, else a guest built from the defaults. Static helpers turn a due date
 * into a pregnancy age in weeks and days by counting back 280 days to the start.
 */
package com.belvinex.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvinex.HappyApplication;
import com.belvinex.image.AppConfig;
import com.belvinex.image.DateUtil;

import java.util.Calendar;

public class UserSession {

	public String userId;
	public String nickname;
	public String avatarUrl;
	public String dueDate;
	public String token;
	public UserRole role;
	public PregnancyStatus pregnantStatus;

	/**
	 * Cached after the first lookup; HappyApplication.instance must already be set when any static
	 * method first runs.
	 */
	private static SharedPreferences prefs;

	private static SharedPreferences getPrefs() {
		if (prefs == null) {
			prefs = HappyApplication.instance.getSharedPreferences("Business",
					Context.MODE_PRIVATE);
		}
		return prefs;
	}

	public static boolean isLoggedIn() {
		// Login state rests on USER_ID alone; the other keys are not checked.
		return getPrefs().getString("USER_ID", null) != null;
	}

	public static UserSession current() {
		if (isLoggedIn()) {
			return loadUser();
		} else {
			return guest();
		}
	}

	public static UserSession loadUser() {
		UserSession user = new UserSession();

		SharedPreferences prefs = getPrefs();
		user.userId = prefs.getString("USER_ID", null);
		user.nickname = prefs.getString("USER_NICKNAME", null);
		user.avatarUrl = prefs.getString("USER_PROFILE_IMAGE_URL", null);
		user.dueDate = prefs.getString("USER_DUE_DATE", null);
		// Falls back to the guest due date when the user has none saved.
		if (TextUtils.isEmpty(user.dueDate)) {
			user.dueDate = prefs.getString("DEFAULT_USER_DUE_DATE", null);
		}
		// Roles and statuses are stored by enum name and read back with valueOf, so a renamed
		// constant would no longer match saved strings.
		user.role = UserRole.valueOf(prefs.getString("USER_ROLE",
				UserRole.MOMMY.toString()));
		user.pregnantStatus = PregnancyStatus.valueOf(prefs.getString(
				"USER_PREGNANT_STATUS", PregnancyStatus.PREGNANT.toString()));
		user.token = prefs.getString("USER_TOKEN", null);

		return user;
	}

	public static void save(UserSession user) {
		SharedPreferences prefs = getPrefs();

		// commit writes synchronously before AppConfig.token is updated.
		prefs.edit().putString("USER_ID", user.userId)
				.putString("USER_NICKNAME", user.nickname)
				.putString("USER_PROFILE_IMAGE_URL", user.avatarUrl)
				.putString("USER_DUE_DATE", user.dueDate)
				.putString("USER_ROLE", user.role.toString())
				.putString("USER_PREGNANT_STATUS",
						user.pregnantStatus.toString())
				.putString("USER_TOKEN", user.token).commit();
		AppConfig.token = user.token;
	}

	public static void clear() {
		// Only the logged-in keys are removed; the DEFAULT_ keys stay, so guest still has an id
		// and due date after logout.
		getPrefs().edit().remove("USER_ID").remove("USER_NICKNAME")
				.remove("USER_PROFILE_IMAGE_URL").remove("USER_DUE_DATE")
				.remove("USER_ROLE").remove("USER_PREGNANT_STATUS")
				.remove("USER_TOKEN").commit();
	}

	public static UserSession guest() {
		UserSession user = new UserSession();

		SharedPreferences prefs = getPrefs();
		user.userId = prefs.getString("DEFAULT_USER_ID", null);
		user.dueDate = prefs.getString("DEFAULT_USER_DUE_DATE", null);

		// Guests always get a fixed nickname, the MOMMY role and PREGNANT status.
		user.nickname = "匿名用户";
		user.role = UserRole.MOMMY;
		user.pregnantStatus = PregnancyStatus.PREGNANT;

		return user;
	}

	public static void saveDefault(UserSession user) {
		getPrefs().edit().putString("DEFAULT_USER_ID", user.userId)
				.putString("DEFAULT_USER_DUE_DATE", user.dueDate).commit();
	}

	public static int currentWeek(String dueDate) {
		int[] ages = calcPregnancyWeeks(dueDate);
		// Reports the week in progress, capped at 40: 10 full weeks gives week 11.
		return Math.min(ages[0] + 1, 40);
	}

	public static String formatPregnancyAge(String dueDate) {
		int[] ages = calcPregnancyWeeks(dueDate);
		// For example, 14 weeks and 2 days prints "14周+2天".
		return ages[0] + "周+" + ages[1] + "天";
	}

	public static int[] calcPregnancyWeeks(String dueDate) {
		long expected = DateUtil.parseTime(dueDate, "yyyy-MM-dd");

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(expected);
		// The date 280 days (40 weeks) before the due date is taken as day zero of the pregnancy.
		cal.add(Calendar.DAY_OF_YEAR, -280);
		long bDay = cal.getTimeInMillis();

		long now = System.currentTimeMillis();

		int week = 40;
		int day = 0;

		long week_ms = 7L * 24 * 60 * 60 * 1000;
		week = (int) ((now - bDay) / week_ms);
		// Example: 100 days after day zero gives week 14 plus 2 leftover days.
		day = (int) (((now - bDay) % week_ms) / (24 * 60 * 60 * 1000));

		// Dates before day zero clamp to 0+0, and anything from week 40 on clamps to 40+0.
		if (week < 0) {
			week = 0;
			day = 0;
		} else if (week >= 40) {
			week = 40;
			day = 0;
		}

		return new int[] { week, day };
	}

	public enum UserRole {
		MOMMY(1, "妈妈"), DADDY(2, "爸爸");

		private int code;
		private String label;

		UserRole(int code, String label) {
			this.code = code;
			this.label = label;
		}

		public int getCode() {
			return code;
		}

		public String getLabel() {
			return label;
		}

		public static UserRole fromCode(int code) {
			// Any code other than DADDY's maps to MOMMY.
			return (code == DADDY.getCode()) ? DADDY : MOMMY;
		}

		public static UserRole fromLabel(String label) {
			return (DADDY.getLabel().equals(label)) ? DADDY : MOMMY;
		}
	}

	public enum PregnancyStatus {
		PRE_PREGNANT(1, "备孕中"), PREGNANT(2, "已怀孕"), POST_PREGNANT(3, "已有孩子");

		private int code;
		private String label;

		PregnancyStatus(int code, String label) {
			this.code = code;
			this.label = label;
		}

		public int getCode() {
			return code;
		}

		public String getLabel() {
			return label;
		}

		public static PregnancyStatus fromCode(int code) {
			// Unknown codes, like unknown labels below, map to PREGNANT.
			if (code == PRE_PREGNANT.getCode()) {
				return PRE_PREGNANT;
			} else if (code == POST_PREGNANT.getCode()) {
				return POST_PREGNANT;
			} else {
				return PREGNANT;
			}
		}

		public static PregnancyStatus fromLabel(String label) {
			if (PRE_PREGNANT.getLabel().equals(label)) {
				return PRE_PREGNANT;
			} else if (POST_PREGNANT.getLabel().equals(label)) {
				return POST_PREGNANT;
			} else {
				return PREGNANT;
			}
		}
	}

}
