/*
 * Holds an application Context and, on construction, builds an ObjectFileStore from it for
 * cached-file access.
 */
package com.pritatra.wood.data.file;

import android.content.Context;

public class CacheManager {
	private Context context;
	private ObjectFileStore fileStore;

	public CacheManager(Context context) {
		this.context = context;
		this.fileStore = new ObjectFileStore(this.context);
	}

	public void clearAllCacheData() {
	}

}
