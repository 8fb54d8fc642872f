/*
 * Shows a fixed series of page images as a flip-through book with pinch zoom, drag panning, fling
 * page turns, per-page text memos and a freehand marking layer. Each page is a drawable found by a
 * zero-padded number and is shown in one of two ImageViews inside a ViewFlipper; displayPage
 * rebuilds the fit-to-screen matrix, and the touch handlers change that matrix while logging zoom
 * and drag steps in twoPointDist. MyView draws strokes onto the offscreen mBitmap, heightLineOpen
 * replays the logged steps onto it, and heightLineClose writes it as "<page>.png" and merges it
 * over the page. Memos are kept in two parallel lists backed by one text file, and the last page
 * is kept in shared preferences.
 */
package com.norlenix.ebook.b201209060001;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.norlenix.ebook.b201209060001.markfuction.BitmapUtil;
import com.norlenix.ebook.b201209060001.markfuction.ColorPickerDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that is also its own gesture and double-tap listener and color-picker callback;
 * onTouchEvent passes every event to detector, which calls back into onFling, onScroll and
 * onDoubleTap below.
 */
public class Main extends LicenseCheckActivity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, ColorPickerDialog.OnColorChangedListener {

	private String TAG = "Note";

	/** 章節頁碼 **/
	private final int TotalPage = 51;
	private final int FIRST = 0;
	/**
	 * Start page of each chapter. Neighbouring entries bound the half-open ranges that getChapter
	 * tests, so chapter 1 is pages 10 to 19; the last entry, TotalPage, closes chapter 6, which
	 * leaves page 51 itself outside every chapter.
	 */
	private int[] chapterPages = { 10, 20, 26, 32, 37, 41, TotalPage };

	/** 手勢動作判斷 **/
	static final int NORMAL = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;

	static final int LEFT = 1;
	static final int RIGHT = 0;

	/**
	 * Picks the swipe axis that onFling treats as a page turn; only case 0 (horizontal) is
	 * handled.
	 */
	private final int PageFling = 0; // 0=左右 1=上下 2=依版面決定
	/**
	 * Smallest horizontal travel in pixels, and smallest speed in pixels per second as
	 * GestureDetector reports it, that a fling needs to turn a page.
	 */
	private int Fling_Min_Distance = 50;
	private static int Fling_Min_Velocity = 200;
	private int BitmapWidth = 0;
	private int BitmapHeight = 0;

	/**
	 * Zero-based current page, from 0 to TotalPage inclusive; it also builds the drawable name and
	 * the marking file name.
	 */
	private int ViewPage = 0;
	/**
	 * PageZoom is the zoom built up from finished pinches; PageScale is the factor of the pinch in
	 * progress and goes back to 1 on each ACTION_UP.
	 */
	private float PageZoom = 1F, PageScale = 1F;
	private int PageMode = NORMAL;

	/** 螢幕寬度、高度 **/
	private static int ScreenWidth, ScreenHeight;
	/**
	 * matrix is the live image matrix; savedMatrix is its copy taken at gesture start, and zoom
	 * and onScroll apply each move to that copy so moves do not compound.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	/**
	 * DISPLAY_NOW fills the visible flipper child; DISPLAY_NEXT fills the other child just before
	 * showNext or showPrevious brings it on screen.
	 */
	static final int DISPLAY_NOW = 0, DISPLAY_NEXT = 1;
	/**
	 * Set by onScroll when a drag is held at the left or right edge of the zoomed page.
	 */
	private boolean LeftBound = false, RightBound = false;

	/**
	 * Number of drag releases at an edge; onFling turns a zoomed page only once the count is above
	 * 1.
	 */
	private int canFlipPrev = 0, canFlipNext = 0;
	private PointF SPoint = new PointF();
	private PointF MPoint = new PointF();

	/**
	 * Finger spacing when the second finger went down, and the latest spacing; their ratio is the
	 * pinch scale.
	 */
	private float TwoPointDist = 1F, NewTwoPointDist = 1F;

	private Toast toast = null;
	/**
	 * Memo panel visibility chosen through the memo menu item; heightLineClose restores it after
	 * marking mode hides the panel.
	 */
	private int Visibility = View.INVISIBLE;
	private File file_Path = null;
	/**
	 * Parallel lists: pagesNote.get(i) is the memo for page pagesNo.get(i).
	 */
	private List<Integer> pagesNo = new ArrayList<Integer>();
	private List<String> pagesNote = new ArrayList<String>();
	private Paint mPaint;
	/**
	 * Folder below the external storage root that holds the marking PNGs, and the memo file name
	 * appended to it.
	 */
	private String path = "/IMEIEBook/Temp/B201209060001", fileName = "/pageNote.txt";
	View view;
	/**
	 * True from a second finger going down until the next ACTION_UP; while true, onScroll does not
	 * pan and ACTION_UP logs no drag entry.
	 */
	private boolean isTrans = true;
	/**
	 * Pen width before it is multiplied by PageZoom, and the alpha set at the start of each
	 * stroke.
	 */
	private int lineSize = 10, alpha = 128; // 畫線、筆刷大小及濃度

	/**
	 * Set once onScroll has moved the page; heightLineOpen and the pinch reset read and clear it.
	 */
	private boolean isMatrix = false;
	/**
	 * Matrix value buffer shared by onScroll, heightLineOpen and heightLineClose; indices 2 and 5
	 * are the X and Y translation.
	 */
	private float[] maVals = new float[9];
	/**
	 * Gesture log since the page was last reset. ZOOM entries hold {new spacing, start spacing,
	 * midpoint x, midpoint y, ZOOM}; DRAG entries hold {PageZoom, PageScale, DX, DY, DRAG}.
	 * heightLineOpen replays the log so old marks line up with the current view.
	 */
	List<Float[]> twoPointDist = new ArrayList<Float[]>();
	/**
	 * Marking menu item ids are offset from 9990 so they cannot clash with the small ids of the
	 * other menu items.
	 */
	private final static int COLOR_MENU_ID = 9990;
	public static final String PREFS_NAME = "b201209060001_Prefs";
	private final static int EMBOSS_MENU_ID = COLOR_MENU_ID + 1;
	private final static int BLUR_MENU_ID = COLOR_MENU_ID + 2;
	private final static int ERASE_MENU_ID = COLOR_MENU_ID + 3;
	private final static int SRCATOP_MENU_ID = COLOR_MENU_ID + 4;
	private final static int CLEAN_MENU_ID = COLOR_MENU_ID + 5;
	private final static int CLOSE_MENU_ID = COLOR_MENU_ID + 6;
	private final static int OPEN_MENU_ID = COLOR_MENU_ID + 7;
	/**
	 * Offscreen marking layer, screen-sized from paintInit, together with the paints, the canvas
	 * that writes into it and the stroke being drawn.
	 */
	private Bitmap mBitmap;
	private Paint mBitmapPaint;
	private Canvas mCanvas;
	private Path mPath;
	/**
	 * Eraser strokes and pen strokes are collected apart, so heightLineClose can redraw them in
	 * the right mode at the dragged offset.
	 */
	private Path path_CLEAR;
	private Path path_LINE;
	
	/**
	 * Whether marking mode is on. Being static, it is held per class and not per activity
	 * instance.
	 */
	private static boolean isUsingHeightLine = false;
	/**
	 * Saved marking image of the current page, or an empty screen-sized bitmap when no file was
	 * found.
	 */
	private Bitmap markBitmap;
	/**
	 * Largest PageZoom at which marking may start; getScreenScaleType lowers it to 1.5 on some
	 * aspect ratios.
	 */
	private float Zoom = 2F;
	private int msgid = R.string.help_msg;
	/** 備忘錄功能變數 **/
	private String tmpMemoStr = null;
	Button button_save, button_clean;
	TextView Note;
	ViewFlipper flipper;
	ImageView Image1, Image2;
	Bitmap bitmap;
	GestureDetector detector;

	/** 取得螢幕大小、設置自訂畫面 **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkLicense();
		setContentView(R.layout.main);
		/** 取得SD卡檔案 **/
		file_Path = new File(Environment.getExternalStorageDirectory().getPath() + path);
		// The memo file is read only when storage is mounted; otherwise the memo lists stay empty.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (!file_Path.exists()) {
				file_Path.mkdirs();
			}
			readFileData(file_Path.getPath() + fileName);
		}
		/** 取得螢幕大小 **/
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ScreenWidth = dm.widthPixels;
		ScreenHeight = dm.heightPixels;
		getScreenScaleType(ScreenWidth, ScreenHeight);
		// paintInit creates mBitmap, mPath and the paints that MyView and heightLineOpen need, so
		// it must run before either is used.
		paintInit();
		path_CLEAR = new Path();
		path_LINE = new Path();
		detector = new GestureDetector(this);
		setLayout();
		setListeners();
		/** 判斷是否有閱讀過，如有則改變成續讀tile **/
		int readcode = getSharedPreferences(Main.PREFS_NAME, 0).getInt("lastPage", 0);
		// A saved page of 0 looks the same as no saved page, so readers who stopped on the first
		// page are not asked where to resume.
		if (readcode != 0) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.read_title)
					.setMessage(R.string.read_msg)
					.setNeutralButton(R.string.read_last,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									SharedPreferences settings = getSharedPreferences(
											Main.PREFS_NAME, 0);
									ViewPage = settings.getInt("lastPage", 0);
									displayPage(DISPLAY_NOW);
								}
							})
					.setNegativeButton(R.string.read_new,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									displayPage(DISPLAY_NOW);
								}
							}).show();
		} else {

			displayPage(DISPLAY_NOW);
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Drawing overlay laid over the page; it stays GONE until heightLineOpen shows it.
		view = new MyView(this);
		view.setVisibility(View.GONE);
		addContentView(view, layoutParams);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}

	@Override
    protected void onStop() {
		super.onStop();
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
    	// 紀錄關閉程式前瀏覽的頁數
    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putInt("lastPage", ViewPage);
    	editor.commit();
    	System.gc();
    }
    
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 物件建制
	 */
	private void setLayout() {
		flipper = (ViewFlipper) findViewById(R.id.MainViewFlipper);
		Image1 = (ImageView) findViewById(R.id.ImagePage1);
		Image2 = (ImageView) findViewById(R.id.ImagePage2);
		Note = (TextView) findViewById(R.id.Note);
		/** 備忘錄功能 **/
		Note.getBackground().setAlpha(220);
		button_save = (Button) findViewById(R.id.Save);
		button_clean = (Button) findViewById(R.id.Clean);
	}

	/** 顯示頁面，交替使用兩個ImageView，有劃記圖檔時合併顯示 **/
	private void displayPage(final int display) {
		// Each page opens at fit-to-screen with no drag state, so flipping a page discards any
		// zoom.
		PageZoom = 1F;
		PageMode = NORMAL;
		resetFlags();
		// The flipper height is 0 before the first layout, so the first call keeps the full
		// display height and later calls use the real view height.
		int ViewHeight = flipper.getHeight();
		if (ViewHeight > 0) {
			ScreenHeight = ViewHeight;
		}
		// For example, ViewPage 7 gives "007", which resolves to the drawable resource "c007".
		bitmap = getBitmap(getResourceId(getPageNumString(ViewPage), "drawable"));
		BitmapWidth = bitmap.getWidth();
		BitmapHeight = bitmap.getHeight();
		matrix = null;
		matrix = new Matrix();
		savedMatrix = null;
		savedMatrix = new Matrix();
		// The X and Y scales differ, so the page is stretched to fill the view exactly in both
		// directions.
		matrix.postScale((float) ScreenWidth / BitmapWidth, (float) ScreenHeight / BitmapHeight);
		savedMatrix.set(matrix);
		int c = 0;
		switch (display) {
		case DISPLAY_NOW:
			c = flipper.getDisplayedChild();
			break;
		case DISPLAY_NEXT:
			c = flipper.getDisplayedChild() + 1;
			break;
		}
		// The parity of the child index picks the ImageView; with DISPLAY_NEXT the index is one
		// past the visible child, so the hidden view gets the new page.
		if (c % 2 == 0) {
			Image1.setImageBitmap(null);
			// readBitmapData also sets markBitmap, which MergerBitmap then lays over the page.
			if(readBitmapData(file_Path.getPath() + "/" + ViewPage + ".png")) { // 圖檔是否存在
				Image1.setImageBitmap(new BitmapUtil().MergerBitmap(bitmap, markBitmap));
			} else {
				Image1.setImageBitmap(bitmap);
			}
			Image1.setImageMatrix(matrix);
			Image1.scrollTo(0, 0);
		} else {
			Image2.setImageBitmap(null);
			if(readBitmapData(file_Path.getPath() + "/" + ViewPage + ".png")) { // 圖檔是否存在
				Image2.setImageBitmap(new BitmapUtil().MergerBitmap(bitmap, markBitmap));
			} else {
				Image2.setImageBitmap(bitmap);
			}
			Image2.setImageMatrix(matrix);
			Image2.scrollTo(0, 0);
		}
		showMessage(ViewPage);
	}

	/** 往右翻頁 **/
	private void showNextPageRight() {
		// Pages run from 0 to TotalPage inclusive, so the last page is TotalPage itself.
		if (ViewPage != TotalPage) {
			flipper.setInAnimation(inTurnRight());
			flipper.setOutAnimation(outTurnRight());
			ViewPage++;
			// The hidden child is filled before showNext, so the slide-in animation already shows
			// the new page.
			displayPage(DISPLAY_NEXT);
			flipper.showNext();
			showMessage(ViewPage);
		} else {
			Message(getString(R.string.msg_last_page));
		}
	}

	/** 往左翻頁 **/
	private void showPrevPageRight() {
		if (ViewPage > 0) {
			flipper.setInAnimation(inTurnLeft());
			flipper.setOutAnimation(outTurnLeft());
			ViewPage--;
			displayPage(DISPLAY_NEXT);
			flipper.showPrevious();
			showMessage(ViewPage);
		} else {
			Message(getString(R.string.msg_first_pate));
		}
	}

	/** Reset Flags **/
	private void resetFlags() {
		canFlipPrev = 0;
		canFlipNext = 0;
		LeftBound = false;
		RightBound = false;
	}

	/** 放大縮小 **/
	private void zoom(float newDist) {
		// Spacings of 10 px or less are ignored, which also keeps a near-zero spacing from
		// producing an extreme scale.
		if (newDist > 10f) {
			matrix.set(savedMatrix);
			// For example, fingers that start 200 px apart and are now 300 px apart give PageScale
			// 1.5, applied about the pinch midpoint.
			PageScale = newDist / TwoPointDist;
			matrix.postScale(PageScale, PageScale, MPoint.x, MPoint.y);
			if (flipper.getDisplayedChild() == 0) {
				Image1.setImageMatrix(matrix);
			} else {
				Image2.setImageMatrix(matrix);
			}
		}
	}

	/** 重設頁面置原位 **/
	private void resetPage() {
		// Returns the visible page to the stretched fit-to-screen matrix that displayPage uses,
		// and sets PageZoom back to 1.
		matrix = null;
		matrix = new Matrix();
		savedMatrix = null;
		savedMatrix = new Matrix();
		PageZoom = 1F;
		matrix.postScale((float) ScreenWidth / BitmapWidth, (float) ScreenHeight / BitmapHeight);
		savedMatrix.set(matrix);
		if (flipper.getDisplayedChild() == 0) {
			Image1.setImageMatrix(matrix);
			Image1.scrollTo(0, 0);
		} else {
			Image2.setImageMatrix(matrix);
			Image2.scrollTo(0, 0);
		}
	}

	/** 選擇跳至的頁碼 **/
	private void pickPageNum() {
		NumberPickerDialog npd = new NumberPickerDialog(this, -1, ViewPage);
		npd.setTitle(getString(R.string.picker_title));
		npd.setOnNumberSetListener(numberSet);
		// Limits the picker to valid page indices, 0 to TotalPage.
		npd.setRange(0, TotalPage);
		npd.show();
	}

	private NumberPickerDialog.OnNumberSetListener numberSet = new NumberPickerDialog.OnNumberSetListener() {
		public void onNumberSet(int pageNumber) {
			ViewPage = pageNumber;
			displayPage(DISPLAY_NOW);
		}
	};

	/** 說明頁面 **/
	private void showCredits() {
		final SpannableString s = new SpannableString(getString(R.string.about_msg));
		Linkify.addLinks(s, Linkify.WEB_URLS);
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.about_title)
				.setMessage(s).show();
		((TextView) dialog.findViewById(android.R.id.message))
				.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/** 操作說明 **/
	private void showHelpPage() {
		new AlertDialog.Builder(this).setTitle(R.string.help_title).setMessage(msgid)
				.setNeutralButton(R.string.picker_set, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/** 離開程式提示 **/
	@Override
	public void onBackPressed() {
		leave();
	}

	/** 主動離開程式的提示 **/
	private void leave() {
		// A memo counts as unsaved when no memo was loaded and the field has text, or when the
		// field differs from the loaded text; the quit prompt appears only when neither is true.
		if ((tmpMemoStr == null && Note.getText().toString().length() > 0)
				|| (tmpMemoStr != null && !tmpMemoStr.equals(Note.getText().toString()))) {
			new AlertDialog.Builder(this)
					.setTitle("")
					.setMessage(getString(R.string.note_warning_text))
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).show();

		} else {
			new AlertDialog.Builder(this)
					.setTitle(R.string.quit_message)
					.setPositiveButton(R.string.picker_set,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Clears the static flag so that marking mode is not carried
									// into a later instance.
									isUsingHeightLine = false;
									finish();
								}
							})
					.setNegativeButton(R.string.picker_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).show();
		}
	}

	/** 分享 **/
	private void share(String msg) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_word)
				+ getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, msg);
		startActivity(Intent.createChooser(intent, getString(R.string.share_title)));
	}

	/** 選項選單 **/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/** 目錄功能 **/
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and rebuilt every time it opens, so titles and icons follow the
		// current marking, memo and chapter state.
		menu.clear();
		final int MENU_GROUP_1 = 0;
		final int MENU_ITEM_CONTENT = 11;
		final int MENU_ITEM_CONTENT_Q = 12;
		SubMenu submenu = menu.addSubMenu(MENU_GROUP_1, 0, 0, getString(R.string.menu_content));
		SubMenu subMenu_CHILD_CONTENT = submenu.setIcon(R.drawable.ic_list);
		/*** 加入章節小標題到目錄 ***/
		subMenu_CHILD_CONTENT.add(MENU_GROUP_1, MENU_ITEM_CONTENT, 0, "Cover");
		subMenu_CHILD_CONTENT.add(MENU_GROUP_1, MENU_ITEM_CONTENT, 1, "About the authors");
		subMenu_CHILD_CONTENT.add(MENU_GROUP_1, MENU_ITEM_CONTENT, 2,"Why are there math questions that one dares not to ask?");
		subMenu_CHILD_CONTENT.add(MENU_GROUP_1, MENU_ITEM_CONTENT, 5, "Cotents");
		subMenu_CHILD_CONTENT.add(MENU_GROUP_1, MENU_ITEM_CONTENT, chapterPages[0],getString(R.string.chapter_1_title));
		subMenu_CHILD_CONTENT.add(MENU_GROUP_1, MENU_ITEM_CONTENT, chapterPages[1],getString(R.string.chapter_2_title));
		subMenu_CHILD_CONTENT.add(MENU_GROUP_1, MENU_ITEM_CONTENT, chapterPages[2],getString(R.string.chapter_3_title));
		subMenu_CHILD_CONTENT.add(MENU_GROUP_1, MENU_ITEM_CONTENT, chapterPages[3],getString(R.string.chapter_4_title));
		subMenu_CHILD_CONTENT.add(MENU_GROUP_1, MENU_ITEM_CONTENT, chapterPages[4],getString(R.string.chapter_5_title));
		subMenu_CHILD_CONTENT.add(MENU_GROUP_1, MENU_ITEM_CONTENT, chapterPages[5],getString(R.string.chapter_6_title));
		subMenu_CHILD_CONTENT.add(MENU_GROUP_1, MENU_ITEM_CONTENT, 50, "Copyright");
		subMenu_CHILD_CONTENT.add(MENU_GROUP_1, MENU_ITEM_CONTENT, TotalPage, "Back cover");
		// The chapter-question submenu is added only when the current page is inside a chapter
		// range.
		int ch = getChapter();
		if (ch > 0) {
			final int MENU_GROUP_2 = 1;
			SubMenu subMenu_CHILD_CONTENT2 = menu.addSubMenu(MENU_GROUP_1, 1,1, getString(R.string.menu_content2))
					.setIcon(R.drawable.ic_menu_database);
			/*** 加入章節問題到目錄 ***/
			switch (ch) {
			case 1:
				subMenu_CHILD_CONTENT2.add(MENU_GROUP_2, MENU_ITEM_CONTENT_Q, 11,
						getString(R.string.chapter_1_q01));
				subMenu_CHILD_CONTENT2.add(MENU_GROUP_2, MENU_ITEM_CONTENT_Q, 15,
						getString(R.string.chapter_1_q07));
				break;
			case 2:
				subMenu_CHILD_CONTENT2.add(MENU_GROUP_2, MENU_ITEM_CONTENT_Q, 21,
						getString(R.string.chapter_2_q02));
				break;
			case 3:
				subMenu_CHILD_CONTENT2.add(MENU_GROUP_2, MENU_ITEM_CONTENT_Q, 27,
						getString(R.string.chapter_3_q01));
				break;
			case 4:
				subMenu_CHILD_CONTENT2.add(MENU_GROUP_2, MENU_ITEM_CONTENT_Q, 33,
						getString(R.string.chapter_4_q14));
				break;
			case 5:
				subMenu_CHILD_CONTENT2.add(MENU_GROUP_2, MENU_ITEM_CONTENT_Q, 38,
						getString(R.string.chapter_5_q02));
				break;
			case 6:
				subMenu_CHILD_CONTENT2.add(MENU_GROUP_2, MENU_ITEM_CONTENT_Q, 43,
						getString(R.string.chapter_6_q02));
				break;
			}
		}

		// These ids match the local constants that onOptionsItemSelected switches on.
		final int MENU_GROUP_3 = 0, MENU_ITEM_JUMP = 2, MENU_GROUP_4 = 1, MENU_ITEM_WRITTING = 8;

		menu.addSubMenu(MENU_GROUP_3, MENU_ITEM_JUMP, 2, getString(R.string.menu_jump))
				.setIcon(R.drawable.ic_copy);

		submenu = menu.addSubMenu(
				MENU_GROUP_4,
				MENU_ITEM_WRITTING,
				3,
				isUsingHeightLine ? getString(R.string.menu_under_line_close)
						: getString(R.string.menu_under_line));
		subMenu_CHILD_CONTENT = submenu.setIcon(isUsingHeightLine ? R.drawable.ic_menu_bookmark_close
				: R.drawable.ic_menu_bookmark);

		subMenu_CHILD_CONTENT.add(81, EMBOSS_MENU_ID, 1, getString(R.string.note_paing))
				.setShortcut('4', 's');
		subMenu_CHILD_CONTENT.add(82, ERASE_MENU_ID, 2, getString(R.string.note_eraser))
				.setShortcut('6', 's');
		subMenu_CHILD_CONTENT.add(83, COLOR_MENU_ID, 3,getString(R.string.note_color)).setShortcut('3', 'c');
		subMenu_CHILD_CONTENT.add(84, CLEAN_MENU_ID, 4,getString(R.string.note_erase_this_page));
		subMenu_CHILD_CONTENT.add(88, CLOSE_MENU_ID, 5, "Close ＆ Save");
		
		// Id 7 toggles the memo panel; its title and icon follow the current Visibility.
		menu.addSubMenu(MENU_GROUP_4, 7, 4, getString(Visibility == View.VISIBLE ? R.string.menu_close_note
								: R.string.menu_open_note))
				.setIcon(Visibility == View.VISIBLE ? R.drawable.ic_menu_note_close : R.drawable.ic_menu_note);
		menu.addSubMenu(MENU_GROUP_4, 4, 5, getString(R.string.menu_help)).setIcon(
				android.R.drawable.ic_menu_help);
		menu.addSubMenu(MENU_GROUP_4, 5, 6, getString(R.string.menu_quit)).setIcon(
				android.R.drawable.ic_menu_close_clear_cancel);
		menu.addSubMenu(MENU_GROUP_3, 6, 7, getString(R.string.menu_share)).setIcon(
				android.R.drawable.ic_menu_share);
		menu.addSubMenu(MENU_GROUP_4, 3, 8, getString(R.string.menu_about)).setIcon(
				android.R.drawable.ic_menu_info_details);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * 依頁碼回傳頁碼區間
	 */
	private int getChapter() {
		// Tests half-open ranges in order; for example ViewPage 23 meets 20 ≤ 23 < 26 and returns
		// 2, while pages 0 to 9 and page 51 return 0.
		if (ViewPage >= chapterPages[FIRST] && ViewPage < chapterPages[FIRST + 1]) {
			return 1;
		} else if (ViewPage >= chapterPages[FIRST + 1] && ViewPage < chapterPages[FIRST + 2]) {
			return 2;
		} else if (ViewPage >= chapterPages[FIRST + 2] && ViewPage < chapterPages[FIRST + 3]) {
			return 3;
		} else if (ViewPage >= chapterPages[FIRST + 3] && ViewPage < chapterPages[FIRST + 4]) {
			return 4;
		} else if (ViewPage >= chapterPages[FIRST + 4] && ViewPage < chapterPages[FIRST + 5]) {
			return 5;
		} else if (ViewPage >= chapterPages[FIRST + 5] && ViewPage < chapterPages[FIRST + 6]) {
			return 6;
		}
		return 0;
	}

	/**
	 * 目錄功能 上面的 onPrepareOptionsMenu(Menu menu) 方法動態更新選單 被選擇時叫用
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		final int MENU_ITEM_JUMP = 2;
		final int MENU_ITEM_ABOUT = 3;
		final int MENU_ITEM_HELP = 4;
		final int MENU_ITEM_QUIT = 5;
		final int MENU_ITEM_SHARE = 6;
		final int MENU_ITEM_MEMO = 7;
		final int MENU_ITEM_CONTENT = 11;
		final int MENU_ITEM_CONTENT_Q = 12;

		switch (item.getItemId()) {
		case MENU_ITEM_CONTENT:
			// The item's order is the page number set when the menu was built.
			ViewPage = item.getOrder();
			displayPage(DISPLAY_NOW);
			break;
		case MENU_ITEM_CONTENT_Q:
			ViewPage = item.getOrder();
			displayPage(DISPLAY_NOW);
			break;
		case MENU_ITEM_JUMP:
			pickPageNum();
			break;
		case MENU_ITEM_ABOUT:
			showCredits();
			break;
		case MENU_ITEM_HELP:
			showHelpPage();
			break;
		case MENU_ITEM_QUIT:
			leave();
			break;
		case MENU_ITEM_SHARE:
			// Builds the share text from resource strings with the device model inserted.
			String shareResult = getString(R.string.share_content_1) + Build.MODEL
					+ getString(R.string.share_content_2);
			shareResult += "\n" + getString(R.string.share_content_3);
			shareResult += "\n Google Market: " + getString(R.string.marketlink);
			share(shareResult);
			break;
		case MENU_ITEM_MEMO:
			// The memo panel can only be toggled while the marking overlay is hidden; hiding the
			// panel also saves the memo.
			if(view.getVisibility()==View.GONE) {
				Visibility = (Note.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.VISIBLE;
				Note.setVisibility(Visibility);
				button_save.setVisibility(Visibility);
				button_clean.setVisibility(Visibility);
				if(Visibility==View.INVISIBLE) {
					saveMemo();
				}
			} else {
				Message(getString(R.string.note_warning));
			}
			break;
		case SRCATOP_MENU_ID:
			if (!isUsingHeightLine) {
				heightLineOpen(); // 開啟劃記功能
			}
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
			return true;

		case COLOR_MENU_ID:
			if (!isUsingHeightLine) {
				heightLineOpen(); // 開啟劃記功能
			}
			mPaint.setXfermode(null);
			// Pen width follows the zoom; for example lineSize 10 at PageZoom 1.5 gives a 15 px
			// stroke.
			mPaint.setStrokeWidth(lineSize * PageZoom);
			new ColorPickerDialog(this, this, mPaint.getColor()).show();
			return true;
		case EMBOSS_MENU_ID:
			if (!isUsingHeightLine) {
				heightLineOpen(); // 開啟劃記功能
			}
			mPaint.setXfermode(null); // 取消橡皮擦功能
			mPaint.setStrokeWidth(lineSize * PageZoom);
			mPaint.setMaskFilter(null);
			return true;
		case BLUR_MENU_ID:
			if (!isUsingHeightLine) {
				heightLineOpen(); // 開啟劃記功能
			}
			mPaint.setXfermode(null); // 取消橡皮擦功能
			mPaint.setStrokeWidth(lineSize * PageZoom);
			return true;
		case ERASE_MENU_ID:
			if (!isUsingHeightLine) {
				heightLineOpen(); // 開啟劃記功能
			}
			mPaint.setMaskFilter(null);
			// A fixed 40 px stroke in CLEAR mode removes pixels from the marking layer rather than
			// painting over them.
			mPaint.setStrokeWidth(40);
			// 設定橡皮擦功能
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			return true;
		case CLEAN_MENU_ID:
			if (!isUsingHeightLine) {
				heightLineOpen(); // 開啟劃記功能
			}
			// Clears the page's marks. paintInit replaces mBitmap with a blank layer, and
			// heightLineClose then writes that blank layer over the page's PNG.
			resetPage();
			PageMode = NORMAL;
			twoPointDist.clear();
			paintInit();
			mCanvas = new Canvas(mBitmap);
			path_CLEAR.reset();
			path_LINE.reset();
			view.invalidate();
			heightLineClose(); // 關閉劃記功能，並清除目前畫面
			return true;
		case CLOSE_MENU_ID:
			// Returns the save result directly, so the item is consumed only when heightLineClose
			// reports it ran.
			if (isUsingHeightLine)
				flag = heightLineClose();
			return flag;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 開啟劃記功能
	 */
	private boolean heightLineOpen() {
		mPaint.setXfermode(null); // 取消橡皮擦功能
		// Above the Zoom limit the view is reset to fit and the gesture log is cleared, and the
		// overlay is not shown on this call, although the marking flag is still set below.
		if (PageZoom > Zoom) {
			Message(getString(R.string.underline_warning_message_1) + "\n"+ getString(R.string.underline_warning_message_2) +Zoom+getString(R.string.underline_warning_message_3));
			System.gc();
			resetPage();
			PageMode = NORMAL;
			twoPointDist.clear();
			isMatrix = false;
			path_CLEAR.reset();
			path_LINE.reset();
		} else {
			/**
			 * 有以下三種模式 PageMode = NORMAL or DRAG or ZOOM
			 **/
			paintInit();
			if (PageMode == NORMAL) { // 原始大小
				// At fit-to-screen the layer is screen-sized, so getBitmapMatrixByBitmap scales
				// the saved marks 1:1 onto it.
				mCanvas = new Canvas(mBitmap);
				if (markBitmap != null) {
					mCanvas.drawBitmap(markBitmap, getBitmapMatrixByBitmap(), mBitmapPaint);
				}
			} else if (PageMode == DRAG) { // 移動
				try {
					// With any logged gesture, the layer is enlarged by PageZoom; for example a
					// 480x800 screen at PageZoom 2 gives a 960x1600 layer.
					if (twoPointDist.size() > 0) { // 因為不會存DRAG紀錄所以在存檔完之後的DRAG位置要被保留（mBitmap），繪圖時要先將mBitmap畫出來
						mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, ScreenWidth, ScreenHeight,getBitmapMatrixByBitmap(Math.round(ScreenWidth * PageZoom),
										Math.round(ScreenHeight * PageZoom)), true);
					}
					mCanvas = new Canvas(mBitmap);
					if (markBitmap != null) {
						if (isMatrix) {
							// When the last logged step is a drag, the whole saved marking is
							// stretched to the layer size and drawn at the current translation
							// held in maVals.
							if (twoPointDist.get(twoPointDist.size() - 1)[4] == DRAG) { // 最後的移動範圍尺寸改變時，因會圖片會縮放比率跟螢幕不合
																							// 所以重新繪圖處理
								System.gc();
								mCanvas.drawBitmap(new BitmapUtil().Zoom_IN_Out(markBitmap,mBitmap.getWidth(),mBitmap.getHeight()),maVals[2], maVals[5],
												mBitmapPaint);
							} else { // 在存檔完圖片後，先把畫布移到左上角 → 重新繪圖要左上角（原點）
								// Otherwise the ZOOM entries are composed into one matrix, and the
								// DX/DY of the last DRAG entry shifts the canvas while the marks
								// are drawn.
								Matrix cacheMatrix = new Matrix();
								float mx = 0, my = 0;
								int n = 1;
								for (Float[] f : twoPointDist) {
									System.out.println("***************" + n+ "******************");
									if (f[4] == ZOOM) {
										cacheMatrix.setConcat(cacheMatrix,getBitmapMatrix(f));
									} else if (f[4] == DRAG) {
										mx = f[2];
										my = f[3];
									}
									n++;
								}
								mCanvas.translate(-mx, -my);
								mCanvas.drawBitmap(markBitmap, cacheMatrix,mBitmapPaint);
								mCanvas.translate(mx, my);
							}
						} else { // 放大縮小
							// Without a drag only the zooms matter; each entry adds scale
							// f[0]/f[1] about its midpoint.
							Matrix cacheMatrix = new Matrix();
							for (Float[] f : twoPointDist) {
								if (f[4] == ZOOM) {
									cacheMatrix.setConcat(cacheMatrix,getBitmapMatrix(f));
								}
							}
							mCanvas.drawBitmap(markBitmap, cacheMatrix,mBitmapPaint);
						}
					}
				} catch (IllegalArgumentException IAE) {
					Log.e(TAG, "Illegal argument exception.");
				} catch (java.lang.OutOfMemoryError e) {
					Message(getString(R.string.memory_warning_message_1)+"\n"+ getString(R.string.memory_warning_message_2)+Zoom+getString(R.string.memory_warning_message_3));
					Log.e(TAG,"869 Out of memory error." + "目前倍率：" + PageZoom);
					System.gc();
					twoPointDist.clear();
					isMatrix = false;
					view.setVisibility(View.GONE);
					return true;
				}
			} else if (PageMode == ZOOM) { // 放大縮小
			}
			// The page is shown without its marks, because the overlay now draws them, and the
			// memo panel is hidden while marking.
			rePutImageBitmap(bitmap);
			Note.setVisibility(View.INVISIBLE);
			button_save.setVisibility(View.INVISIBLE);
			button_clean.setVisibility(View.INVISIBLE);
			view.setVisibility(View.VISIBLE);
		}
		isUsingHeightLine = true;
		return true;
	}

	private boolean heightLineClose() {
		boolean flag = false;
		// Saving goes ahead unless storage reports MEDIA_REMOVED.
		if (check_SD_Card_isExist()) {
			FileOutputStream out = null;
			try {
				// After a drag, the saved marks are stretched onto a fresh layer of the same size,
				// then the eraser and pen paths are replayed, offset by the absolute translation.
				if (PageMode == DRAG) { // 移動後關閉畫線功能時，要依目前位置重畫一次劃記
				    matrix.getValues(maVals);
					mBitmap = Bitmap.createBitmap(mBitmap.getWidth(),mBitmap.getHeight(),Bitmap.Config.ARGB_8888);
					mCanvas = new Canvas(mBitmap);
					mCanvas.drawBitmap(new BitmapUtil().Zoom_IN_Out(markBitmap,mBitmap.getWidth(),mBitmap.getHeight()), 0,0, mBitmapPaint);
					mCanvas.translate(Math.abs(maVals[2]),Math.abs(maVals[5]));
					mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
					mPaint.setStrokeWidth(40);
					mCanvas.drawPath(path_CLEAR, mPaint);
					mPaint.setXfermode(null); // 取消橡皮擦功能
					mPaint.setStrokeWidth(lineSize * PageZoom);
					mCanvas.drawPath(path_LINE, mPaint);
				}
				// The layer is scaled back to screen size when its width differs, so the written
				// PNG is always ScreenWidth by ScreenHeight.
				if (mBitmap.getWidth() != ScreenWidth) {
					mBitmap = new BitmapUtil().Zoom_IN_Out(mBitmap, ScreenWidth, ScreenHeight);
				}
				// 存成原圖
				out = new FileOutputStream(file_Path+ "/" + ViewPage + ".png");
				// The quality argument has no effect for PNG, which is lossless.
				if (mBitmap.compress(Bitmap.CompressFormat.PNG, 0, out)) {
					Log.i(TAG, "800 圖檔輸出成功：放大倍率  = " + PageZoom);
					Message(getString(R.string.note_save_ok));
				}
			} catch (IllegalArgumentException IAE) {
				Log.e(TAG, "Illegal argument exception.");
			} catch (java.lang.OutOfMemoryError e) {
				Message("圖檔儲存失敗！\n"+getString(R.string.memory_warning_message_0)+"\n"+ getString(R.string.memory_warning_message_1)+"\n"+getString(R.string.memory_warning_message_2)+Zoom+getString(R.string.memory_warning_message_3));
				Log.e(TAG, "927 Out of memory error." + "：放大倍率  = " + PageZoom);
			} catch (IOException IOE) {
				Message("圖檔儲存失敗！");
				Log.e(TAG, "IO Exception error.");
			} finally {
				// Runs whether or not the save worked: it frees the layer, reloads the PNG
				// (decodeFile falls back to an empty bitmap), shows it merged over the page,
				// restores the memo panel and resets the zoom, gesture and path state.
				closeStream(out);
				if (mBitmap != null) {
					mBitmap.recycle();
					mCanvas = null;
				}
				System.gc();

				markBitmap = decodeFile(file_Path.getPath() + "/" + ViewPage+ ".png");
				rePutImageBitmap(new BitmapUtil().MergerBitmap(bitmap, markBitmap));
				// 初始化目前頁面資料
				view.setVisibility(View.GONE);
				Note.setVisibility(Visibility);
				button_save.setVisibility(Visibility);
				button_clean.setVisibility(Visibility);

				resetPage();
				PageMode = NORMAL;
				twoPointDist.clear();
				isMatrix = false;
				path_CLEAR.reset();
				path_LINE.reset();
				DX = 0f;
				DY = 0f;
			}

			isUsingHeightLine = false;
			flag = true;
		}

		return flag;
	}

	/**
	 * Scroll distances built up by onScroll and stored in each DRAG log entry; heightLineClose
	 * resets them.
	 */
	private float DX = 0, DY = 0;

	/**
	 * 取得放大、縮小的矩陣
	 */
	private Matrix getBitmapMatrix(Float[] f) { // f[0]/f[1]為縮放倍率 f[2]中心點X f[3]中心點Y　f[4]狀態
		// For example f = {300, 200, 240, 400, ZOOM} gives a scale of 1.5 about the point (240,
		// 400).
		Matrix m = new Matrix();
		float n = f[0] / f[1];
		m.postScale(n, n, f[2], f[3]);
		return m;
	}

	/**
	 * 以Bitmap大小取得矩陣
	 */
	private Matrix getBitmapMatrixByBitmap() {
		// Maps the current layer onto the screen size; this is the identity when the layer is
		// already screen-sized.
		Matrix matrix = new Matrix();
		matrix.postScale((float) ScreenWidth / mBitmap.getWidth(),
				(float) ScreenHeight / mBitmap.getHeight());
		return matrix;
	}

	/**
	 * 以Bitmap大小取得矩陣
	 */
	private Matrix getBitmapMatrixByBitmap(float BitmapWidth, float BitmapHeight) {
		// Scales from screen size up to the given size; for example 960 / 480 gives 2 along X.
		Matrix matrix = new Matrix();
		matrix.postScale(BitmapWidth / ScreenWidth, BitmapHeight / ScreenHeight);
		return matrix;
	}

	/**
	 * 取得頁面圖檔
	 */
	private Bitmap getBitmap(int bitmapResourceID) {
		Bitmap bitmap1;
		try {
			// A missing resource is reported by openRawResource with an unchecked exception, so
			// the IOException branch covers a failed close, and in that case the page is decoded a
			// second time with decodeResource.
			InputStream is = getResources().openRawResource(bitmapResourceID);
			bitmap1 = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			bitmap1 = BitmapFactory.decodeResource(getResources(), bitmapResourceID);
		}

		return bitmap1;
	}

	/**
	 * 頁碼補零成三位數字串
	 */
	private String getPageNumString(int PageNum) {
		String tmpNum = "";
		// Pads to three digits: 7 becomes "007" and 42 becomes "042"; four or more digits produce
		// an empty string.
		switch (String.valueOf(PageNum).length()) {
		case 1:
			tmpNum = "00" + String.valueOf(PageNum);
			break;
		case 2:
			tmpNum = "0" + String.valueOf(PageNum);
			break;
		case 3:
			tmpNum = String.valueOf(PageNum);
			break;
		}
		return tmpNum;
	}

	/**
	 * 依檔名，回傳資源ID
	 */
	private int getResourceId(String varName, String resType) {
		// getIdentifier returns 0 when no resource has that name.
		return getResources().getIdentifier("c" + varName, resType, getPackageName());
	}

	/**
	 * 提示訊息
	 */
	private void Message(String msg) {
		// A new message cancels the one still showing instead of waiting behind it.
		if (toast != null) { // 用自訂Toast寫法就就可以確保 Toast
								// 不會一個個出現等待長久時間在聯續出現了
			toast.cancel();
			toast = null;
		}
		toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0); // Toast顯示位置
		toast.show(); // 顯示Toast
	}

	private float TwoPointDistance(MotionEvent event) {
		// Straight-line distance between the first two pointers, so the event must carry at least
		// two; for example (0,0) and (120,160) give 200.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void TwoPointMiddle(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private static Animation inTurnRight() {
		// The incoming page slides in from one screen width to the right over 600 ms, while
		// outTurnRight moves the current page off to the left.
		Animation inFromRight = new TranslateAnimation(ScreenWidth, 0, 0, 0);
		inFromRight.setDuration(600);
		return inFromRight;
	}

	private static Animation outTurnRight() {
		Animation outToLeft = new TranslateAnimation(0, -ScreenWidth, 0, 0);
		outToLeft.setDuration(600);
		return outToLeft;
	}

	private static Animation inTurnLeft() {
		Animation inFromLeft = new TranslateAnimation(-ScreenWidth, 0, 0, 0);
		inFromLeft.setDuration(600);
		return inFromLeft;
	}

	private static Animation outTurnLeft() {
		Animation outToRight = new TranslateAnimation(0, ScreenWidth, 0, 0);
		outToRight.setDuration(600);
		return outToRight;
	}

	public boolean onDoubleTap(MotionEvent e) {
		// On the last page, or on page 50, a double tap at fit-to-screen opens a web page in the
		// browser; it returns false, so the event is not consumed.
		if (PageMode == NORMAL) {
			if (ViewPage == TotalPage) {
				Intent ii = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-one.example/"));
				startActivity(ii);
			} else if (ViewPage == 50) {
				Intent ii = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-two.example/"));
				startActivity(ii);
			}
		}
		return false;
	}
	
	/** 觸碰事件(放大縮小) PORTRAIT-直向 **/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking removes the pointer index bits, so second-finger down and up events match the
		// POINTER cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Each touch starts from a snapshot of the current matrix; onScroll measures movement
			// from SPoint against it.
			savedMatrix.set(matrix);
			SPoint.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (PageMode == ZOOM) {
				NewTwoPointDist = TwoPointDistance(event);
				zoom(NewTwoPointDist);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Releasing a drag at an edge adds to that side's counter; releasing it away from an
			// edge clears both counters.
			if (PageMode == DRAG) {
				if (RightBound) {
					canFlipNext++;
				} else if (LeftBound) {
					canFlipPrev++;
				} else {
					canFlipNext = 0;
					canFlipPrev = 0;
				}
			}
			// A gesture with no second finger since the previous ACTION_UP logs a DRAG entry with
			// the current DX/DY; isTrans starts true, so the first gesture logs nothing.
			if (!isTrans) {
				twoPointDist.add(new Float[] { PageZoom, PageScale, DX,DY, (float)DRAG });
			}
			isTrans = false;
			PageScale = 1F;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			isTrans = true;
			if (!flipper.isFlipping()) {
				TwoPointDist = TwoPointDistance(event);
				// The snapshot and pinch midpoint are updated only when the fingers start more
				// than 10 px apart, the same threshold that zoom uses.
				if (TwoPointDist > 10f) {
					savedMatrix.set(matrix);
					TwoPointMiddle(MPoint, event);
				}
				PageMode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
				switch (PageMode) {
				case ZOOM:
					// For example PageZoom 1.2 with a pinch of 1.5 gives 1.8. A result of 1 or
					// less snaps back to fit and clears the log, so the page never stays smaller
					// than the screen.
					PageZoom = (PageZoom * PageScale);
					if (PageZoom <= 1F) {
						resetPage(); // 重設頁面置原位
						PageMode = NORMAL;
						twoPointDist.clear();
						isMatrix = false;
						break;
					}
					PageMode = DRAG;
					Message(getString(R.string.memory_message_1) + PageZoom
							+ getString(R.string.memory_message_2)); 
					// Logs the finished pinch so heightLineOpen can rebuild the same scale for the
					// saved marks.
					Float[] f = { NewTwoPointDist, TwoPointDist, MPoint.x,MPoint.y, (float)ZOOM };
					twoPointDist.add(f);
					break;
				}
				break;
		}
		return detector.onTouchEvent(event);
	}

	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	/** 觸碰事件(翻頁) **/
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(final MotionEvent e1, final MotionEvent e2,final float velocityX, final float velocityY) {
		// Flings are ignored during a pinch, and the unsaved-memo check from leave blocks page
		// turns as well.
		if (!flipper.isFlipping() && PageMode != ZOOM) {
			/** 備忘錄有未儲存的變動時先提示 **/
			if ((tmpMemoStr == null && Note.getText().toString().length() > 0)
					|| (tmpMemoStr != null && !tmpMemoStr.equals(Note.getText().toString()))) {
				new AlertDialog.Builder(this).setTitle("")
						.setMessage(getString(R.string.note_warning_text))
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();
			} else {
				isUsingHeightLine = false;
				switch (PageFling) {
				case 0:// 左右
					if (e1.getX() - e2.getX() > Fling_Min_Distance
							&& Math.abs(velocityX) > Fling_Min_Velocity) { // 從右向左滑
						// At fit-to-screen any fling turns the page; when zoomed, the drag must
						// first have been released at the matching edge at least twice.
						if (PageMode == NORMAL
								|| (PageMode == DRAG && canFlipNext > 1)) {
							showNextPageRight();
						}
					} else if (e2.getX() - e1.getX() > Fling_Min_Distance
							&& Math.abs(velocityX) > Fling_Min_Velocity) { // 從左向右滑
						if (PageMode == NORMAL
								|| (PageMode == DRAG && canFlipPrev > 1)) {
							showPrevPageRight();
						}
					}
					break;
				}
			}
			return false;
		}
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	/** 移動事件(放大後的拖拉) **/
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Pans only in DRAG mode with no pinch in progress; the offset is the finger's movement
		// from SPoint, applied to the gesture-start matrix.
		if (PageMode == DRAG && !isTrans) { // 拖拉功能
			int tmpWidth, tmpHeight;
			isMatrix = true;
			matrix.set(savedMatrix);
			matrix.postTranslate(e2.getX() - SPoint.x, e2.getY() - SPoint.y);
			matrix.getValues(maVals);
			// Size of the zoomed page; for example a 480 px wide screen at PageZoom 2 gives 960,
			// so X translation is kept between -480 and 0.
			tmpWidth = Math.round(ScreenWidth * PageZoom);
			tmpHeight = Math.round(ScreenHeight * PageZoom);

			// A positive X translation would show space to the left of the page, so it is clamped
			// to 0 and marked as the left edge.
			if (maVals[Matrix.MTRANS_X] > 0) { // 向左拖拉
				maVals[Matrix.MTRANS_X] = 0;
				LeftBound = true;
				if (maVals[Matrix.MTRANS_Y] > 0) {
					maVals[Matrix.MTRANS_Y] = 0;
				} else if (maVals[Matrix.MTRANS_Y] < -(tmpHeight - ScreenHeight)) {
					maVals[Matrix.MTRANS_Y] = -(tmpHeight - ScreenHeight);
				} else {
					// DX and DY grow only along an axis that was not clamped on this move.
					DY += Math.round(distanceY);
				}
			} else if (maVals[Matrix.MTRANS_X] < -(tmpWidth - ScreenWidth)) {
				maVals[Matrix.MTRANS_X] = -(tmpWidth - ScreenWidth);
				RightBound = true;
				if (maVals[Matrix.MTRANS_Y] > 0) {
					maVals[Matrix.MTRANS_Y] = 0;
				} else if (maVals[Matrix.MTRANS_Y] < -(tmpHeight - ScreenHeight)) {
					maVals[Matrix.MTRANS_Y] = -(tmpHeight - ScreenHeight);
				} else {
					DY += distanceY;
				}
			} else {
				DX += Math.round(distanceX);
				LeftBound = false;
				RightBound = false;
				if (maVals[Matrix.MTRANS_Y] > 0) {
					maVals[Matrix.MTRANS_Y] = 0;
				} else if (maVals[Matrix.MTRANS_Y] < -(tmpHeight - ScreenHeight)) {
					maVals[Matrix.MTRANS_Y] = -(tmpHeight - ScreenHeight);
				} else {
					DY += distanceY;
				}
			}
			// The clamped values are written back, so the page cannot be dragged past its edges.
			matrix.setValues(maVals);
			if (flipper.getDisplayedChild() == 0) {
				Image1.setImageMatrix(matrix);
			} else {
				Image2.setImageMatrix(matrix);
			}
		}
		// Returns true in all cases, so scroll events are always reported as handled.
		return true;
	}

	public void onShowPress(MotionEvent arg0) {
	}

	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	/** 頁面更換提醒、連結到開發商網站 **/
	private void showMessage(int page) {
		boolean tmpcheck = false;
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		// displayPage sets NORMAL before calling this, so page changes always reach the memo
		// update; the link hints appear only on pages 50 and 51.
		if (PageMode == NORMAL) {
			if (page == 50) {
				/** 連結到開發商網站 **/
				Message(getString(R.string.link_message_1));
			} else if (page == TotalPage) {
				/** 連結到開發商網站 **/
				Message(getString(R.string.link_message_2));
			}
			/** 更新備忘錄文字 **/
			if (pagesNo != null) {
				// Linear search for the page's memo; a page with no entry gets an empty field and
				// an empty tmpMemoStr.
				for (int i = 0; i < pagesNo.size(); i++) {
					if (page == pagesNo.get(i)) {
						if (pagesNote.get(i).length() > 0) {
							Note.setText(pagesNote.get(i));
							tmpMemoStr = pagesNote.get(i);
						} else {
							Note.setText("");
							tmpMemoStr = "";
						}
						tmpcheck = true;
						break;
					}
				}
			}
			if (tmpcheck == false) {
				Note.setText("");
				tmpMemoStr = "";
			}
			/** 用來縮小操作畫面 **/
			Note.getLayoutParams().width = ScreenWidth - 160;
		}
	}

	/** 備忘錄功能 ****/
	private void setListeners() {
		button_save.setOnClickListener(saveNote);
		button_clean.setOnClickListener(cleanNote);
	}

	private View.OnClickListener saveNote = new View.OnClickListener() {
		public void onClick(View v) {
			saveMemo();
		}
	};

	private View.OnClickListener cleanNote = new View.OnClickListener() {
		public void onClick(View v) {
			Note.setText("");
		}
	};

	/**
	 * 儲存備忘錄
	 */
	private void saveMemo() {
		boolean tmpcheck = false;
		/** 目前頁面有註解就覆寫，否則就新增 */
		if (check_SD_Card_isExist()) {
			// A new folder has no memo file to reload; otherwise the file is read again first, and
			// this replaces both lists with what is on disk.
			if (!file_Path.exists()) {
				file_Path.mkdirs(); // 呼叫此函數表示創造出資料夾
			} else {
				// 重新讀取檔案，確保資料是最新的
				readFileData(file_Path.getPath() + fileName);

			}

			// The entry for the page is replaced if it exists and appended if not; an empty memo
			// is still kept as an entry.
			for (int i = 0; i < pagesNo.size(); i++) {
				if (ViewPage == pagesNo.get(i)) {
					pagesNote.set(i, Note.getText().toString());
					tmpcheck = true;
					break;
				}
			}
			if (tmpcheck == false) {
				pagesNo.add(ViewPage);
				pagesNote.add(Note.getText().toString());
			}
			// The whole list is written back, so the file always holds every page's memo.
			saveData(file_Path.getPath() + fileName);
			tmpMemoStr = Note.getText().toString();
		}
	}

	private void readFileData(String path) {
		// The lists are replaced even when the file is missing, which leaves them empty.
		pagesNo = new ArrayList<Integer>();
		pagesNote = new ArrayList<String>();
		BufferedReader br = null;
		FileReader fr = null;

		try {
			File file = new File(path);
			if (file.exists()) {
				fr = new FileReader(file);
				br = new BufferedReader(fr);
				String line = "", tmpStr = "";
				// readLine drops line endings, so each line gets "\r\n" back before the text is
				// split into records.
				while ((line = br.readLine()) != null) { // readLine()方法用来读取指定文件中的一行内容
					tmpStr += line + "\r\n";
				}
				// Records are "page,text" separated by the marker. For example
				// "3,hi<page_Note>\r\n12,a<page_Note>\r\n" gives page 3 "hi" and page 12 "a",
				// because the "\r\n" before 12 is stripped; the trailing "\r\n" piece has no comma
				// and is skipped.
				String[] tmpStr2 = tmpStr.split("<page_Note>");
				for (int i = 0; i < tmpStr2.length; i++) {
					if (tmpStr2[i].indexOf(",") > 0) {
						pagesNo.add(Integer.valueOf(tmpStr2[i].substring(0,
								tmpStr2[i].indexOf(",")).replaceAll("\r\n", "")));
						pagesNote.add(tmpStr2[i].substring(
								tmpStr2[i].indexOf(",") + 1, tmpStr2[i].length()));
					}
				}
				br.close(); // 关闭连接
				fr.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeStream(fr);
		}
	}

	private void saveData(String path) {
		FileWriter fr = null;
		try {
			fr = new FileWriter(path);
			BufferedWriter bf = new BufferedWriter(fr);
			for (int i = 0; i < pagesNo.size(); i++) {
				// One record per page; FileWriter with only a path truncates the file, so this
				// rewrites it completely.
				bf.write((String.valueOf(pagesNo.get(i)) + "," + pagesNote.get(i) + "<page_Note>\r\n"));
			}
			bf.close();
			fr.close();
			Message(getString(R.string.save_ok));
		} catch (IOException e) {
			Message(getString(R.string.save_error));
			e.printStackTrace();
		} finally {
			closeStream(fr);
		}
	}

	/** Closes a stream that may not have been opened; a failure to close is only printed. */
	private void closeStream(Closeable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 在圖層中標記線段 **/
	public class MyView extends View implements Readable {

		/**
		 * Moves shorter than 4 px on both axes are ignored, which keeps stroke jitter out of the
		 * path.
		 */
		private static final float TOUCH_TOLERANCE = 4;
		private float mX, mY;

		public MyView(Context c) {
			super(c);
		}

		/**
		 * Frees the old mBitmap before decoding a replacement from the stream.
		 */
		public MyView(Context c, InputStream is) {
			super(c);
			distoryBitmap();
			mBitmap = BitmapFactory.decodeStream(is);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
		}

		public void destroy() {

		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Clears to transparent, then draws the committed layer and then the stroke in
			// progress on top.
			canvas.drawColor(0x00000000);
			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
			canvas.drawPath(mPath, mPaint);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}

		private void touch_start(float x, float y) {
			mPaint.setAlpha(alpha); // 粗畫筆
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;
		}

		private void touch_move(float x, float y) {
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				// The curve runs to the midpoint of the last two points with the previous point as
				// control, which smooths the stroke.
				mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
				mX = x;
				mY = y;
			}
		}

		private void touch_up() {
			mPath.lineTo(mX, mY);
			// Any transfer mode on the pen counts as eraser here, so the stroke goes into
			// path_CLEAR; otherwise it goes into path_LINE.
			if (mPaint.getXfermode() != null) {
				path_CLEAR.addPath(mPath);
			} else {
				path_LINE.addPath(mPath);
			}
			// commit the path to our offscreen
			mCanvas.drawPath(mPath, mPaint);

			// kill this so we don't double draw
			mPath.reset();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			// Multi-finger events are ignored here, so a pinch never draws.
			if (event.getPointerCount() <= 1) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touch_start(x, y);
					invalidate();
					break;
				case MotionEvent.ACTION_MOVE:
					touch_move(x, y);
					invalidate();
					break;
				case MotionEvent.ACTION_UP:
					touch_up();
					invalidate();
					break;
				}
			}
			return true;
		}

		public int read(CharBuffer cb) throws IOException {
			return 0;
		}

	}

	/**
	 * 刷新圖檔
	 */
	private void rePutImageBitmap(Bitmap newBM) {
		if (flipper.getDisplayedChild() == 0) {
			Image1.setImageBitmap(newBM);
		} else {
			Image2.setImageBitmap(newBM);
		}
	}

	/**
	 * 設定Paint值
	 */
	private void paintInit() {
		/** 設定畫線顏色 **/
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(false);
		mPaint.setColor(0xFFFF0000);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(lineSize * PageZoom);

		mBitmap = Bitmap.createBitmap(ScreenWidth, ScreenHeight,
				Bitmap.Config.ARGB_8888);
		mPath = new Path();
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
	}

	@Override
	public void colorChanged(int color) {
		// Receives the color chosen in ColorPickerDialog and applies it to the pen.
		mPaint.setColor(color);

	}

	public boolean check_SD_Card_isExist() {
		// Only MEDIA_REMOVED fails; other unmounted states pass this check.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
			Message(getString(R.string.system_warning_sd_card));
			return false;
		}
		return true;
	}

	public void distoryBitmap() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
	}

	public Bitmap decodeFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inNativeAlloc is set by reflection and only where the field exists; a failure there is
		// printed and decoding goes on without it.
		options.inPurgeable = true;
		try {
			BitmapFactory.Options.class.getField("inNativeAlloc").setBoolean(
					options, true);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		// A null path returns the current markBitmap unchanged; a failed decode falls back to an
		// empty screen-sized bitmap. Both paths also set the markBitmap field.
		if (path != null) {
			markBitmap = BitmapFactory.decodeFile(path, options);
			if (markBitmap == null) {
				markBitmap = Bitmap.createBitmap(ScreenWidth, ScreenHeight,
						Bitmap.Config.ARGB_8888);
			}
		}
		return markBitmap;
	}
	
	public void getScreenScaleType(int screenWidth, int screenHeight) {
		// Long side over short side. For example 800x480 gives about 1.67 and changes nothing,
		// while 1280x800 gives 1.6, which lowers Zoom to 1.5 and selects the other help text.
		float scacleSize = (screenWidth > screenHeight) ? (float) screenWidth
				/ screenHeight : (float) screenHeight / screenWidth;
		if (scacleSize >= 1.53 && scacleSize <= 1.60f) { // 14:9, 16:10
			Zoom = 1.5F;
			msgid = R.string.help_msg1;
		}
	}

	private boolean readBitmapData(String path) {
		// Returns true only when storage is mounted and the file exists. When storage is mounted
		// but the file is missing, markBitmap becomes a blank bitmap; when storage is not mounted,
		// markBitmap is left as it was.
		Log.i(TAG, path);
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
			File file = new File(path);
			if (file.exists()) {
				markBitmap = decodeFile(path);
				return true;
			} else {
				// 沒有圖檔時先設定一個空圖出來
				markBitmap = Bitmap.createBitmap(ScreenWidth, ScreenHeight,Bitmap.Config.ARGB_8888);
			}
		}
		return false;
	}

}
