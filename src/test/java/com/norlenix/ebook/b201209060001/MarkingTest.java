package com.norlenix.ebook.b201209060001;

import static com.norlenix.ebook.b201209060001.Driver.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MarkingTest {
	/** A stroke on the marking overlay from (100, 100) to (200, 100). */
	private static void stroke(Main main) {
		assertEquals(View.VISIBLE, main.view.getVisibility());
		main.view.dispatchTouchEvent(event(0, MotionEvent.ACTION_DOWN, 100, 100));
		main.view.dispatchTouchEvent(event(10, MotionEvent.ACTION_MOVE, 150, 100));
		main.view.dispatchTouchEvent(event(20, MotionEvent.ACTION_MOVE, 200, 100));
		main.view.dispatchTouchEvent(event(30, MotionEvent.ACTION_UP, 200, 100));
		select(main, "Close ＆ Save");
	}

	@Test
	public void markSavedAndShownThenErased() {
		Main main = start();
		select(main, R.string.note_paing);
		stroke(main);
		assertTrue(book("0.png").length() > 0);
		assertToast(main, R.string.note_save_ok);
		assertEquals(View.GONE, main.view.getVisibility());
		int page = colour(main, 0), mark = shown(main, 150, 100);
		assertTrue(Color.red(mark) > Color.red(page) && Color.green(mark) < Color.green(page));
		assertEquals(page, shown(main, 150, 300));

		select(main, R.string.note_erase_this_page);
		assertEquals(page, shown(main, 150, 100));
	}

	@Test
	public void closingMarksWithTheCardUnmountedShowsThePageAgain() {
		Main main = launch(Environment.MEDIA_UNMOUNTED).get();
		select(main, R.string.note_paing);
		stroke(main);
		assertEquals(View.GONE, main.view.getVisibility());
		assertEquals(colour(main, 0), shown(main, 150, 300));
	}

	@Test
	public void chosenColourMarksTheNextStroke() {
		Main main = start();
		select(main, R.string.note_color);
		ViewGroup choices = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		choices.getChildAt(1).performClick();
		stroke(main);
		int mark = shown(main, 150, 100);
		assertTrue(Color.blue(mark) > Color.red(mark));
	}
}
