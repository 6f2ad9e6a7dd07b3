/*
 * Resets locally stored state. It clears the app's preferences, deletes a named subdirectory of
 * the cache directory and empties the external files directory. The constructor keeps an
 * application-scoped Context, which resetCache uses for every lookup.
 */
package com.norsarel.conveniencego.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.congo.utils.IOUtils;

import java.io.IOException;

public class CacheUtils {

	private static final String tag = CacheUtils.class.getCanonicalName();

	private Context context;
	private CongoLog log;
	
    public CacheUtils(Context context) {
    	
    	// Only Application or Activity contexts are accepted; an Activity is swapped for its
    	// application context so this object does not hold the Activity. Any other Context type
    	// throws RuntimeException.
    	if (context instanceof Application)
    		this.context = context;
    	else if (context instanceof Activity)
    		this.context = context.getApplicationContext();
    	else
    		throw new RuntimeException("Context must be Application or Activity");

		log = CongoLog.getInstance();
    }

	public void resetCache(final String path) {
		log.logInfo(tag, "Resetting " + path);
	    
	    final String cachePath = context.getCacheDir() + System.getProperty("file.separator") + path;

	    // Preferences are cleared before any file deletion, so they are reset even if both
	    // deletions fail.
	    PreferencesUtils.getInstance(context).clearPreferences();
	    
	    // Each deletion has its own try, so a failure deleting the cache path is logged at debug
	    // level and the external directory is still emptied.
	    try {
	    	IOUtils.getInstance(context).deleteRecursively(context.getCacheDir() + System.getProperty("file.separator") + path, false);
		} catch (IOException e) {
			log.logDebugWithThrowable(tag, "Error deleting path: " + cachePath, e);
		}

	    try{
	    	IOUtils.getInstance(context).deleteContents(context.getExternalFilesDir(null).toString(), false);
		} catch (IOException e) {
			log.logDebugWithThrowable(tag, "Error purging files in path: " + cachePath, e);
		}
	}
}
