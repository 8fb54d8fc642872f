package com.norlenix.ebook.b201209060001;

import static com.norlenix.ebook.b201209060001.Driver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startShowsPageZeroScaledToTheScreen() {
		Main main = start();
		assertEquals(0, main.flipper.getDisplayedChild());
		assertEquals(colour(main, 0), shown(main, 10, 10));
		assertEquals(main.getResources().getDisplayMetrics().widthPixels / 480f, matrix(main)[Matrix.MSCALE_X], 1e-4);
	}

	@Test
	public void startWithTheCardUnmountedShowsPageZero() {
		Main main = launch(Environment.MEDIA_UNMOUNTED).get();
		assertEquals(colour(main, 0), shown(main, 10, 10));
	}

	@Test
	public void unlicensedDialogQuitFinishesMain() {
		Main main = start();
		AlertDialog dialog = dialog();
		assertEquals(main.getString(R.string.unlicensed_dialog_title), shadowOf(dialog).getTitle());
		assertFalse(shadowOf(dialog).isCancelable());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void unlicensedDialogBuyOpensTheStore() {
		Main main = start();
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(main.getString(R.string.marketlink), intent.getDataString());
		assertTrue(main.isFinishing());
	}
}
