package com.norlenix.ebook.b201209060001;

import static com.norlenix.ebook.b201209060001.Driver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
	@Test
	public void flingsTurnPagesWithinTheBook() {
		Main main = start();
		fling(main, 300, 20);
		assertEquals(colour(main, 1), shown(main, 10, 10));
		fling(main, 20, 300);
		assertEquals(colour(main, 0), shown(main, 10, 10));
		fling(main, 20, 300);
		assertToast(main, R.string.msg_first_pate);
		select(main, "Back cover");
		fling(main, 300, 20);
		assertToast(main, R.string.msg_last_page);
		assertEquals(colour(main, 51), shown(main, 10, 10));
	}

	@Test
	public void pinchZoomsDragPansWithinThePageAndPinchBackFits() {
		Main main = start();
		float fit = matrix(main)[Matrix.MSCALE_X];
		pinch(main, 100, 200);
		assertEquals("Zoom: 2.0x. Drag to move the page.", ShadowToast.getTextOfLatestToast());
		assertEquals(2 * fit, matrix(main)[Matrix.MSCALE_X], 1e-4);
		touch(main, 0, MotionEvent.ACTION_DOWN, 100, 200);
		touch(main, 10, MotionEvent.ACTION_MOVE, 300, 400);
		assertEquals(0, matrix(main)[Matrix.MTRANS_X], 1e-4);
		assertEquals(0, matrix(main)[Matrix.MTRANS_Y], 1e-4);
		touch(main, 20, MotionEvent.ACTION_MOVE, -300, 200);
		assertEquals(-320, matrix(main)[Matrix.MTRANS_X], 1e-4);
		touch(main, 30, MotionEvent.ACTION_UP, -300, 200);
		pinch(main, 200, 50);
		assertEquals(fit, matrix(main)[Matrix.MSCALE_X], 1e-4);
		assertEquals(0, matrix(main)[Matrix.MTRANS_X], 1e-4);
	}

	@Test
	public void contentsJumpToChaptersAndTheirQuestions() {
		Main main = start();
		assertNull(item(menu(main), main.getString(R.string.menu_content2)));
		select(main, R.string.chapter_3_title);
		assertEquals(colour(main, 26), shown(main, 10, 10));
		select(main, R.string.chapter_3_q01);
		assertEquals(colour(main, 27), shown(main, 10, 10));
	}

	@Test
	public void jumpDialogSetShowsThePickedPageAndCancelKeepsIt() {
		Main main = start();
		select(main, R.string.menu_jump);
		((NumberPicker) dialog().findViewById(R.id.pref_num_picker)).setValue(7);
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(colour(main, 7), shown(main, 10, 10));
		select(main, R.string.menu_jump);
		NumberPicker picker = (NumberPicker) dialog().findViewById(R.id.pref_num_picker);
		assertEquals(7, picker.getValue());
		assertEquals(51, picker.getMaxValue());
		picker.setValue(3);
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(colour(main, 7), shown(main, 10, 10));
	}

	@Test
	public void notesAreSavedShownCleanedAndGuarded() throws Exception {
		Main main = start();
		select(main, R.string.menu_open_note);
		assertEquals(View.VISIBLE, main.Note.getVisibility());
		main.Note.setText("first");
		main.button_save.performClick();
		File notes = book("pageNote.txt");
		assertEquals("0,first<page_Note>\r\n", new String(Files.readAllBytes(notes.toPath())));
		assertToast(main, R.string.save_ok);
		fling(main, 300, 20);
		assertEquals("", main.Note.getText().toString());
		fling(main, 20, 300);
		assertEquals("first", main.Note.getText().toString());
		main.button_clean.performClick();
		assertEquals("", main.Note.getText().toString());
		fling(main, 300, 20);
		assertEquals(main.getString(R.string.note_warning_text), shadowOf(dialog()).getMessage());
		assertEquals(colour(main, 0), shown(main, 10, 10));
		select(main, R.string.menu_close_note);
		assertEquals(View.INVISIBLE, main.Note.getVisibility());
		assertEquals("0,<page_Note>\r\n", new String(Files.readAllBytes(notes.toPath())));
	}

	@Test
	public void noteSavedOnceTheCardIsMountedAfterTheStart() throws Exception {
		Main main = launch(Environment.MEDIA_UNMOUNTED).get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		select(main, R.string.menu_open_note);
		main.Note.setText("first");
		main.button_save.performClick();
		assertEquals("0,first<page_Note>\r\n", new String(Files.readAllBytes(book("pageNote.txt").toPath())));
	}

	@Test
	public void helpShowsTheHelpText() {
		Main main = start();
		select(main, R.string.menu_help);
		assertEquals(main.getString(R.string.help_msg), shadowOf(dialog()).getMessage());
	}

	@Test
	@Config(qualifiers = "w480dp-h768dp")
	public void sixteenByTenScreenHasItsHelpAndMarksUpTo1point5() {
		Main main = start();
		select(main, R.string.menu_help);
		assertEquals(main.getString(R.string.help_msg1), shadowOf(dialog()).getMessage());
		pinch(main, 100, 180);
		select(main, R.string.note_paing);
		assertEquals(main.getString(R.string.underline_warning_message_1) + "\n"
				+ main.getString(R.string.underline_warning_message_2) + 1.5f
				+ main.getString(R.string.underline_warning_message_3), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, main.view.getVisibility());
	}

	@Test
	public void aboutLinksTheAddress() {
		Main main = start();
		select(main, R.string.menu_about);
		TextView message = (TextView) dialog().findViewById(android.R.id.message);
		assertEquals("http://www.vendor-one.example/", message.getUrls()[0].getURL());
	}

	@Test
	public void shareOffersTheStoreLinkAsText() {
		Main main = start();
		select(main, R.string.menu_share);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(main.getString(R.string.marketlink)));
	}

	private static Intent doubleTap(Main main) {
		touch(main, 0, MotionEvent.ACTION_DOWN, 150, 150);
		touch(main, 10, MotionEvent.ACTION_UP, 150, 150);
		touch(main, 100, MotionEvent.ACTION_DOWN, 150, 150);
		touch(main, 110, MotionEvent.ACTION_UP, 150, 150);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void doubleTapOnTheLastTwoPagesOpensThePublishers() {
		Main main = start();
		assertNull(doubleTap(main));
		select(main, "Copyright");
		assertToast(main, R.string.link_message_1);
		assertEquals("http://www.vendor-two.example/", doubleTap(main).getDataString());
		select(main, "Back cover");
		assertEquals("http://www.vendor-one.example/", doubleTap(main).getDataString());
	}

	@Test
	public void backAsksBeforeQuittingUnlessANoteIsUnsaved() {
		Main main = start();
		main.Note.setText("unsaved");
		main.onBackPressed();
		assertEquals(main.getString(R.string.note_warning_text), shadowOf(dialog()).getMessage());
		main.Note.setText("");
		main.onBackPressed();
		assertEquals(main.getString(R.string.quit_message), shadowOf(dialog()).getTitle());
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void nextStartOffersTheLastPageOrTheCover() {
		ActivityController<Main> first = launch();
		select(first.get(), "Cotents");
		first.pause().stop();
		Main main = start();
		assertEquals(main.getString(R.string.read_title), shadowOf(dialog()).getTitle());
		click(dialog(), AlertDialog.BUTTON_NEUTRAL);
		assertEquals(colour(main, 5), shown(main, 10, 10));
		main = start();
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(colour(main, 0), shown(main, 10, 10));
	}
}
