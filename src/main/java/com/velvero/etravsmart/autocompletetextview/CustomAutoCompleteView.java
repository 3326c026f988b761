/*
 * An autocomplete text view that ignores the typed text when filtering. Every filter pass runs
 * with an empty string, so the adapter's filter gets the same constraint on every keystroke.
 */
package com.velvero.etravsmart.autocompletetextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class CustomAutoCompleteView extends AutoCompleteTextView {

	public CustomAutoCompleteView(Context context) {
		super(context);
	}

	public CustomAutoCompleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomAutoCompleteView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * this is how to disable AutoCompleteTextView filter
	 * and perform the custom action
	 * **/
	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		super.performFiltering("", keyCode);
	}
}
