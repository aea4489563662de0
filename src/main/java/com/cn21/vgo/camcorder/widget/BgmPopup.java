/*
 * A decoration picker popup that, once shown, titles its bar with "配乐" and forwards each item
 * click, with its position and DecorationItem, to a listener that setSelectListener stores weakly.
 */
package com.cn21.vgo.camcorder.widget;

import android.app.Activity;
import android.view.View;

import com.cn21.vgo.bean.resp.DecorationItem;

import java.lang.ref.WeakReference;

/**
 * 视频配乐选择列表
 */
public class BgmPopup extends DecorationPopup {
    /**
     * Held weakly, so the popup never keeps the listener alive; once it is collected, clicks are
     * silently dropped.
     */
    private WeakReference<BgmSelectListener> listenerRef;

    public BgmPopup(Activity activity) {
        super(activity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Runs after the parent has shown the window, and the title is set again on every showing;
        // a null titleBar just leaves the title unset.
        if(titleBar != null){
            titleBar.setTitle("配乐");
        }
    }

    @Override
    protected void onItemClicked(int position, DecorationItem decoration) {
        if (listenerRef != null) {
            BgmSelectListener listener = listenerRef.get();
            if (listener != null) {
                listener.onDecorationSelected(position, decoration);
            }
        }
    }
    
    /**
     * Each call replaces the previous listener, and passing null makes later clicks do nothing.
     */
    public void setSelectListener(BgmSelectListener listener) {
        listenerRef = new WeakReference<BgmSelectListener>(listener);
    }

    public interface BgmSelectListener {
        public void onDecorationSelected(int position, DecorationItem decoration);
    }
}
