package com.bravanix.jsUtils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity，退出时全部关闭。
 */
public class ActivityManagerTool {

	private static final ActivityManagerTool instance = new ActivityManagerTool();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityManagerTool getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void exitSystem() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
