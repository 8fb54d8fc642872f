package com.norlenix.ebook.b201209060001.markfuction;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norlenix.ebook.b201209060001.R;

/**
 * Dialog with a row of solid colours; the current colour is marked. Choosing one hands it to the
 * listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private static final int[] COLORS = { Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.BLACK };

	public ColorPickerDialog(Context context, final OnColorChangedListener listener, int initialColor) {
		super(context);
		setTitle(R.string.note_color);
		LinearLayout row = new LinearLayout(context);
		for (final int color : COLORS) {
			Button choice = new Button(context);
			choice.setBackgroundColor(color);
			// The current colour, whatever its alpha, is marked with a tick in the inverse colour.
			if ((color & 0xFFFFFF) == (initialColor & 0xFFFFFF)) {
				choice.setText("\u2713");
				choice.setTextColor(color ^ 0xFFFFFF);
				choice.setTextSize(24);
			}
			choice.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.colorChanged(color);
					dismiss();
				}
			});
			row.addView(choice, new LinearLayout.LayoutParams(56, 56));
		}
		setContentView(row);
	}
}
