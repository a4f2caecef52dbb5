/*
 * Hosts four child pages in a ViewPager under a tab bar and keeps the selected tab in step with
 * the pager for both taps and swipes. Pages come from a fixed list ordered as the TAB_ constants.
 * The inner adapter serves them and, as page-change listener, fades pages in while scrolling and
 * tells children when they settle. The first tab tap shows a one-off swipe guide unless a swipe
 * came first, and the shown flag persists in the Business preferences.
 */
package com.belvinex.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvinex.R;
import com.belvinex.image.AppUtil;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Pager positions and indices into fragments, in the order createFragments adds them.
	 */
	public static final int TAB_WEEKLY = 0;
	public static final int TAB_NUTRITION = 1;
	public static final int TAB_PRENATAL = 2;
	public static final int TAB_COURSE = 3;

	private static final String GLOABL_FRAGMENT_SWIPE_GUIDE_SHOWN = "FRAGMENT_SWIPE_GUIDE_SHOWN";

	private View weeklyTab;
	private View nutritionTab;
	private View prenatalTab;
	private View courseTab;
	private ViewPager pager;

	private WeekFragment weeklyFragment;
	private NutritionFragment nutritionFragment;
	private PrenatalCareFragment prenatalFragment;
	private CourseListFragment courseFragment;

	private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private HomePagerAdapter pagerAdapter;
	private FragmentManager fragmentManager;
	/**
	 * True once the guide was shown (persisted) or a swipe was seen this session (in memory only);
	 * while true, markSwipeGuideShown does nothing.
	 */
	private boolean swipeGuideShown;
	private SharedPreferences prefs;
	/**
	 * Set by a tab click before selectTab so the next SETTLING state counts as a tap, not a swipe.
	 */
	private boolean tabTapped;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		prefs = getActivity().getSharedPreferences("Business",
				Context.MODE_PRIVATE);
		swipeGuideShown = prefs.getBoolean(GLOABL_FRAGMENT_SWIPE_GUIDE_SHOWN,
				false);
		// init tab bar
		bindTabs();
		// prepare child fragments
		createFragments();
		// init pager
		fragmentManager = getChildFragmentManager();
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		// Four pages with a limit of 4 keep every page's view alive; onPageScrolled calls
		// getView() on neighbouring pages.
		pager.setOffscreenPageLimit(4);
		// fragmentManager must already be set here, because the adapter constructor passes it to
		// super.
		pagerAdapter = new HomePagerAdapter();
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(pagerAdapter);
		// The pager starts at page 0 with no scroll-state change, so the first highlight is set
		// here.
		highlightTab(TAB_WEEKLY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home, container, false);
		return rootView;
	}

	private void bindTabs() {
		weeklyTab = rootView.findViewById(R.id.tab_weekly);
		rootView.findViewById(R.id.weekly_btn).setOnClickListener(this);

		nutritionTab = rootView.findViewById(R.id.tab_nutrition);
		rootView.findViewById(R.id.nutrition_btn).setOnClickListener(this);

		prenatalTab = rootView.findViewById(R.id.tab_prenatal_care);
		rootView.findViewById(R.id.prenatal_btn).setOnClickListener(this);

		courseTab = rootView.findViewById(R.id.tab_course);
		rootView.findViewById(R.id.course_btn).setOnClickListener(this);
	}

	private void createFragments() {
		weeklyFragment = new WeekFragment();
		nutritionFragment = new NutritionFragment();
		prenatalFragment = new PrenatalCareFragment();
		courseFragment = new CourseListFragment();

		fragments.add(weeklyFragment);
		fragments.add(nutritionFragment);
		fragments.add(prenatalFragment);
		fragments.add(courseFragment);
	}

	/**
	 * For example, tapping the nutrition button on page 0 flags the tap and moves the pager to 1.
	 * If no guide was shown and no swipe happened yet, it also shows the guide.
	 */
	@Override
	public void onClick(View tab) {
		if (tab.getId() == R.id.weekly_btn) {
			tabTapped = true;
			selectTab(TAB_WEEKLY);
			markSwipeGuideShown();
		} else if (tab.getId() == R.id.nutrition_btn) {
			tabTapped = true;
			selectTab(TAB_NUTRITION);
			markSwipeGuideShown();
		} else if (tab.getId() == R.id.prenatal_btn) {
			tabTapped = true;
			selectTab(TAB_PRENATAL);
			markSwipeGuideShown();
		} else if (tab.getId() == R.id.course_btn) {
			tabTapped = true;
			selectTab(TAB_COURSE);
			markSwipeGuideShown();
		}
	}

	@Override
	public boolean onKeyPressed(int keyCode, KeyEvent event) {
		BaseFragment current = currentFragment();
		return current != null && current.onKeyPressed(keyCode, event);
	}

	private BaseFragment currentFragment() {
		int current = pager.getCurrentItem();
		return current >= 0 && current < fragments.size() ? fragments
				.get(current) : null;
	}

	private void selectTab(int index) {
		if (index != pager.getCurrentItem()) {
			highlightTab(index);
			pager.setCurrentItem(index);
		}
	}

	private void highlightTab(int index) {
		// Indexes outside 0–3 fall back to the weekly tab; clearing all four first leaves exactly
		// one selected.
		View highlightTab = weeklyTab;
		switch (index) {
		case TAB_WEEKLY:
			highlightTab = weeklyTab;
			break;
		case TAB_NUTRITION:
			highlightTab = nutritionTab;
			break;
		case TAB_PRENATAL:
			highlightTab = prenatalTab;
			break;
		case TAB_COURSE:
			highlightTab = courseTab;
			break;
		default:
			break;
		}
		weeklyTab.setSelected(false);
		nutritionTab.setSelected(false);
		prenatalTab.setSelected(false);
		courseTab.setSelected(false);
		highlightTab.setSelected(true);
	}

	private class HomePagerAdapter extends FragmentStatePagerAdapter implements
			ViewPager.OnPageChangeListener {

		private int currentPosition;

		public HomePagerAdapter() {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int pos) {
			return fragments.get(pos);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		/**
		 * pos is the left page of the visible pair. When it equals currentPosition the user is
		 * heading to the next page, which fades in with alpha = offset, and offset 0 counts as 1.
		 * Otherwise page pos is being revealed with 1 - offset, so going from page 2 to 1 with
		 * offset 0.25 gives page 1 alpha 0.75.
		 */
		@Override
		public void onPageScrolled(int pos, float offset, int offsetPx) {
			int nextPos;
			if (currentPosition == pos) {
				nextPos = currentPosition + 1;
				offset = offset == 0 ? 1 : offset;
			} else {
				nextPos = pos;
				offset = 1 - offset;
			}
			if (nextPos >= 0 && nextPos < fragments.size()) {
				BaseFragment child = fragments.get(nextPos);
				child.getView().setAlpha(offset);
			}
		}

		@Override
		public void onPageSelected(int pos) {
			trackPageEvent(pos);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			highlightTab(pager.getCurrentItem());
			if (state == ViewPager.SCROLL_STATE_SETTLING) {
				// SETTLING without a tap means a swipe, which suppresses the guide for this
				// session only, since nothing is saved here.
				swipeGuideShown = swipeGuideShown || !tabTapped;
				tabTapped = false;

				fragments.get(pager.getCurrentItem()).onPageSettling();
			} else if (state == ViewPager.SCROLL_STATE_IDLE) {
				// The old page is marked not ready before currentPosition moves; a scroll back to
				// the same page gets setNotReady then onPageSettled.
				fragments.get(currentPosition).setNotReady();
				currentPosition = pager.getCurrentItem();
				fragments.get(currentPosition).onPageSettled();
			}
		}
	}

	private void markSwipeGuideShown() {
		// commit writes synchronously. SwipeGuideListener absorbs clicks on the overlay, and the
		// guide_ok button hides it.
		if (!swipeGuideShown) {
			swipeGuideShown = true;
			prefs.edit().putBoolean(GLOABL_FRAGMENT_SWIPE_GUIDE_SHOWN, true)
					.commit();
			final View guideView = rootView
					.findViewById(R.id.swipe_left_guide);
			guideView.setVisibility(View.VISIBLE);
			guideView.setOnClickListener(new SwipeGuideListener(this));
			guideView.findViewById(R.id.guide_ok).setOnClickListener(
					new GuideOkListener(this, guideView));
		}
	}

	private void trackPageEvent(int pos) {
		// Unknown positions fall back to the weekly event; each event carries
		// WeekFragment.currentWeek.
		String event = "HomePage_Week";
		switch (pos) {
		case TAB_WEEKLY:
			event = "HomePage_Week";
			break;
		case TAB_NUTRITION:
			event = "HomePage_Nutrition";
			break;
		case TAB_PRENATAL:
			event = "HomePage_Examination";
			break;
		case TAB_COURSE:
			event = "HomePage_Class";
			break;
		default:
			break;
		}
		AppUtil.trackUmengEventWithParam(event, "孕周",
				String.valueOf(WeekFragment.currentWeek));
	}
}
