/*
 * Common base for the app's screens. It registers each screen with CustomApplication on create and
 * removes it on destroy. It also provides toast helpers that can be called from any thread and
 * start or finish helpers that apply slide transitions.
 */
package com.daldarex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.daldarex.R;

public class BaseActivity extends Activity {

	/**
	 * Holds this screen for anonymous listeners in subclasses, which need a Context.
	 */
	public Activity activity;
	Toast mToast;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		activity = this;
		CustomApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CustomApplication.getInstance().removeActivity(this);
	}

	/**
	 * Ignores null or empty text. One Toast is reused, so a new message replaces the one showing
	 * instead of queueing behind it.
	 */
	public void ShowToast(final String text) {
		if (!TextUtils.isEmpty(text)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mToast == null) {
						mToast = Toast.makeText(getApplicationContext(), text,
								Toast.LENGTH_SHORT);
					} else {
						mToast.setText(text);
					}
					mToast.show();
				}
			});
		}
	}

	/**
	 * The Toast is shared with the String version, so LENGTH_LONG applies only if this call
	 * creates it; a Toast created by the String version keeps its short duration.
	 */
	public void ShowToast(final int resId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(getApplicationContext(), resId,
							Toast.LENGTH_LONG);
				} else {
					mToast.setText(resId);
				}
				mToast.show();
			}
		});
	}

	public void startNewActivity(Class<?> cla) {
		startActivity(new Intent(this, cla));
	}

	public void startAnimActivity(Class<?> cla) {
		startActivity(new Intent(this, cla));
		// The override comes right after starting, since it applies to the transition that was
		// just requested.
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	public void startAnimActivity(Intent intent) {
		startActivity(intent);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	public void startAnimActivityForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void animFinish() {
		this.finish();
		this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
