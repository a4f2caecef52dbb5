/*
 * Shows the course list, colours each course whose week range covers the selected pregnancy week,
 * and opens a post list when a course is tapped. It registers with WeekFragment.instance as a week
 * listener, so each week change redraws the rows and scrolls to the first matching course.
 * CourseLoadRunnable reads cached courses and posts them back through CourseShowRunnable, or
 * fetches them and receives the reply in CourseLoadCallback. Both paths end in showCourses, which
 * binds an adapter whose rows this fragment builds through createView and bindView. The loader
 * controller switches between the loading view, the list and an error with retry.
 */
package com.belvinex.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinex.PostListActivity;
import com.belvinex.R;
import com.belvinex.api.SearchKnowledgeRequest;
import com.belvinex.image.AppConfig;
import com.belvinex.image.AppUtil;
import com.belvinex.image.BackgroundExecutor;
import com.belvinex.image.ImageManager;
import com.belvinex.image.ImageRequest;
import com.belvinex.listener.WeekChangeListener;
import com.belvinex.model.Course;
import com.belvinex.widget.HeaderFooterListAdapter;
import com.belvinex.widget.LoadingStateController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CourseListFragment extends BaseFragment implements AdapterView.OnItemClickListener, WeekChangeListener,
		HeaderFooterListAdapter.ListItemCreator, LoadingStateController.RetryListener {

	/**
	 * Package-private so CourseLoadCallback can show its error here; it is created in
	 * onCreateView, which the fragment lifecycle runs before onActivityCreated uses it.
	 */
	LoadingStateController loader;
	private ListView listView;
	/**
	 * Set once a course request has been sent or answered; CourseLoadRunnable checks it so cached
	 * data leads to at most one refresh request per fragment instance.
	 */
	boolean requested;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.loader.startLoading(true, 500);
		
		// WeekFragment sets instance in its onActivityCreated and clears it in onDestroy; if it is
		// null here, this fragment never registers and receives no week changes.
		if (WeekFragment.instance != null) {
			WeekFragment.instance.addListener(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_course, container, false);
		this.listView = (ListView) this.rootView.findViewById(R.id.listview);
		this.listView.setOnItemClickListener(this);

		this.loader = new LoadingStateController(this.listView, this.rootView.findViewById(R.id.loading_container));
		// Makes the controller call onRetry below when it asks for a retry.
		this.loader.setRetryListener(this);

		return this.rootView;
	}

	@Override
	public void onRetry() {
		// Course loading starts from here, through BackgroundExecutor, not from onActivityCreated.
		BackgroundExecutor.getInstance().execute(new CourseLoadRunnable(this));
	}

	/**
	 * CourseShowRunnable calls this through rootView.post, and CourseLoadCallback calls it with
	 * the fetched list; each call that is not deferred binds a fresh adapter, replacing the
	 * previous list.
	 */
	void showCourses(ArrayList<Course> courses) {
		// While settling is true, the courses are stored in pendingAction instead of being bound.
		if (settling) {
			pendingAction = new CourseUpdateRunnable(this, courses);
		} else {
			bindAdapter(courses);
			this.loader.showContent();
		}
	}

	private void bindAdapter(ArrayList<Course> courses) {
		// This fragment is passed as the item creator, so the adapter builds its rows through
		// createView and bindView below.
		HeaderFooterListAdapter adapter = new HeaderFooterListAdapter(getActivity(), courses, this);
		this.listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Click positions count header views, so the header count is subtracted to get the course
		// index; with one header, a tap at position 3 reads item 2.
		position -= this.listView.getHeaderViewsCount();

		Course course = (Course) this.listView.getAdapter().getItem(position);
		if (course != null) {
			Intent intent = new Intent(getActivity(), PostListActivity.class);
			intent.putExtra("EXTRA_TITLE", course.title);
			intent.putExtra("EXTRA_TYPE", SearchKnowledgeRequest.TYPE_POST);
			intent.putExtra("EXTRA_POST_ID", course.knowledgeIds);
			startActivity(intent);
			
			// The analytics event records the week selected in WeekFragment and the tapped course
			// title.
			HashMap<String, String> extra = new HashMap<String, String>();
			extra.put("孕周", String.valueOf(WeekFragment.currentWeek));
			extra.put("课程", course.title);
			AppUtil.trackUmengEventWithParams("Class_Click", extra);
		}
	}

	/**
	 * Stored in the row view's tag by createView, so bindView reaches the title and thumbnail of a
	 * recycled row without searching the view again.
	 */
	private static class CourseViewHolder {
		TextView title;
		ImageView thumb;
	}

	@Override
	public View createView(int type, ViewGroup parent, LayoutInflater layoutInflater) {
		// The type argument is ignored; every row uses the same layout.
		View view = layoutInflater.inflate(R.layout.item_course, parent, false);
		CourseViewHolder holder = new CourseViewHolder();
		holder.thumb = (ImageView) view.findViewById(R.id.thumb);
		holder.title = (TextView) view.findViewById(R.id.title);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(int type, Object item, View view) {
		Course course = (Course) item;
		CourseViewHolder holder = (CourseViewHolder) view.getTag();
		holder.title.setText(course.title);

		// 高亮当前周孕课程.
		if (WeekFragment.currentWeek >= course.fromWeek && WeekFragment.currentWeek <= course.toWeek) {
			// Both bounds are inclusive: with currentWeek 12, a course spanning weeks 10 to 14 or
			// 12 to 12 is red, one spanning 15 to 20 is dark grey; both branches set a colour
			// because rows are recycled.
			holder.title.setTextColor(getResources().getColor(R.color.red));
		} else {
			holder.title.setTextColor(getResources().getColor(R.color.dark_grey));
		}

		if (!TextUtils.isEmpty(course.thumbUrl)) {
			// The thumbnail size comes from dimension resources and is passed with the URL so
			// ImageManager can load the image at that size into the row's view.
			final int width = getResources().getDimensionPixelSize(R.dimen.course_thumb_width), height = getResources()
					.getDimensionPixelSize(R.dimen.course_thumb_height);
			ImageRequest request = new ImageRequest();
			request.url = course.thumbUrl;
			request.width = width;
			request.height = height;
			request.imageView = holder.thumb;
			ImageManager.getInstance().display(request);
		} else {
			// 恢复默认状态
			holder.thumb.setImageResource(R.drawable.image_default);
			holder.thumb.setScaleType(ImageView.ScaleType.CENTER);
			holder.thumb.setTag(R.id.tag_id_image_lazyload, null);
		}
	}

	@Override
	public void onWeekChanged(int week) {
		// The adapter stays null until showCourses binds one, so a week change that arrives before
		// courses load does nothing.
		HeaderFooterListAdapter adapter = (HeaderFooterListAdapter) this.listView.getAdapter();

		if (adapter != null) {
			// Redraws the visible rows so the red highlight follows the new week, even when the
			// loop below finds no course for it.
			adapter.notifyDataSetChanged();
			
			List<Course> courses = adapter.getItems();
			if (courses == null || courses.size() <= 0) {
				return;
			}

			// 定位当前孕周课程.
			int selectedPos = 0;
			// Picks the first course whose range contains the week; if none matches, selectedPos
			// stays 0 and the list scrolls to its top.
			for (int i = 0; i < courses.size(); i++) {
				Course course = courses.get(i);
				if (WeekFragment.currentWeek >= course.fromWeek && WeekFragment.currentWeek <= course.toWeek) {
					selectedPos = i;
					break;
				}
			}

			// The offset is half the screen width left after subtracting 196 dp, in pixels: a 1080
			// px screen where 196 dp is 588 px puts the row 246 px from the top.
			listView.setSelectionFromTop(selectedPos, (AppConfig.screenWidth - AppUtil.dpToPx(196)) / 2);
		}
	}
}
