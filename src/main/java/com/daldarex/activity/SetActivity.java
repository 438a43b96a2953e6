package com.daldarex.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.manager.DataCleanManager;

import java.io.File;

/**
 * 设置界面
 */
public class SetActivity extends BaseActivity {
	private ImageButton imgBtn_back;
	private RelativeLayout cacheLayout;
	private TextView tv_cache;
	private String cacheSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		findView();
		init();
	}

	private void findView() {
		imgBtn_back = (ImageButton) findViewById(R.id.imgBtn_back);
		cacheLayout = (RelativeLayout) findViewById(R.id.cacheLayout);
		tv_cache = (TextView) findViewById(R.id.tv_cache);
	}

	private void init() {
		getCache();
		imgBtn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Shows the size of the daldarex folder on external storage, and clears the folder when the
	 * cache row is tapped.
	 */
	private void getCache() {
		final String SDPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/";
		final File file = new File(SDPath+"/daldarex");
		try {
			// If the size cannot be read, the label keeps its layout text and cacheSize stays
			// null.
			cacheSize = DataCleanManager.getCacheSize(file);
			tv_cache.setText(cacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		cacheLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DataCleanManager.deleteFolderFile(SDPath + "/daldarex", false);
				// cacheSize was measured when the screen opened or after the last clearing, so that
				// value is what the toast reports.
				ShowToast("清除了" + cacheSize + "内存");
				try {
					// The folder is measured again after deletion, so the label and the next
					// toast show what is left.
					tv_cache.setText(cacheSize = DataCleanManager.getCacheSize(file));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
