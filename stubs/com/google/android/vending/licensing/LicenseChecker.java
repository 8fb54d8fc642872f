/*
 * Stand-in for the License Verification Library's client, which no registry here serves. The
 * licensing service that the real client asks (the store app and its server) is not on this
 * host, so this stand-in always refuses: every access check ends in dontAllow with NOT_LICENSED.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
	}

	/** Asks for access; with no licensing service to answer, the copy is not licensed. */
	public void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow(Policy.NOT_LICENSED);
	}

	public void onDestroy() {
	}
}
