/*
 * Posted to the fragment's root view by CourseLoadRunnable, so cached courses reach showCourses on
 * the view's thread; the load task is kept only to reach its fragment.
 */
package com.belvinex.home;

import java.util.ArrayList;

class CourseShowRunnable implements Runnable {
	
	final CourseLoadRunnable loadTask;
	final ArrayList courses;
	
	CourseShowRunnable(CourseLoadRunnable loadTask, ArrayList courses) {
		this.loadTask = loadTask;
		this.courses = courses;
	}

	@Override
	public void run() {
		this.loadTask.fragment.showCourses(this.courses);
	}
}
