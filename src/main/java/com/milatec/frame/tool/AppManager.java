package com.milatec.frame.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The open activities, in the order they were created. BaseActivity adds each one in onCreate and
 * removes it in onDestroy.
 */
public class AppManager {

	private static AppManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getInstance() {
		if (instance == null)
			instance = new AppManager();
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * @return the last created open activity, or null when none is open
	 */
	public Activity getTopActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/**
	 * Finishes every open activity of this class.
	 */
	public void killActivity(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				activityStack.remove(activity);
				activity.finish();
			}
		}
	}

	public void killAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
	}

	/**
	 * Finishes every open activity except me.
	 */
	public void killAllActivityOtherMe(Activity me) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity != me) {
				activityStack.remove(activity);
				activity.finish();
			}
		}
	}
}
