package com.belvinex.home;

import java.util.ArrayList;

/**
 * Stored as pendingAction. It repeats showCourses, which defers again while settling is still true.
 */
class CourseUpdateRunnable implements Runnable {
	
	final CourseListFragment fragment;
	final ArrayList courses;
	
	CourseUpdateRunnable(CourseListFragment fragment, ArrayList courses) {
		this.fragment = fragment;
		this.courses = courses;
	}

	@Override
	public void run() {
		this.fragment.showCourses(this.courses);
	}
}
