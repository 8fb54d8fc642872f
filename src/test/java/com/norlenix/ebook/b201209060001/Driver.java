package com.norlenix.ebook.b201209060001;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.android.internal.view.menu.MenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Drives Main as a user does: starts it, touches it, picks menu items and reads what it shows. */
final class Driver {
	static final int POINTER_DOWN = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	static final int POINTER_UP = MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

	/** Starts Main as a new process of the app would, with the SD card mounted. */
	static ActivityController<Main> launch() {
		return launch(Environment.MEDIA_MOUNTED);
	}

	/** Starts Main as a new process of the app would, with the SD card in this state. */
	static ActivityController<Main> launch(String storageState) {
		ShadowEnvironment.setExternalStorageState(storageState);
		ReflectionHelpers.setStaticField(Main.class, "isUsingHeightLine", false);
		return Robolectric.buildActivity(Main.class).setup();
	}

	static Main start() {
		return launch().get();
	}

	/** A touch event t ms into the gesture, with one pointer for each x, y pair. */
	static MotionEvent event(int t, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now + t, action, n, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	static void touch(Main main, int t, int action, float... xy) {
		main.dispatchTouchEvent(event(t, action, xy));
	}

	/** A quick swipe from x0 to x1. */
	static void fling(Main main, float x0, float x1) {
		touch(main, 0, MotionEvent.ACTION_DOWN, x0, 200);
		touch(main, 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, 200);
		touch(main, 40, MotionEvent.ACTION_UP, x1, 200);
	}

	/** Two fingers about (160, 200) that move from distance d0 apart to d1 apart. */
	static void pinch(Main main, float d0, float d1) {
		touch(main, 0, MotionEvent.ACTION_DOWN, 160 - d0 / 2, 200);
		touch(main, 10, POINTER_DOWN, 160 - d0 / 2, 200, 160 + d0 / 2, 200);
		touch(main, 20, MotionEvent.ACTION_MOVE, 160 - d1 / 2, 200, 160 + d1 / 2, 200);
		touch(main, 30, POINTER_UP, 160 - d1 / 2, 200, 160 + d1 / 2, 200);
		touch(main, 40, MotionEvent.ACTION_UP, 160 - d1 / 2, 200);
	}

	/** The menu as Main prepares it. */
	static Menu menu(Main main) {
		Menu menu = new MenuBuilder(main);
		main.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** The item with this title, in the menu or its submenus; null if there is none. */
	static MenuItem item(Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.contentEquals(item.getTitle())) {
				return item;
			}
			MenuItem found = item.hasSubMenu() ? item(item.getSubMenu(), title) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void select(Main main, String title) {
		main.onOptionsItemSelected(item(menu(main), title));
	}

	static void select(Main main, int titleId) {
		select(main, main.getString(titleId));
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void assertToast(Main main, int id) {
		assertEquals(main.getString(id), ShadowToast.getTextOfLatestToast());
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The image view of the page that is shown. */
	static ImageView page(Main main) {
		return main.flipper.getDisplayedChild() == 0 ? main.Image1 : main.Image2;
	}

	/** The values of the shown page's image matrix. */
	static float[] matrix(Main main) {
		float[] values = new float[9];
		page(main).getImageMatrix().getValues(values);
		return values;
	}

	/** The colour that the shown page has at (x, y) on the screen. */
	static int shown(Main main, float x, float y) {
		Matrix inverse = new Matrix();
		page(main).getImageMatrix().invert(inverse);
		float[] point = { x, y };
		inverse.mapPoints(point);
		return ((BitmapDrawable) page(main).getDrawable()).getBitmap().getPixel((int) point[0], (int) point[1]);
	}

	/** A file in the book's folder on the SD card. */
	static File book(String name) {
		return new File(Environment.getExternalStorageDirectory(), "IMEIEBook/Temp/B201209060001/" + name);
	}

	/** The colour of page n of the book. */
	static int colour(Main main, int n) {
		Bitmap page = BitmapFactory.decodeResource(main.getResources(), R.drawable.c000 + n);
		return page.getPixel(0, 0);
	}
}
