package com.norlenix.ebook.b201209060001;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.StrictPolicy;

/**
 * Asks the licensing service whether this copy may be read. A copy that is not licensed gets a
 * dialog that offers to buy the book or to quit.
 */
class LicenseCheckActivity extends GraphicsActivity {
	/** The publisher's Base64 licensing public key goes here. */
	private static final String BASE64_PUBLIC_KEY = "";

	private LicenseChecker mChecker;

	protected void checkLicense() {
		mChecker = new LicenseChecker(this, new StrictPolicy(), BASE64_PUBLIC_KEY);
		mChecker.checkAccess(new MyLicenseCheckerCallback());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mChecker != null) {
			mChecker.onDestroy();
		}
	}

	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
		public void allow(int reason) {
		}

		public void dontAllow(int reason) {
			if (isFinishing()) {
				return;
			}
			new AlertDialog.Builder(LicenseCheckActivity.this)
					.setTitle(R.string.unlicensed_dialog_title)
					.setMessage(R.string.unlicensed_dialog_body)
					.setCancelable(false)
					.setPositiveButton(R.string.buy_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse(getString(R.string.marketlink))));
							finish();
						}
					})
					.setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
		}

		public void applicationError(int errorCode) {
			dontAllow(errorCode);
		}
	}
}
