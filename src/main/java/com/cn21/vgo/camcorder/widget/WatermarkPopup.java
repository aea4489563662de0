/*
 * A decoration picker popup that, once shown, titles its bar with "水印" and forwards each item
 * click, with its position and DecorationItem, to a listener that setSelectListener stores weakly.
 */
package com.cn21.vgo.camcorder.widget;

import android.app.Activity;
import android.view.View;

import com.cn21.vgo.bean.resp.DecorationItem;

import java.lang.ref.WeakReference;

/**
 * 视频水印选择列表
 *
 */
public class WatermarkPopup extends DecorationPopup {
    /**
     * Held weakly, so the popup never keeps the listener alive; after collection, clicks are
     * ignored.
     */
    private WeakReference<WatermarkSelectListener> listenerRef;
    
    public WatermarkPopup(Activity activity) {
        super(activity);
    }
    
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Set after the parent shows the window, and again on each showing; a null titleBar leaves
        // the title unchanged.
        if (titleBar != null) {
            titleBar.setTitle("水印");
        }
    }

    @Override
    protected void onItemClicked(int position, DecorationItem decoration) {
        if (listenerRef != null) {
            WatermarkSelectListener listener = listenerRef.get();
            if (listener != null) {
                listener.onDecorationSelected(position, decoration);
            }
        }
    }
    
    /**
     * Replaces any earlier listener; a null one makes clicks do nothing.
     */
    public void setSelectListener(WatermarkSelectListener listener) {
        listenerRef = new WeakReference<WatermarkSelectListener>(listener);
    }
    
    public interface WatermarkSelectListener {
        public void onDecorationSelected(int position, DecorationItem decoration);
    }
}
