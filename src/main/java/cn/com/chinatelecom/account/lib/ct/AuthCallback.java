package cn.com.chinatelecom.account.lib.ct;

import android.os.Bundle;

/**
 * What the sign-in page reports to its owner (see ActivityAuthCallback).
 */
interface AuthCallback {
	/** The page reached the response url; result holds its query and fragment parameters. */
	void onResult(Bundle result);

	void onNetworkError();

	void onShowProgress();

	void onHideProgress();
}
