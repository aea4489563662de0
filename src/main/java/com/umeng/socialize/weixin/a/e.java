/*
 * Deferred task tied to an owner and a string: b() produces a Bundle through d(), and a(Object)
 * casts it back and forwards it.
 */
package com.umeng.socialize.weixin.a;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.common.n;

class e extends n {
	final a a_5;
    private final String b;

    e(a owner, String str) {
        this.a_5 = owner;
        this.b = str;
    }

	@Override
	protected void a(Object bundle) {
		a((Bundle) bundle);
	}

	@Override
	protected Object b() {
		return d();
	}

	protected Bundle d() {

		String str = com.umeng.socialize.weixin.b.a.a(this.b);
		return a.access$3900(a_5, str);
	}

	protected void a(Bundle bundle){
		super.a(bundle);
		// The owner's k flag selects which of two share-media constants goes with the bundle.
		a_5.U.a(bundle, a_5.k ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN);
	}

}
