/*
 * Application subclass whose onCreate stores the instance for static access and initialises the
 * image loader with an unlimited disk cache in a folder on external storage. The preference
 * helpers are created lazily under the object's lock, one per file name. The activity list is
 * filled through addActivity and emptied through removeActivity, and exit() finishes every
 * activity still in it.
 */
package com.daldarex.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import com.daldarex.utils.SharePreferenceUtil;
import com.daldarex.utils.UserSharePreferenceUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * The application: keeps the open activities (so exit() can finish them all), the preference
 * helpers, and sets up the image loader, whose disk cache is the app's folder that SetActivity
 * measures and clears.
 */
public class CustomApplication extends Application {

	private static CustomApplication mInstance;
	private List<Activity> activities = new LinkedList<Activity>();
	private UserSharePreferenceUtil mUserSpUtil;
	private SharePreferenceUtil mSpUtil;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// ImageLoader has to be initialised before any displayImage call, so this runs here, ahead
		// of every activity.
		File cacheDir = new File(Environment.getExternalStorageDirectory(), "daldarex/cache");
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(cacheDir)).build());
	}

	public static CustomApplication getInstance() {
		return mInstance;
	}

	/**
	 * Synchronized so that two callers cannot each create a helper; every later call returns the
	 * same instance for the "user" file.
	 */
	public synchronized UserSharePreferenceUtil getmUserSpUtil() {
		if (mUserSpUtil == null) {
			mUserSpUtil = new UserSharePreferenceUtil(this, "user");
		}
		return mUserSpUtil;
	}

	public synchronized SharePreferenceUtil getSpUtil() {
		if (mSpUtil == null) {
			mSpUtil = new SharePreferenceUtil(this, "config");
		}
		return mSpUtil;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void exit() {
		// Iterates over a copy, so if finishing an activity leads to removeActivity, the live list
		// is not changed mid-loop, which would throw ConcurrentModificationException.
		for (Activity activity : new LinkedList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
