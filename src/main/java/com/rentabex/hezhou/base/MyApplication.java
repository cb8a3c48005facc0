/*
 * Sets up process-wide state at launch. onCreate stores the singleton and the application Context,
 * then initializes xUtils. The same object keeps a list of registered activities, a reference to
 * MainActivity and a pending tab index. Screens register with addActivity or addActivityMore, and
 * both exitToMain and clearActivity finish every registered screen that is not a MainActivity.
 */
package com.rentabex.hezhou.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.rentabex.hezhou.activity.main.MainActivity;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：初始化 xUtils，保存全局 Context，管理页面栈
 */
public class MyApplication extends Application {
	/**
	 * Set only in onCreate, so it is null before the Application has started.
	 */
	public static Context context;
	private static MyApplication instance;

	/**
	 * 已登记的页面（MainActivity 之上的页面）
	 */
	private final List<Activity> activityList = new ArrayList<Activity>();
	private MainActivity main;
	/**
	 * 待切换的主页 Tab，-1 表示无
	 */
	private int mainIndex = -1;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		context = getApplicationContext();
		x.Ext.init(this);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * 登记页面
	 */
	public void addActivity(Activity activity) {
		// Null is ignored, and an activity already listed is not added again, so registering twice
		// leaves one entry.
		if (activity != null && !activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * 登记主页之上的页面，exitToMain / clearActivity 时关闭
	 */
	public void addActivityMore(Activity activity) {
		addActivity(activity);
	}

	/**
	 * 关闭已登记的页面（主页除外），回到主页
	 */
	public void exitToMain() {
		// Loops over a copy because entries are removed from activityList inside the loop;
		// removing from the list being iterated would throw ConcurrentModificationException.
		List<Activity> copy = new ArrayList<Activity>(activityList);
		for (Activity activity : copy) {
			if (activity instanceof MainActivity) {
				continue;
			}
			activityList.remove(activity);
			// A screen that is already closing is still dropped from the list but is not finished
			// a second time.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 关闭已登记的页面（主页保留）
	 */
	public void clearActivity() {
		exitToMain();
	}

	public MainActivity getMain() {
		return main;
	}

	public void setMain(MainActivity main) {
		this.main = main;
	}

	public int getMainIndex() {
		return mainIndex;
	}

	public void setMainIndex(int mainIndex) {
		this.mainIndex = mainIndex;
	}
}
