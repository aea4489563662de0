/*
 * Answers two questions about the calling app through PackageManager, using the context's own
 * package name: whether the app is marked debuggable, and whether one of its own services resolves
 * a given intent action.
 */
package com.cn21.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;

import java.util.List;

public class AppUtil {
	
	public static boolean isDebuggable(Context context) {
		boolean debuggable = false;
        PackageManager pm = context.getPackageManager();
        try {  
        	ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_SHARED_LIBRARY_FILES); 
        	// FLAG_DEBUGGABLE is a single bit of the flags mask, so any nonzero AND result means
        	// it is set.
        	debuggable = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (NameNotFoundException e) {  
            // debuggable variable will remain false  
        	e.printStackTrace();
        }
        return debuggable;
	}
	
    public static boolean hasService(Context context, String action) {  
        final Intent intent = new Intent(action);   
        final List<ResolveInfo> resInfos = context.getPackageManager().queryIntentServices(intent, PackageManager.GET_INTENT_FILTERS);  
        boolean boo = false;    
        // Services of other packages may answer the same action, and only a match on this package
        // counts. An empty result list leaves false.
        for (ResolveInfo resolveInfo : resInfos) {    
            if (resolveInfo.serviceInfo.packageName.equals(context.getPackageName())) {    
                boo = true;    
                break;    
            }    
        }  
        return boo;  
    }  

}
