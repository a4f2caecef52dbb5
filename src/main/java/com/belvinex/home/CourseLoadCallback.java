/*
 * Handles the reply to the course request sent when the cache is empty, passing the parsed list to
 * the fragment or showing a retry error.
 */
package com.belvinex.home;

import com.belvinex.api.ApiRequest;
import com.belvinex.api.PregnancyPostsRequest;
import com.belvinex.api.ResponseCallback;
import com.belvinex.model.Course;

import java.util.ArrayList;

class CourseLoadCallback implements ResponseCallback {
	
	final CourseLoadRunnable loadTask;
    final PregnancyPostsRequest request;
    
    CourseLoadCallback(CourseLoadRunnable loadTask, PregnancyPostsRequest request) {
    	this.loadTask = loadTask;
    	this.request = request;
    }

	@Override
	public void onResponse(ApiRequest request) {
		// Marked even when the reply fails, so a later run of CourseLoadRunnable that finds cached
		// courses sends no refresh.
		this.loadTask.fragment.requested = true;
		// Reads the courses from the request this callback was created with, not from the
		// argument; null means nothing usable came back.
		final ArrayList<Course> courses = this.request.getCourseItems();
		if (courses != null) {
			this.loadTask.fragment.showCourses(courses);
		} else {
			this.loadTask.fragment.loader.showError("加载失败，请稍后重试");
		}
	}
}
