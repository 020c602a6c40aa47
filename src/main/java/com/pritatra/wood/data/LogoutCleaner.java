/*
 * Clears the signed-in user's local state on logout: stored user rows, cached data, two account
 * preferences, the in-memory session and the image loader's own cache directory.
 */
package com.pritatra.wood.data;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.data.file.CacheManager;
import com.pritatra.wood.data.location.AccountPrefs;
import com.pritatra.wood.global.StoragePaths;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.util.FileUtils;

public class LogoutCleaner {

    public static void clearDataWhenLoginout(Context context) {
        new UserInfoDao(context).deleteAllUserInfo();
        new CacheManager(context).clearAllCacheData();
        // Resets the bind uid to an empty string and the new-order flag to false rather than
        // removing the entries.
        AccountPrefs.saveGetuiBindUid(context, "");
        AccountPrefs.setNewOrderFlag(context, false);
        UserSession.getInstance().clear();
        FileUtils.deleteFile(StorageUtils.getOwnCacheDirectory(context, StoragePaths.CACHE_DIR).getAbsolutePath(), true);

    }


}
