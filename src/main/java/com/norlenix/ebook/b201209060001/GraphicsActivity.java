/*
 * Package-private Activity subclass whose onCreate and setContentView overrides only pass through
 * to Activity, adding no behavior of their own.
 */
package com.norlenix.ebook.b201209060001;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

class GraphicsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}
}
