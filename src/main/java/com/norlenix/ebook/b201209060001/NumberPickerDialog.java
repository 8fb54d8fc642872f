package com.norlenix.ebook.b201209060001;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;

/**
 * Dialog that picks a number with Android's NumberPicker and hands it to its listener on set.
 */
public class NumberPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
	public interface OnNumberSetListener {
		void onNumberSet(int number);
	}

	private final NumberPicker mPicker;
	private final int mInitialValue;
	private OnNumberSetListener mListener;

	public NumberPickerDialog(Context context, int theme, int initialValue) {
		super(context, theme);
		mInitialValue = initialValue;
		View view = getLayoutInflater().inflate(R.layout.number_picker_pref, null);
		mPicker = (NumberPicker) view.findViewById(R.id.pref_num_picker);
		setView(view);
		setButton(BUTTON_POSITIVE, context.getString(R.string.picker_set), this);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.picker_cancel),
				(DialogInterface.OnClickListener) null);
	}

	public void setOnNumberSetListener(OnNumberSetListener listener) {
		mListener = listener;
	}

	/** Sets the picker's bounds; the picker then starts at the initial value. */
	public void setRange(int start, int end) {
		mPicker.setMinValue(start);
		mPicker.setMaxValue(end);
		mPicker.setValue(mInitialValue);
	}

	public void onClick(DialogInterface dialog, int which) {
		mListener.onNumberSet(mPicker.getValue());
	}
}
