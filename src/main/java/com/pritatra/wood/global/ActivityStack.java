package com.pritatra.wood.global;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, so that logout and a forced update can close them all.
 */
public class ActivityStack {

	private static final ActivityStack instance = new ActivityStack();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityStack getInstance() {
		return instance;
	}

	public void pushActivity(Activity activity) {
		activities.add(activity);
	}

	public void popActivity(Activity activity) {
		activities.remove(activity);
	}

	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
