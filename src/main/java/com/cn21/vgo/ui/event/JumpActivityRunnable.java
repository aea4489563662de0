/*
 * Opens a link from the web page: the UTF-8 URL-decoded string becomes a browsable ACTION_VIEW
 * intent, and any failure, such as no app able to handle it, is only printed.
 */
package com.cn21.vgo.ui.event;

import android.content.Intent;
import android.net.Uri;

import java.net.URLDecoder;

class JumpActivityRunnable implements Runnable {
    final VideoJsBridge bridge;
    final String jumpUrl;

    JumpActivityRunnable(
            final VideoJsBridge bridge,
            final String jumpUrl) {
        this.bridge = bridge;
        this.jumpUrl = jumpUrl;
    }

    @Override
    public void run() {
        try {
            Uri uri = Uri
                    .parse((URLDecoder.decode(jumpUrl,
                            "UTF-8")));
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing these leaves the target chosen only by action, category and data.
            intent.setComponent(null);
            intent.setSelector(null);
            bridge.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
