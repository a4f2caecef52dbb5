/*
 * Loads courses on the BackgroundExecutor thread. When CourseTable returns cached courses, it
 * posts them to the root view at once and then sends at most one refresh request per fragment.
 * That request carries the cached version. With an empty cache it fetches the courses and hands
 * the reply to CourseLoadCallback.
 */
package com.belvinex.home;

import com.belvinex.api.PregnancyPostsRequest;
import com.belvinex.db.CourseTable;
import com.belvinex.model.Course;

import java.util.ArrayList;

class CourseLoadRunnable implements Runnable {
	
	final CourseListFragment fragment;
	
	CourseLoadRunnable(CourseListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		final CourseTable courseTable = new CourseTable();
		final ArrayList<Course> courses = courseTable.loadCourses();

		if (courses.size() > 0) {
			// 展示缓存内容
			this.fragment.rootView.post(new CourseShowRunnable(this, courses));

			// 已经刷新过, 直接返回.
			if (this.fragment.requested) {
				return;
			}
			
			// 发送刷新请求.
			this.fragment.requested = true;
			PregnancyPostsRequest request = new PregnancyPostsRequest();
			// The first cached course's version is sent as the version of the whole cache.
			request.version = courses.get(0).version;
			request.module = PregnancyPostsRequest.MODULE_COURSE;
			// No callback is passed, so nothing in this code handles the refresh reply.
			request.execute(null);
		} else {
			PregnancyPostsRequest request = new PregnancyPostsRequest();
			request.module = PregnancyPostsRequest.MODULE_COURSE;
			request.execute(new CourseLoadCallback(this, request));
		}
	}
}
