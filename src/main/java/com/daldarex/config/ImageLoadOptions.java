/*
 * Shared image display options for Universal Image Loader. They use one placeholder picture while
 * loading, for an empty address and on failure, and cache images in memory and on disk.
 */
package com.daldarex.config;

import com.daldarex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoadOptions {

	private static DisplayImageOptions options;

	public static DisplayImageOptions getOptions() {
		// Built on the first call and then reused, so every caller gets the same options object.
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.empty_photo)
					.showImageForEmptyUri(R.drawable.empty_photo)
					.showImageOnFail(R.drawable.empty_photo)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
		}
		return options;
	}
}
