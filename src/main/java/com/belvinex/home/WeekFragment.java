/*
 * Shows the content of one pregnancy week, chosen from a pull-down grid of weeks 1 to 40 or by
 * swiping, and notifies registered listeners such as the course list after each render. The
 * selected week lives in the static currentWeek, which selectWeek updates along with the grid
 * highlight. resetSwipe then shows progress, and 250 ms later WeekRefreshRunnable calls loadWeek.
 * loadWeek renders a cached Weekly from WeeklyTable and sends one refresh per week, or disables
 * swiping and fetches the week for WeekLoadCallback to render.
 */
package com.belvinex.home;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belvinex.MainActivity;
import com.belvinex.R;
import com.belvinex.api.PregnancyPostsRequest;
import com.belvinex.data.UserSession;
import com.belvinex.db.WeeklyTable;
import com.belvinex.image.AppUtil;
import com.belvinex.image.ImageManager;
import com.belvinex.image.ImageRequest;
import com.belvinex.listener.WeekChangeListener;
import com.belvinex.model.Weekly;
import com.belvinex.model.WeeklyItem;
import com.belvinex.widget.VerticalSwipeLayout;

import java.util.ArrayList;

public class WeekFragment extends BaseFragment implements View.OnClickListener, WeekChangeListener {

	/**
	 * Set in onActivityCreated and cleared in onDestroy; CourseListFragment uses it to register as
	 * a week listener.
	 */
	public static WeekFragment instance;

	/** 当前展示的是第几个孕周 */
	public static int currentWeek;

	/** VIEW MEMBERS */
	private View openPanelButton, closePanelButton, animContainer;
	private TextView titleView;
	private ScrollView scrollView;
	private TableLayout weekGrid;
	/**
	 * Package-private so WeekLoadCallback can re-enable touch and switch it to content or an
	 * error.
	 */
	VerticalSwipeLayout swipeLayout;
	private ViewGroup contentContainer;
	private View maskView;

	/**
	 * Becomes true only when the opening animation ends and false when closing starts, so a back
	 * press during the opening slide is not consumed.
	 */
	private boolean weekListVisible;
	
	private ArrayList<WeekChangeListener> listeners = new ArrayList<WeekChangeListener>();
	/**
	 * Weeks already refreshed or fetched; being static, it outlives this fragment, so a recreated
	 * fragment does not refresh them again.
	 */
	static ArrayList<Integer> loadedWeeks = new ArrayList<Integer>();

	/** 最大孕周 */
	private static final int MAX_WEEK = 40;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		instance = this;

		this.swipeLayout.setPullDownText("下拉切换到上一孕周");
		this.swipeLayout.setReleaseRefreshText("松开切换到上一孕周");
		this.swipeLayout.setRefreshDoneText("已经是第1个孕周");
		this.swipeLayout.setPullUpText("上拉切换到下一孕周");
		this.swipeLayout.setReleaseLoadText("松开显示下一孕周");
		this.swipeLayout.setLoadDoneText("已经是最后一个孕周");
		// The listener field is initialised at construction, so it is ready before this call.
		this.swipeLayout.setSwipeListener(this.swipeListener);

		// The grid must exist before selectWeek, which finds cells by their week tag to move the
		// highlight.
		buildWeekGrid();

		// 默认展示孕期计算出来的孕周. The new grid has no highlight yet, whatever week the static
		// still holds, so the week is selected from none.
		currentWeek = 0;
		// The starting week is computed by UserSession from the current user's due date.
		selectWeek(UserSession.currentWeek(UserSession.current().dueDate));
		// Shows progress, and the selected week is loaded 250 ms later.
		resetSwipe();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_weekly, container, false);
		this.swipeLayout = (VerticalSwipeLayout) this.rootView.findViewById(R.id.pull2refresh);
		this.openPanelButton = this.rootView.findViewById(R.id.week_btn1);
		this.openPanelButton.setOnClickListener(this);
		this.closePanelButton = this.rootView.findViewById(R.id.week_btn2);
		this.closePanelButton.setOnClickListener(this);
		this.animContainer = this.rootView.findViewById(R.id.weeks_anim_container);
		this.animContainer.setVisibility(View.INVISIBLE);
		this.weekGrid = (TableLayout) this.rootView.findViewById(R.id.week_grid);
		this.maskView = this.rootView.findViewById(R.id.mask);
		this.maskView.setOnClickListener(this);
		this.titleView = (TextView) this.rootView.findViewById(R.id.week_title);
		this.contentContainer = (ViewGroup) this.swipeLayout.findViewById(R.id.content_container);
		this.scrollView = (ScrollView) this.swipeLayout.findViewById(R.id.scroll_view);

		return this.rootView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.week_btn1) {
			// A week of -1 means no cell was tapped, so closing the panel changes no week.
			animateWeekPanel(true, -1);
		} else if (id == R.id.week_btn2) {
			animateWeekPanel(false, -1);
		} else if (id == R.id.mask) {
			animateWeekPanel(false, -1);
		}
	}
	
	/**
	 * Closes the week panel if it is open and consumes the key event.
	 */
	@Override
	public boolean onKeyPressed(int keyCode, KeyEvent event) {
		if (weekListVisible) {
			animateWeekPanel(false, -1);
			return true;
		}
		return false;
	}

	/**
	 * 打开/关闭顶部选择孕周面板.
	 * 
	 * @param show true 打开选择孕周面板, false 关闭选择孕周面板.
	 */
	void animateWeekPanel(boolean show, int week) {
		if (show) {
			// The panel slides in from one grid height above its place; with a 600 px grid it
			// starts at -600 and reaches 0 after 250 ms, while the mask fades in.
			TranslateAnimation slideAnim = new TranslateAnimation(0, 0, -weekGrid.getHeight(), 0);
			slideAnim.setDuration(250);
			slideAnim.setInterpolator(new DecelerateInterpolator());
			slideAnim.setAnimationListener(new WeekAnimationListener(true, week));
			animContainer.startAnimation(slideAnim);

			AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
			alphaAnim.setDuration(250);
			alphaAnim.setInterpolator(new DecelerateInterpolator());
			maskView.startAnimation(alphaAnim);
			
			// MainActivity.instance is asked to animate its own mask at the same time as this
			// fragment's mask.
			MainActivity.instance.animateMask(true);
		} else {
			// Closing runs the same slide upward; hiding the container and mask waits for
			// WeekAnimationListener at the animation's end.
			TranslateAnimation slideAnim = new TranslateAnimation(0, 0, 0, -weekGrid.getHeight());
			slideAnim.setDuration(250);
			slideAnim.setInterpolator(new DecelerateInterpolator());
			slideAnim.setAnimationListener(new WeekAnimationListener(false, week));
			animContainer.startAnimation(slideAnim);

			AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
			alphaAnim.setDuration(250);
			alphaAnim.setInterpolator(new DecelerateInterpolator());
			maskView.startAnimation(alphaAnim);
			
			MainActivity.instance.animateMask(false);
		}
	}

	/**
	 * 动态构建一个6X7的表格，用于显示1-40个孕周.
	 */
	private void buildWeekGrid() {
		// 计算表格单元格的宽度.
		final int screenWidth = getResources().getDisplayMetrics().widthPixels - 5;
		// Five pixels are held back for the five 1 px right margins per row: a 1080 px screen
		// leaves 1075 px, so baseCellWidth is 179 with 1 px left over.
		final int baseCellWidth = screenWidth / 6;
		final int rightMargin = 1;

		LayoutInflater layoutInflater = getActivity().getLayoutInflater();

		// Seven rows of six cells give 42 cells; weeks 41 and 42 stay blank and have no click
		// listener.
		for (int r = 0; r < 7; r++) {
			TableRow row = new TableRow(getActivity());
			TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
					TableLayout.LayoutParams.WRAP_CONTENT);
			// 如果不是最后一行, 增加底部边距.
			if (r < 6) {
				layoutParams.bottomMargin = 1;
			}
			weekGrid.addView(row, layoutParams);
			// Reset per row, so in every row the first screenWidth % 6 cells get one extra pixel;
			// with 1075 px the first cell is 180 px, the rest 179, filling 1075 exactly.
			int remainingWidth = screenWidth % 6;

			for (int c = 0; c < 6; c++) {
				TextView cell = (TextView) layoutInflater.inflate(R.layout.week_cell, row, false);
				// 适配不能被6整除的屏幕宽度, 平均分配.
				final int cellWidth = baseCellWidth + ((remainingWidth-- > 0) ? 1 : 0);
				// 单元格高度, 以baseCellWidth的3/4作为高度.
				final int cellHeight = baseCellWidth * 3 / 4;
				TableRow.LayoutParams cellLayoutParams = (TableRow.LayoutParams) cell.getLayoutParams();
				cellLayoutParams.width = cellWidth;
				cellLayoutParams.height = cellHeight;
				
				if (c < 5) {
					// 增加右边距.
					cellLayoutParams.rightMargin = rightMargin;
				}

				// 格子对应的孕周 (从1开始).
				final int cellWeek = r * 6 + c + 1;
				
				if (cellWeek <= MAX_WEEK) {
					// 格子有效, 记录孕周数字, 响应点击事件.
					cell.setText(String.valueOf(cellWeek));
					cell.setTag(cellWeek);
					cell.setOnClickListener(new WeekCellClickListener(this));
				}
				row.addView(cell, cellLayoutParams);
			}
		}
	}

	private VerticalSwipeLayout.SwipeListener swipeListener = new WeekSwipeListener(this);

	final void resetSwipe() {
		this.swipeLayout.showProgress(250, false, false);
		// 250ms 后加载当前孕周
		this.swipeLayout.postDelayed(new WeekRefreshRunnable(this), 250);
	}

	final void loadWeek(final int week) {
		// The scroll view is reset to the top before the new week's content goes in.
		this.scrollView.scrollTo(0, 0);
		this.titleView.setText("孕" + week + "周");

		// The cached week is read from the database on the calling thread before any request is
		// made.
		final Weekly weekly = new WeeklyTable().findByWeek(week);
		if (weekly != null) {
			renderWeek(weekly);
			this.swipeLayout.showContent();
			
			// 该孕周已经刷新过, 直接返回.
			if (loadedWeeks.contains(week)) {
				return;
			}
			
			loadedWeeks.add(week);

			PregnancyPostsRequest request = new PregnancyPostsRequest();
			request.week = week;
			request.version = weekly.version;
			// No callback is passed, so nothing here re-renders from the refresh reply.
			request.execute(null);
		} else {
			// 加载期间禁用swipe.
			this.swipeLayout.disableTouch();

			PregnancyPostsRequest request = new PregnancyPostsRequest();
			request.week = week;
			request.execute(new WeekLoadCallback(this, week, request));
		}
	}

	private View.OnClickListener itemClickListener = new WeekItemClickListener(this);

	void renderWeek(Weekly weekly) {
		// Old item views are removed first, and every WeeklyItem gets a freshly inflated view, so
		// no per-view state needs resetting.
		this.contentContainer.removeAllViews();
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		TextView titleView;
		ImageView thumbView;
		TextView summaryView;
		View view;

		Resources res = getResources();

		for (WeeklyItem item : weekly.items) {
			view = layoutInflater.inflate(R.layout.item_weekly, this.contentContainer, false);
			titleView = (TextView) view.findViewById(R.id.title);
			titleView.setText(item.attachments.get(0).label);
			summaryView = (TextView) view.findViewById(R.id.summary);
			// Only each item's first attachment is shown: its label as title and its HTML value
			// reduced to plain text as summary.
			summaryView.setText(Html.fromHtml(item.attachments.get(0).value).toString());
			thumbView = (ImageView) view.findViewById(R.id.thumb);

			// A thumbnail loads only for postType 1 with a non-empty URL; otherwise the image is
			// hidden and the summary is limited to four lines.
			if (item.postType == 1 && !TextUtils.isEmpty(item.thumbUrl)) {
				ImageRequest request = new ImageRequest();
				request.url = item.thumbUrl;
				request.width = request.height = res.getDimensionPixelSize(R.dimen.weekly_thumb_width);
				request.imageView = thumbView;
				ImageManager.getInstance().display(request);
			} else {
				summaryView.setMaxLines(4);
				thumbView.setVisibility(View.GONE);
			}

			// The item goes into the tag for WeekItemClickListener, one listener shared by all
			// item views.
			view.setTag(item);
			view.setOnClickListener(this.itemClickListener);
			this.contentContainer.addView(view);
		}
		
		// Runs after every render, including renders from WeekLoadCallback, and reports
		// currentWeek as it stands at that moment.
		notifyListeners();
	}
	
	private void notifyListeners() {
		for (WeekChangeListener listener : listeners) {
			listener.onWeekChanged(currentWeek);
		}
	}
	
	public void addListener(WeekChangeListener listener) {
		listeners.add(listener);
	}
	
	final void selectWeek(int week) {
		// Returning on an equal week leaves the grid highlight untouched; onActivityCreated zeroes
		// currentWeek first so the initial selection still runs.
		if (week == currentWeek) {
			return;
		}

		// Cells are tagged with boxed Integers, so the lookup finds the cell for the old week;
		// week 0 or any week without a cell yields no TextView and nothing is restored.
		View oldWeek = this.weekGrid.findViewWithTag(currentWeek);
		if (oldWeek instanceof TextView) {
			((TextView) oldWeek).setBackgroundResource(R.drawable.white_turn_red);
			((TextView) oldWeek).setTextColor(getResources().getColor(R.color.grey_turn_white));
		}

		// The static week changes before the new cell is highlighted and before any caller loads
		// content for it.
		currentWeek = week;
		View newWeek = this.weekGrid.findViewWithTag(currentWeek);
		if (newWeek instanceof TextView) {
			((TextView) newWeek).setBackgroundResource(R.drawable.red);
			((TextView) newWeek).setTextColor(getResources().getColor(R.color.white));
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public void onWeekChanged(int week) {
		// A different week from another listener source is selected and reloaded after the usual
		// delay; the same week is ignored.
		if (week != currentWeek) {
			selectWeek(week);
			resetSwipe();
		}
	}
	
	/**
	 * Applies the panel's visibility changes at animation start and end, and carries the week
	 * chosen by a cell tap, or -1.
	 */
	private class WeekAnimationListener implements Animation.AnimationListener {
		
		private boolean showing;
		private int week;
		
		public WeekAnimationListener(boolean showing, int week) {
			this.showing = showing;
			this.week = week;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// After closing, the container is hidden and the mask removed; a tapped cell's week is
			// selected and loaded only if it is a real week different from the current one.
			if (!this.showing) {
				WeekFragment.this.animContainer.setVisibility(View.INVISIBLE);
				WeekFragment.this.maskView.setVisibility(View.GONE);
				if (this.week > 0 && this.week != currentWeek) {
					selectWeek(this.week);
					resetSwipe();
					
					AppUtil.trackUmengEventWithParam("Week_Change", "方式", "点击孕周");
				}
			} else {
				weekListVisible = true;
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// Opening hides the open button and shows the container; closing shows the button and
			// clears the visible flag. The mask is made visible in both cases so its fade can be
			// seen.
			if (this.showing) {
				openPanelButton.setVisibility(View.GONE);
				animContainer.setVisibility(View.VISIBLE);
			} else {
				openPanelButton.setVisibility(View.VISIBLE);
				weekListVisible= false;
			}
			maskView.setVisibility(View.VISIBLE);
		}
	}
}
