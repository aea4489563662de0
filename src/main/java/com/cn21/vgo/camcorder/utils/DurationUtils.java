/*
 * Supplies fixed step lengths in milliseconds (3000 long, 1000 short and default); getStepFor
 * returns the 1000 ms default whether the clip is an image or not.
 */
package com.cn21.vgo.camcorder.utils;

import com.cn21.vgo.camcorder.videoeditor.ClipItem;

public class DurationUtils {
    private DurationUtils(){}

    public static long getLongStepMs(){
        return 3000L;
    }

    public static long getShortStepMs(){
        return 1000L;
    }

    public static long getDefaultStepMs(){
        return 1000L;
    }

    public static long getStepFor(ClipItem clipItem){
        long step;
        if(clipItem.isImage()){
            step = getDefaultStepMs();
        }else {
            step = getDefaultStepMs();
        }
        return step;
    }
}
